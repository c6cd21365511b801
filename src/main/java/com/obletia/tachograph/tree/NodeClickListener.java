/*
 * The callback that BaseTreeAdapter's click listeners invoke with the clicked node.
 */
package com.obletia.tachograph.tree;

public interface NodeClickListener
{
    void onNodeClicked(Node node);
}
