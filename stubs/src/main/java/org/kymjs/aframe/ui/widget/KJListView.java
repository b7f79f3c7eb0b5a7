/*
 * Stand-in for KJFrame's org.kymjs.aframe.ui.widget.KJListView (not served by any registry): a
 * ListView with a refresh header (always row 0, so data rows start at position 1) and a
 * "load more" footer. A tap on the footer, or a scroll that comes to rest on it, asks the
 * listener for the next page once, until stopLoadMore or stopRefreshData.
 */
package org.kymjs.aframe.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class KJListView extends ListView implements AbsListView.OnScrollListener {
    private static final String LOADING = "正在加载...";
    private final TextView header;
    private final TextView footer;
    private KJRefreshListener listener;
    private String loadMoreText = "点击加载更多";
    private boolean pullLoad;
    private boolean loading;

    public KJListView(Context context) {
        this(context, null);
    }

    public KJListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The header in this stub is static text with no gesture handling, so the listener's
        // onRefresh is never called, unlike KJFrame's KJListView, which calls onRefresh when its
        // header is pulled down.
        header = row(context, "下拉刷新");
        footer = row(context, loadMoreText);
        footer.setOnClickListener(v -> loadMore());
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        setPullLoadEnable(false);
        setPullRefreshEnable(false);
        setOnScrollListener(this);
    }

    private static TextView row(Context context, String text) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setText(text);
        return row;
    }

    public void setOnRefreshListener(KJRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        header.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    /** The footer's text while no page is loading. */
    public void setLoadMoreText(String text) {
        loadMoreText = text;
        if (!loading) {
            footer.setText(text);
        }
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText(loadMoreText);
    }

    public void stopRefreshData() {
        stopLoadMore();
    }

    private void loadMore() {
        if (pullLoad && !loading && listener != null) {
            loading = true;
            footer.setText(LOADING);
            listener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
