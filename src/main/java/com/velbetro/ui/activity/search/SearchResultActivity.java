/*
 * Lists tour routes matching a keyword, fetched page by page from the lineList endpoint, with
 * filter panels for area, date, price and days loaded from lineSelectList. initData requests a
 * page and replaces the adapter. refreshData appends later pages when the list asks for more,
 * guarded by mIsRefresh. Finishing a filter resets paging and reruns initData, and responses for
 * later pages of an older filter are discarded. All requests share one mutable parameter set,
 * mKJStringParams, so each one sends whatever keys were put into it before.
 */
package com.velbetro.ui.activity.search;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velbetro.R;
import com.velbetro.model.FilterModel;
import com.velbetro.model.route.RouteListInputInfo;
import com.velbetro.model.route.RouteListModel;
import com.velbetro.network.NetWork;
import com.velbetro.service.RouteService;
import com.velbetro.ui.activity.route.RouteDetailActivity;
import com.velbetro.ui.adapter.route.RouteListAdapter;
import com.velbetro.ui.view.FilterGroupView;
import com.velbetro.ui.view.HeaderSearchView;
import com.velbetro.ui.view.NoDataRelativeLayout;
import com.velbetro.ui.view.RouteListFilterGroupView;
import com.velbetro.utils.GlobalUtil;
import com.velbetro.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.http.StringCallBack;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.BaseActivity;
import org.kymjs.aframe.ui.widget.KJListView;
import org.kymjs.aframe.ui.widget.KJRefreshListener;

public class SearchResultActivity extends BaseActivity implements FilterGroupView.OnFilterListener {
    @BindView(id = R.id.header_search_view)
    private HeaderSearchView mHeaderSearchView;
    @BindView(id = R.id.header_title_tv)
    private TextView mHeaderTitleTv;
    @BindView(id = R.id.left_back_bt,click = true)
    private TextView mSearchBackTv;
    @BindView(id = R.id.right_search_bt)
    private TextView mSearchBtnTv;

    @BindView(id = R.id.no_data_view)
    private NoDataRelativeLayout mNoDataRelativeLayout;
    @BindView(id = R.id.route_listview_layout)
    private RelativeLayout mRouteListRelaLayout;
    @BindView(id=R.id.filter_group_view)
    private RouteListFilterGroupView mFilterGroupView;

    @BindView(id = R.id.kj_listview)
    private KJListView mKJListView;

    /**
     * Kept so bindFilterView can find the four filter panels inside the inflated layout.
     */
    private View mRootLayout;

    /**
     * Options for the four filter panels, filled only when lineSelectList answers with flag 1.
     */
    private List<FilterModel> cityList,dateList,priceList,dayList;
    private Intent mIntent;
    private String mKeyWord;

    private ArrayList<String> mHotSearchList;

    private ProgressDialog pd;
    private NetWork mNetWork;

    private RouteListAdapter mRouteListAdapter;
    /**
     * Backing list of the adapter: initData replaces it with a new list, and refreshData appends
     * to it.
     */
    private List<RouteListModel> mRouteListData;
    /**
     * Current filter choice, null until the first onFilterDone. Its identity also marks which
     * query a page response belongs to.
     */
    private RouteListInputInfo mRouteListInputInfo;
    private RouteService mRouteService = new RouteService();
    private KJHttp mKJHttp = new KJHttp();
    /**
     * One parameter set reused by every request here. A key that has been put stays until it is
     * overwritten, so filter values set by one request are still present in the next.
     */
    private KJStringParams mKJStringParams = new KJStringParams();

    /**
     * Page number last requested, starting at 1.
     */
    private int mPage = 1;
    /**
     * Paging state: -1 while a next-page request is in flight, 0 when another page may be fetched,
     * 1 once the server has no more rows.
     */
    private int mIsRefresh = 0;

    @Override
    public void setRootView() {
        mKeyWord = getIntent().getStringExtra("keyWord");
        mHotSearchList = getIntent().getStringArrayListExtra("hotSearchList");
        // The inflated root is kept in mRootLayout for bindFilterView in initFilter.
        mRootLayout = LayoutInflater.from(this).inflate(R.layout.activity_search_result, null);
        setContentView(mRootLayout);
    }

