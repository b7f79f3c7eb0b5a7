/*
 * Lists routes of one type, page by page, from the list endpoint. Type and title come from the
 * fragment arguments. initData posts the type, page and any filter values and installs a new
 * adapter; refreshData requests the next page and appends it. A filter change resets the page to 1
 * and queries again, and a row tap stores the chosen line's id and price in GlobalUtil before
 * opening the detail activity. Both loaders share mPage and mKJStringParams.
 */
package com.velbetro.ui.fragment.route;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.model.route.RouteListInputInfo;
import com.velbetro.model.route.RouteListModel;
import com.velbetro.service.RouteService;
import com.velbetro.ui.activity.route.RouteDetailActivity;
import com.velbetro.ui.adapter.route.RouteListAdapter;
import com.velbetro.ui.view.FilterGroupView;
import com.velbetro.ui.view.RouteListFilterGroupView;
import com.velbetro.utils.GlobalUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.http.StringCallBack;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.kymjs.aframe.ui.widget.KJListView;
import org.kymjs.aframe.ui.widget.KJRefreshListener;

public class RouteListFragment extends BaseFragment implements FilterGroupView.OnFilterListener, AdapterView.OnItemClickListener {
    public static final String TAG = RouteListFragment.class.getSimpleName();

    private String mType;
    private String mTitle;
    private View mRootLayout;
    private RouteService mRouteService = new RouteService();
    @BindView(id = R.id.filter_group_view)
    private RouteListFilterGroupView mFilterGroupView;
    private List<RouteListModel> mRouteListData = new ArrayList<>();
    private RouteListAdapter mRouteListAdapter;
    private RouteListInputInfo mRouteListInputInfo;
    private KJHttp mKJHttp = new KJHttp();
    /**
     * Reused by every request; keys are only overwritten, never removed, so filter values stay
     * once the first filter has been applied.
     */
    private KJStringParams mKJStringParams = new KJStringParams();
    /**
     * One-based page number; refreshData raises it before each request.
     */
    private int mPage = 1;

    @BindView(id = R.id.header_title_tv)
    private TextView mHeaderTitleTv;

    @BindView(id = R.id.kj_listview)
    private KJListView mKJListView;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must carry "type" and "title".
        mType = getArguments().getString("type");
        mTitle = getArguments().getString("title");
        mRootLayout = inflater.inflate(R.layout.fragment_route_list, null);
        return mRootLayout;
    }

    @Override
    protected void initData() {
        super.initData();
        mKJStringParams.put("lineType", mType);
        mKJStringParams.put("linePage", Integer.toString(mPage));
        if (mRouteListInputInfo != null && !"".equals(mRouteListInputInfo)) {
            mKJStringParams.put("lineBeiginDate", mRouteListInputInfo.getDate());
            mKJStringParams.put("linePrice", mRouteListInputInfo.getPrice());
            mKJStringParams.put("lineDays", mRouteListInputInfo.getDay());
        }
        mKJHttp.urlPost("http://www.tour-app.example/Home/Mobile/lineList", mKJStringParams, new StringCallBack() {

            @Override
            public void onSuccess(String json) {
                if (json != null && !"".equals(json)) {
                    // The first page replaces the list and the adapter; refreshData appends to
                    // this list and notifies this adapter, so it relies on this branch having run.
                    mRouteListData = mRouteService.decodeRLData(json);
                    mRouteListAdapter = new RouteListAdapter(getActivity(), mRouteListData);
                    mKJListView.setAdapter(mRouteListAdapter);
                    // Load-more is turned on only once a page has arrived.
                    isRefreshEnable(true);
                } else {
                    // No routes for this query: the rows of the last one go.
                    if (mRouteListData != null) {
                        mRouteListData.clear();
                        mRouteListAdapter.notifyDataSetChanged();
                    }
                    isRefreshEnable(false);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

        });
    }

    @Override
    protected void initWidget(View parentView) {
        mHeaderTitleTv.setText(mTitle);
        mFilterGroupView.setmType(mType);
        mFilterGroupView.setBackgroundResource(R.drawable.bg_bottom_line_for_filter);
        mFilterGroupView.setOnFilterListener(this);
        // Pull-to-refresh stays off, so paging is driven by load-more, though the listener's
        // onRefresh would also fetch the next page.
        mKJListView.setPullRefreshEnable(false);
        mKJListView.setOnItemClickListener(this);
    }

    private void refreshData() {
        // Advances before the request, so after page 1 this asks for page 2.
        mPage++;
        mKJStringParams.put("lineType", mType);
        mKJStringParams.put("linePage", Integer.toString(mPage));
        if (mRouteListInputInfo != null && !"".equals(mRouteListInputInfo)) {
            mKJStringParams.put("lineBeiginDate", mRouteListInputInfo.getDate());
            mKJStringParams.put("linePrice", mRouteListInputInfo.getPrice());
            mKJStringParams.put("lineDays", mRouteListInputInfo.getDay());
        }

        mKJHttp.urlPost("http://www.tour-app.example/Home/Mobile/lineList", mKJStringParams, new StringCallBack() {

            @Override
            public void onSuccess(String json) {
                if (json != null && !"".equals(json)) {
                    List<RouteListModel> routeListData = mRouteService.decodeRLData(json);
                    mRouteListData.addAll(routeListData);
                    mRouteListAdapter.notifyDataSetChanged();
                    mKJListView.stopLoadMore();
                    isRefreshEnable(true);
                } else {
                    // An empty page turns off load-more; mPage keeps the advanced value.
                    isRefreshEnable(false);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // The page steps back, so the next load-more asks for the page that failed.
                mPage--;
                mKJListView.stopLoadMore();
            }

        });
    }

    private void isRefreshEnable(boolean isRefresh) {
        // false stops and turns off load-more.
        if (isRefresh) {
            mKJListView.setPullLoadEnable(true);
            // The listener is reinstalled on every successful load; both callbacks fetch the next
            // page.
            mKJListView.setOnRefreshListener(new KJRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshData();
                }

                @Override
                public void onLoadMore() {
                    refreshData();
                }
            });
        } else {
            mKJListView.stopLoadMore();
            mKJListView.setPullLoadEnable(false);
        }
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
    }

    @Override
    public void onFilterDone() {
        // The query is read from the filter view and paging starts over; after loading up to page
        // 3, a filter change asks for page 1 again.
        mRouteListInputInfo = mFilterGroupView.getDriveFilterQuery();
        mPage = 1;
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HashMap<String, Object> item = new HashMap<String, Object>();
        Intent intent = new Intent(getActivity(), RouteDetailActivity.class);
        // List positions are offset by one: a tap at position 1 reads mRouteListData entry 0. The
        // id is sent on as a string.
        item.put("lineId", Integer.toString(mRouteListData.get(position - 1).getId()));
        item.put("price", mRouteListData.get(position - 1).getPrice());
        // The line is handed to the detail screen through GlobalUtil under "lineMessgae", not as
        // intent extras.
        GlobalUtil.put("lineMessgae", item);
        startActivity(intent);
    }
}
