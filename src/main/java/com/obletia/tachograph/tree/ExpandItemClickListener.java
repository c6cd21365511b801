/*
 * The item click handler installed by the BaseTreeAdapter constructor. It toggles the clicked
 * row's expansion, then passes that row's node to nodeClickListener when one is set.
 */
package com.obletia.tachograph.tree;

import android.view.View;
import android.widget.AdapterView;

/*package*/final class ExpandItemClickListener implements AdapterView.OnItemClickListener {

    ExpandItemClickListener(BaseTreeAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onItemClick(AdapterView adapterview, View view, int position, long id) {
        adapter.toggleExpand(position);
        if (adapter.nodeClickListener != null)
            adapter.nodeClickListener.onNodeClicked((Node) adapter.visibleNodes.get(position));
    }

    private BaseTreeAdapter adapter;
}
