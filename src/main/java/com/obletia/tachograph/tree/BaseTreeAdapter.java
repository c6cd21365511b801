/*
 * An abstract ListView adapter that shows a tree as a flat list. sourceNodes keeps every node, and
 * visibleNodes is recomputed from it by filterVisibleNodes after each expand toggle. Subclasses
 * build rows in getNodeView, which getView then indents by node level. The constructor and
 * bindNodes each install the ListView click listener that drives toggling and the
 * nodeClickListener callback.
 */
package com.obletia.tachograph.tree;

import android.content.Context;
import android.support.v4.tools.AppUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

public abstract class BaseTreeAdapter extends BaseAdapter {

	public BaseTreeAdapter(ListView listView, Context context, List basicNodes, int expandLevel) {
		sourceNodes = AppUtils.getSortedNodes(basicNodes, expandLevel);
		//显示要显示的Node
		visibleNodes = AppUtils.filterVisibleNodes(sourceNodes);
		inflater = LayoutInflater.from(context);
		// Replaces any item click listener the ListView already had.
		listView.setOnItemClickListener(new ExpandItemClickListener(this));
	}

	public abstract View getNodeView(Node node, View view, ViewGroup viewgroup);

	public final void toggleExpand(int pos) {
		Node n = (Node) visibleNodes.get(pos);
		// Leaves have no children to show, so a click on one changes nothing here.
		if (n == null || n.isLeaf()) {
			return;
		}
		n.setExpand(!n.isExpand());
		visibleNodes = AppUtils.filterVisibleNodes(sourceNodes);
		notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged, so the list shows the new nodes only after its next
	 * refresh. It also swaps in a SelectItemClickListener.
	 */
	public final void bindNodes(ListView listView, List basicNodes, int expandLevel) {
		sourceNodes = AppUtils.getSortedNodes(basicNodes, expandLevel);
		visibleNodes = AppUtils.filterVisibleNodes(sourceNodes);
		listView.setOnItemClickListener(new SelectItemClickListener(this));
	}

	public final void setOnNodeClickListener(NodeClickListener nodeclicklistener) {
		nodeClickListener = nodeclicklistener;
	}

	public int getCount() {
		return visibleNodes.size();
	}

	public Object getItem(int pos) {
		return visibleNodes.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int pos, View view, ViewGroup viewgroup) {
		Node node = (Node) visibleNodes.get(pos);
		View nodeView = getNodeView(node, view, viewgroup);
		// Only rows whose icon is not -1 are indented, by 30 px per level: a level-2 node gets
		// left padding 60. All other rows get a flat padding of 3.
		if (node.getIcon() != -1) {
			int paddingLeft = 30 * node.getLevel();
			nodeView.setPadding(paddingLeft, 3, 3, 3);
		} else {
			nodeView.setPadding(3, 3, 3, 3);
		}
		return nodeView;
	}

	private List sourceNodes;
	protected List visibleNodes;
	protected LayoutInflater inflater;
	NodeClickListener nodeClickListener;
}