    @Override
    protected void initData() {
        super.initData();
        mKJStringParams.put("lineSearchKey", mKeyWord);
        // Sends the current mPage, which is 1 on first load and after onFilterDone.
        mKJStringParams.put("linePage", Integer.toString(mPage));
        // Once a filter is chosen, each value is sent unless it is "全部" or that panel's own
        // default label, in which case an empty string is sent. e.g. an area of "全部地区" sends
        // lineSearchKey as "". The area also replaces the keyword under lineSearchKey.
        if (mRouteListInputInfo != null && !"".equals(mRouteListInputInfo)) {
            mKJStringParams.put("lineSearchKey", !"全部".equals(mRouteListInputInfo.getArea()) && !"全部地区".equals(mRouteListInputInfo.getArea()) ? mRouteListInputInfo.getArea() : "");
            mKJStringParams.put("lineBeiginDate", !"全部".equals(mRouteListInputInfo.getDate()) && !"出发日期".equals(mRouteListInputInfo.getDate()) ? mRouteListInputInfo.getDate() : "");
            mKJStringParams.put("linePrice", !"全部".equals(mRouteListInputInfo.getPrice()) && !"价格范围".equals(mRouteListInputInfo.getPrice()) ? mRouteListInputInfo.getPrice() : "");
            mKJStringParams.put("lineDays", !"全部".equals(mRouteListInputInfo.getDay()) && !"行程天数".equals(mRouteListInputInfo.getDay()) ? mRouteListInputInfo.getDay() : "");
        }

        // With no network, the list is hidden and the no-data view is set to -1, the same state
        // the failure callback uses. Its reload listener calls initData again.
        if (!GlobalUtil.isNetworkConnect(this)) {
            mRouteListRelaLayout.setVisibility(View.GONE);
            mNoDataRelativeLayout.setViewVisibility(-1);
        } else {
            mKJHttp.post("http://www.tour-app.example/Home/Mobile/lineList", mKJStringParams, new StringCallBack() {
                @Override
                public void onSuccess(String t) {
                    mRouteListData = mRouteService.decodeRLData(t);
                    if (mRouteListData != null && mRouteListData.size() > 0) {
                        // A new adapter over the new list replaces whatever was shown, so a filter
                        // or a reload starts the list over instead of appending.
                        mRouteListAdapter = new RouteListAdapter(SearchResultActivity.this, mRouteListData);
                        mKJListView.setAdapter(mRouteListAdapter);
                        mRouteListRelaLayout.setVisibility(View.VISIBLE);
                        // The no-data view gets 1 when rows arrive, 0 for an empty result, and -1
                        // for no network or a failed request.
                        mNoDataRelativeLayout.setViewVisibility(1);
                    } else {
                        mRouteListRelaLayout.setVisibility(View.GONE);
                        mNoDataRelativeLayout.setViewVisibility(0);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    mRouteListRelaLayout.setVisibility(View.GONE);
                    mNoDataRelativeLayout.setViewVisibility(-1);
                }
            });
        }
    }

    @Override
    protected void initWidget() {
        super.initWidget();

        // Filter options are requested separately from the first page, and the panels are bound
        // only if that response has flag 1.
        initFilter();

        // The header field only shows the keyword. The header's click listener is this activity,
        // whose widgetClick handles search_content_et by opening GlobalSearchActivity.
        mHeaderSearchView.setEditFocusEnable(false);
        mSearchBtnTv.setVisibility(View.INVISIBLE);

        mHeaderSearchView.setEditText(mKeyWord);
        mHeaderSearchView.setSearchClickListener(this);

        mFilterGroupView.setBackgroundResource(R.drawable.bg_bottom_line_for_filter);
        mFilterGroupView.setOnFilterListener(this);

        // Only load-more is enabled; pulling down does nothing because onRefresh is empty.
        mKJListView.setPullRefreshEnable(false);
        mKJListView.setPullLoadEnable(true);
        mKJListView.setOnRefreshListener(new KJRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // While a page is loading (-1), further load-more calls are ignored. At 0 the next
                // page is fetched, and at 1 the end-of-list toast is shown again.
                if (mIsRefresh == -1) {
                    return;
                } else if (mIsRefresh == 0) {
                    refreshData();
                } else if (mIsRefresh == 1) {
                    Toast.makeText(SearchResultActivity.this, "没有更多内容", Toast.LENGTH_SHORT).show();
                    mKJListView.stopLoadMore();
                }
            }
        });
        mKJListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchResultActivity.this, RouteDetailActivity.class);
                // List positions are one above mRouteListData indexes, so tapping the first route
                // gives position 1, which reads index 0.
                intent.putExtra("lineId", Integer.toString(mRouteListData.get(position - 1).getId()));
                intent.putExtra("price", mRouteListData.get(position - 1).getPrice());
                startActivity(intent);
            }
        });
        mNoDataRelativeLayout.setReloadListner(new NoDataRelativeLayout.ReloadListner() {
            @Override
            public void reloadData() {
                // Reload repeats initData with the current page number and parameters.
                initData();
            }
        });
    }

    private void refreshData() {
        // The state is set to busy before the request so that other load-more calls return early.
        // The page number is advanced up front and stepped back on failure.
        mIsRefresh = -1;
        mPage += 1;
        // Parameters are rebuilt as in initData, now with the next page number.
        mKJStringParams.put("lineSearchKey", mKeyWord);
        mKJStringParams.put("linePage", Integer.toString(mPage));
        if (mRouteListInputInfo != null && !"".equals(mRouteListInputInfo)) {
            mKJStringParams.put("lineSearchKey", !"全部".equals(mRouteListInputInfo.getArea()) && !"全部地区".equals(mRouteListInputInfo.getArea()) ? mRouteListInputInfo.getArea() : "");
            mKJStringParams.put("lineBeiginDate", !"全部".equals(mRouteListInputInfo.getDate()) && !"出发日期".equals(mRouteListInputInfo.getDate()) ? mRouteListInputInfo.getDate() : "");
            mKJStringParams.put("linePrice", !"全部".equals(mRouteListInputInfo.getPrice()) && !"价格范围".equals(mRouteListInputInfo.getPrice()) ? mRouteListInputInfo.getPrice() : "");
            mKJStringParams.put("lineDays", !"全部".equals(mRouteListInputInfo.getDay()) && !"行程天数".equals(mRouteListInputInfo.getDay()) ? mRouteListInputInfo.getDay() : "");
        }

        // A page of a query that a new filter has replaced since is dropped.
        final RouteListInputInfo query = mRouteListInputInfo;
        mKJHttp.urlPost("http://www.tour-app.example/Home/Mobile/lineList", mKJStringParams, new StringCallBack() {
            @Override
            public void onSuccess(String t) {
                // References are compared, so any onFilterDone since this call makes the response
                // stale, even if the new filter has equal values. A dropped response leaves
                // mIsRefresh and mPage as onFilterDone set them.
                if (query != mRouteListInputInfo) {
                    return;
                }
                if (t != null && t.length() > 0) {
                    //解析数据
                    List<RouteListModel> data = mRouteService.decodeRLData(t);
                    if (data != null && data.size() > 0) {
                        // More pages may follow; the new rows go onto the list the current adapter
                        // already shows.
                        mIsRefresh = 0;
                        mRouteListData.addAll(data);
                        mRouteListAdapter.notifyDataSetChanged();
                        mKJListView.stopLoadMore();
                    } else {
                        // An empty page marks the end, so later load-more calls only show the
                        // toast.
                        mIsRefresh = 1;
                        mKJListView.setLoadMoreText("没有更多内容");
                        mKJListView.stopLoadMore();
                        Toast.makeText(SearchResultActivity.this, "没有更多内容", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An empty body ends paging as an empty page does.
                    mIsRefresh = 1;
                    mKJListView.stopLoadMore();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (query != mRouteListInputInfo) {
                    return;
                }
                // The flag returns to 0 and the page steps back, so the user's retry asks for the
                // page that failed.
                mIsRefresh = 0;
                // e.g. a failed request for page 3 leaves mPage at 2, so the next load-more asks
                // for page 3 again.
                mPage -= 1;
                mKJListView.setLoadMoreText("网络异常，请重试");
                mKJListView.stopLoadMore();
                Toast.makeText(SearchResultActivity.this, "网络异常-01", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.left_back_bt:
                finish();
                break;
            // Opens a new search screen with the same hot list; this results screen is not
            // finished here.
            case R.id.search_content_et:
                mIntent = new Intent(this, GlobalSearchActivity.class);
                mIntent.putExtra("hotSearchList", mHotSearchList);
                startActivity(mIntent);
                break;
        }
    }

    @Override
    public void onFilterDone() {
        // A new filter restarts from page 1, with paging open again. initData then replaces the
        // adapter instead of appending.
        mRouteListInputInfo = mFilterGroupView.getDriveFilterQuery();
        mPage = 1;
        mIsRefresh = 0;
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This instance is not updated with the delivered intent. The intent is passed to
        // startActivity and this instance finishes, since the keyword extras are read only in
        // setRootView.
        startActivity(intent);
        finish();
    }

    private void initFilter() {
        // lineType carries the keyword and is put into the same shared parameter set that the list
        // requests send.
        mKJStringParams.put("lineType",mKeyWord);
        mKJHttp.urlPost("http://www.tour-app.example/Home/Mobile/lineSelectList",mKJStringParams,new StringCallBack() {
            @Override
            public void onSuccess(String t) {
                if (t != null && !"".equals(t)) {
                    try {
                        JSONObject res = new JSONObject(t);
                        // The panels are bound only when flag is 1. Any other flag, an empty body
                        // or a network failure leaves the filter bar unbound; a parse error does
                        // the same and only prints a stack trace.
                        if (res.getInt("flag") == 1) {
                            cityList = JsonUtils.fromJson(res.getString("cityList"), JsonUtils.createCollectionType(ArrayList.class, FilterModel.class));
                            dateList = JsonUtils.fromJson(res.getString("dateList"), JsonUtils.createCollectionType(ArrayList.class, FilterModel.class));
                            priceList = JsonUtils.fromJson(res.getString("priceList"), JsonUtils.createCollectionType(ArrayList.class, FilterModel.class));
                            dayList = JsonUtils.fromJson(res.getString("dayList"), JsonUtils.createCollectionType(ArrayList.class, FilterModel.class));
                            //绑定面板
                            mFilterGroupView.bindFilterView(mRootLayout, R.id.route_area_filter_view, R.id.route_date_filter_view,
                                    R.id.route_price_filter_view, R.id.route_day_filter_view, cityList, dateList, priceList, dayList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Failure goes only to the base callback. No message is shown, and the route list
                // still loads on its own request.
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }
}
