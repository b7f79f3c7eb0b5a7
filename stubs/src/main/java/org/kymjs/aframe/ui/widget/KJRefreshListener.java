/*
 * Stand-in for KJFrame's org.kymjs.aframe.ui.widget.KJRefreshListener (not served by any
 * registry).
 */
package org.kymjs.aframe.ui.widget;

public interface KJRefreshListener {
    /** A pull on the header, when pull-refresh is enabled. */
    void onRefresh();

    /** A tap on the footer, or a scroll that ends at it, when pull-load is enabled. */
    void onLoadMore();
}
