/*
 * A serializable record for one video. It holds the file path, MIME type, time strings, a favorite
 * flag, its tree position (nodeId, parentId), name, length, size, resolution and playTime. It is a
 * plain getter/setter holder with no validation, and every field keeps its zero, false or null
 * default until a setter or constructor fills it.
 */
package com.obletia.tachograph.bean;

import java.io.Serializable;

public class VideoInfo implements Serializable {
    /**
     * The serial version is fixed, so serialized instances stay readable while the field layout
     * stays compatible. Change it only when that layout changes incompatibly.
     */
    private static final long serialVersionUID = 1L;
    /**
     * id and nodeId are separate fields.
     */
    private int id;
    private String filePath, mimeType, time, time_YMD, time_Hour;

    private boolean favor;

    private int nodeId, parentId;
    private String name;

    /**
     * 视频时长
     */
    private long length;

    /**
     * 文件大小 byte单位
     */
    private long videoSize;
    private String resolution;

    private long playTime;

    /**
     * Leaves every field at its default, for callers that fill the object through setters.
     */
    public VideoInfo() {

    }

    /**
     * Sets only the tree position and name; filePath, the times, the sizes and id stay null or
     * zero. The id field is not taken from nodeId.
     */
    public VideoInfo(int nodeId, int parentId, String name) {
        this.nodeId = nodeId;
        this.parentId = parentId;
        this.name = name;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getId() {
        return id;
    }

    public long getLength() {
        return length;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }

    public long getPlayTime() {
        return playTime;
    }

    public String getResolution() {
        return resolution;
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

    public long getVideoSize() {
        return videoSize;
    }

    public int getNodeId() {
        return nodeId;
    }

    public boolean isFavor() {
        return favor;
    }

    public void setFavor(boolean favor) {
        this.favor = favor;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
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

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * Lists every field except resolution, so two objects that differ only in resolution print the
     * same.
     */
    @Override
    public String toString() {
        return "VideoInfo [id=" + id + ", filePath=" + filePath + ", mimeType=" + mimeType + ", time=" + time
                + ", time_YMD=" + time_YMD + ", time_Hour=" + time_Hour + ", favor=" + favor + ", nodeId=" + nodeId
                + ", parentId=" + parentId + ", name=" + name + ", length=" + length + ", videoSize=" + videoSize
                + ", playTime=" + playTime + "]";
    }


}
