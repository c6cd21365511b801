/*
 * A tree node for the video list. It links to a parent and a list of children, carries an expand
 * flag, and holds video details such as file path, favorite flag, time strings, size and length.
 * Depth comes from the parent chain, and collapsing a node collapses its whole subtree. setParent
 * and setChildren set links independently, so callers keep them consistent.
 */
package com.obletia.tachograph.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Node {
    private int id;
    private int pId = 0;
    private String name;
    private int level;

    /**
     * 是否展开
     */
    private boolean isExpand = false;
    /**
     * Defaults to 0. BaseTreeAdapter indents a row only when this is not -1.
     */
    private int icon;
    /**
     * 下一级的子Node
     */
    private List children = new ArrayList();

    /**
     * 父Node,如果是根节点，则为null
     */
    private Node parent;

    private String filePath;
    private boolean favor;

    private String time, time_YMD, time_Hour;

    /**
     * 文件大小 byte单位
     */
    private long videoSize;

    /**
     * 视频时长
     */
    private long videoLength;
    private int toSaveId;


    public Node() {
    }

    public Node(int id, int pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    /**
     * Same as the three-argument constructor, but also stores the path through setFilePath.
     */
    public Node(int id, int pId, String name, String path) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        setFilePath(path);
    }

    public List getChildren() {
        return children;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    /**
     * 节点的层级，根节点为0
     */
    public int getLevel() {

        // Computed by walking parent links, not from the level field. A node two steps below a
        // root returns 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public String getName() {
        return name;
    }

    public Node getParent() {
        return parent;
    }

    public String getTime() {
        return time;
    }

    public String getTime_Hour() {
        return time_Hour;
    }

    public String getTime_YMD() {
        return time_YMD;
    }

    public int getToSaveId() {
        return toSaveId;
    }

    public long getVideoLength() {
        return videoLength;
    }

    /**
     * 获取节点的视频大小
     */
    public long getVideoSize() {
        return videoSize;
    }

    public int getpId() {
        return pId;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public boolean isFavor() {
        return favor;
    }

    public boolean isLeaf() {
        // Depends only on the current children list. BaseTreeAdapter.toggleExpand ignores nodes
        // for which this is true.
        return children.size() == 0;
    }

    /**
     * 判断父节点是否展开
     */
    public boolean isParentExpand() {
        // Roots return false. Only the direct parent's flag is checked, not ancestors further up.
        if (parent == null) {
            return false;
        }
        return parent.isExpand();
    }

    public boolean isRoot() {
        return parent == null;
    }

    /**
     * Replaces the list reference as given; the new children's parent links are not set here.
     */
    public void setChildren(List children) {
        this.children = children;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        // Expanding affects only this node, but collapsing walks all descendants. A node opened
        // again therefore shows its children collapsed.
        if (!isExpand) {
            //如果收缩，则把其下级递归设置为收缩
            for (Iterator it = children.iterator(); it.hasNext(); ) {
                Node node = (Node) it.next();
                node.setExpand(isExpand);
            }
        }
    }

    public void setFavor(boolean favor) {
        this.favor = favor;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTime_Hour(String time_Hour) {
        this.time_Hour = time_Hour;
    }

    public void setTime_YMD(String time_YMD) {
        this.time_YMD = time_YMD;
    }

    public void setToSaveId(int toSaveId) {
        this.toSaveId = toSaveId;
    }

    public void setVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public void setpId(int pId) {
        this.pId = pId;
    }

    /**
     * Prints only the file and video fields, not id, name, pId or links. This also keeps it from
     * recursing into the parent or children.
     */
    @Override
    public String toString() {
        return "Node [filePath=" + filePath + ", time=" + time + ", time_YMD=" + time_YMD + ", time_Hour=" + time_Hour
                + ", videoSize=" + videoSize + ", videoLength=" + videoLength + "]";
    }


}
