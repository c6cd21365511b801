package org.videolan.vlc.util;

import com.obletia.tachograph.tree.Node;
import com.obletia.tachograph.tree.NodeClickListener;

/**
 * Plays a file row of the popup's list; group rows do nothing here.
 */
final class PlayNodeClickListener implements NodeClickListener {
	PlayNodeClickListener(VideoListPopup popup) {
		this.popup = popup;
	}

	@Override
	public final void onNodeClicked(Node node) {
		// Icon -1 marks a file leaf; day and hour rows only expand or collapse.
		if (node.getIcon() == -1) {
			popup.activity.playNode(node, node.getVideoLength());
		}
	}

	private VideoListPopup popup;
}
