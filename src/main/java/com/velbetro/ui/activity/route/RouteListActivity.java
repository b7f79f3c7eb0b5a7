/*
 * Lists travel routes of one type, with area, date, price and day filters, and pages further
 * results in as the user scrolls to the end. setRootView takes the type and title from the intent
 * extras. initWidget loads the filter options and wires the listeners, and initData fetches page 1
 * into a new adapter. refreshData appends later pages, with mIsRefresh gating load-more, and
 * onFilterDone resets paging and reloads page 1 with the new query. All three requests put their
 * keys into the one mKJStringParams object.
 */
package com.velbetro.ui.activity.route;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.velbetro.ui.adapter.route.RouteListAdapter;
import com.velbetro.ui.fragment.route.RouteListFragment;
import com.velbetro.ui.view.FilterGroupView;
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

public class RouteListActivity extends BaseActivity implements FilterGroupView.OnFilterListener, AdapterView.OnItemClickListener {
	//Log标签
	public static final String TAG = RouteListFragment.class.getSimpleName();
		
	@BindView(id = R.id.header_title_tv)
	private TextView mHeaderTitleTv;
	
	@BindView(id = R.id.left_back_tv, click = true)
	private TextView mLeftBackTv;
	
	@BindView(id = R.id.route_listview_layout)
	private RelativeLayout mRouteListRelaLayout;
	
	@BindView(id = R.id.no_data_view)
	private NoDataRelativeLayout mNoDataRelativeLayout;
	
	@BindView(id = R.id.filter_group_view)
	private RouteListFilterGroupView mFilterGroupView;
	
	//筛选列表数据
	private List<FilterModel> cityList;
	private List<FilterModel> dateList;
	private List<FilterModel> priceList;
	private List<FilterModel> dayList;
	
	/**
	 * Current filter choice from the filter view. It is null until the first onFilterDone, and
	 * refreshData compares it by reference to drop replies to an older query.
	 */
	private RouteListInputInfo mRouteListInputInfo;
	
	@BindView(id = R.id.kj_listview)
	private KJListView mKJListView;
	
	private RouteService mRouteService = new RouteService();
	/**
	 * Rows shown by the adapter. Each page-1 load replaces them and each later page extends them.
	 */
	private List<RouteListModel> mRouteListData = new ArrayList<RouteListModel>();
	private RouteListAdapter mRouteListAdapter;
	private ProgressDialog pd;
	
	private KJHttp mKJHttp = new KJHttp();
    private KJStringParams mKJStringParams = new KJStringParams();
    
    /**
     * Page number sent as linePage. It is raised before each load-more request and lowered again
     * if that request fails.
     */
    private int mPage = 1;
    /**
     * Load-more state: 0 means another page may be requested, -1 means a request is in flight so
     * further pulls are ignored, and 1 means an empty page or empty body ended paging.
     */
    private int mIsRefresh = 0;
    private String mType;
    private String mTitle;
    /**
     * Kept so the filter view can find its four filter views inside this layout once the options
     * arrive.
     */
    private View mRootLayout;
    
    private NetWork mNetWork;
	private	int mheight;

	@Override
	public void setRootView() {
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras; otherwise getExtras returns null and this line throws.
		mType = bundle.getString("type");
		mTitle = bundle.getString("title");
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootLayout = inflater.inflate(R.layout.activity_route_list, null);
		setContentView(mRootLayout);
	}
	
	@Override
	protected void initData() {
		super.initData();
		mKJStringParams.put("lineType", mType);
		mKJStringParams.put("linePage", Integer.toString(mPage));
		// A placeholder label, either 全部 or the column's heading text, is sent as an empty value
		// for that key, and any other choice passes through unchanged. With no filter chosen, this
		// call puts none of the four keys.
		if(mRouteListInputInfo != null && !"".equals(mRouteListInputInfo)){
			mKJStringParams.put("lineSearchKey", "全部".equals(mRouteListInputInfo.getArea()) ||
					"全部地区".equals(mRouteListInputInfo.getArea()) ? "" : mRouteListInputInfo.getArea());
			mKJStringParams.put("lineBeiginDate", "全部".equals(mRouteListInputInfo.getDate()) ||
					"出发日期".equals(mRouteListInputInfo.getDate()) ? "" : mRouteListInputInfo.getDate());
			mKJStringParams.put("linePrice", "全部".equals(mRouteListInputInfo.getPrice()) ||
					"价格范围".equals(mRouteListInputInfo.getPrice()) ? "" : mRouteListInputInfo.getPrice());
			mKJStringParams.put("lineDays", "全部".equals(mRouteListInputInfo.getDay()) ||
					"行程天数".equals(mRouteListInputInfo.getDay()) ? "" : mRouteListInputInfo.getDay());
		}
		//判断网络
		if(!GlobalUtil.isNetworkConnect(this)){
			mRouteListRelaLayout.setVisibility(View.GONE);
			mNoDataRelativeLayout.setViewVisibility(-1);
		}else{
			mRouteListRelaLayout.setVisibility(View.GONE);
			mNoDataRelativeLayout.setViewVisibility(2);
			mKJHttp.post("http://www.line-host.example/Home/Mobile/lineList", mKJStringParams, new StringCallBack() {
	            @Override
	            public void onSuccess(String json) {
	            	// A page-1 reply replaces the rows and the adapter entirely, so rows added by
	            	// load-more before a filter change disappear.
	            	mRouteListData = mRouteService.decodeRLData(json);
	               	if(mRouteListData!= null && mRouteListData.size() > 0){
	        			mRouteListAdapter = new RouteListAdapter(RouteListActivity.this, mRouteListData);
	    				mKJListView.setAdapter(mRouteListAdapter);
	    				mRouteListRelaLayout.setVisibility(View.VISIBLE);
	    				// Codes passed to the no-data view here: 1 once rows are shown, 0 for an
	    				// empty list, and -1 on failure, the same code used for no network.
	    				mNoDataRelativeLayout.setViewVisibility(1);
	               	}else{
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
		initFilter();
		mHeaderTitleTv.setText(mTitle);
		mFilterGroupView.setmType(mType);
		//设置底部线段
		mFilterGroupView.setBackgroundResource(R.drawable.bg_bottom_line_for_filter);
		mFilterGroupView.setOnFilterListener(this);
		mKJListView.setPullRefreshEnable(false);
		mKJListView.setPullLoadEnable(true);
		mKJListView.setOnRefreshListener(new KJRefreshListener() {
			@Override
			public void onRefresh() {
				
			}

			@Override
			public void onLoadMore() {
				// Pulls while a request is in flight (-1) do nothing. After paging has ended (1),
				// the user only gets the no-more notice.
				if(mIsRefresh != -1){
					if(mIsRefresh == 0){
						refreshData();
					}else if(mIsRefresh == 1){
						Toast.makeText(RouteListActivity.this, "没有更多内容", Toast.LENGTH_SHORT).show();
						mKJListView.stopLoadMore();
					}
				}
			}
		});
		mKJListView.setOnItemClickListener(this);
		mNoDataRelativeLayout.setReloadListner(new NoDataRelativeLayout.ReloadListner() {
			@Override
			public void reloadData() {
				// Reload repeats the page-1 request with whatever mPage and filter are current.
				initData();
			}
		});
	}
	
	/**
	 * 上拉加载自动刷新获取线路列表数据
	 */
	private void refreshData() {
		// Marking the request as in flight first stops a second pull from asking for the same page
		// again before this one answers.
		mIsRefresh = -1;
		// Pages count from 1, so the first load-more after page 1 asks for linePage 2.
		mPage++;
		mKJStringParams.put("lineType", mType);
		mKJStringParams.put("linePage", Integer.toString(mPage));
		if(mRouteListInputInfo != null && !"".equals(mRouteListInputInfo)){
			mKJStringParams.put("lineSearchKey", "全部".equals(mRouteListInputInfo.getArea()) ||
					"全部地区".equals(mRouteListInputInfo.getArea()) ? "" : mRouteListInputInfo.getArea());
			mKJStringParams.put("lineBeiginDate", "全部".equals(mRouteListInputInfo.getDate()) ||
					"出发日期".equals(mRouteListInputInfo.getDate()) ? "" : mRouteListInputInfo.getDate());
			mKJStringParams.put("linePrice", "全部".equals(mRouteListInputInfo.getPrice()) ||
					"价格范围".equals(mRouteListInputInfo.getPrice()) ? "" : mRouteListInputInfo.getPrice());
			mKJStringParams.put("lineDays", "全部".equals(mRouteListInputInfo.getDay()) ||
					"行程天数".equals(mRouteListInputInfo.getDay()) ? "" : mRouteListInputInfo.getDay());
		}
		// A page of a query that a new filter has replaced since is dropped.
		final RouteListInputInfo query = mRouteListInputInfo;
		mKJHttp.urlPost("http://www.line-host.example/Home/Mobile/lineList", mKJStringParams, new StringCallBack(){
            @Override
            public void onSuccess(String json) {
            	if (query != mRouteListInputInfo) {
            		return;
            	}
            	if(json != null && json.length() > 0){
            		// Rows from a successful page return the state to 0 so the next pull can load.
            		// An empty or null decode sets 1 and stops further requests.
            		List<RouteListModel> routeListData = mRouteService.decodeRLData(json);
            		if(routeListData!= null && routeListData.size() > 0){
            			mIsRefresh = 0;
            			mRouteListData.addAll(routeListData);
            			mRouteListAdapter.notifyDataSetChanged(); 
            			mKJListView.stopLoadMore();
               		}else{
               			mIsRefresh = 1;
                		mKJListView.setLoadMoreText("没有更多内容");
						mKJListView.stopLoadMore();
                		Toast.makeText(RouteListActivity.this, "没有更多内容", Toast.LENGTH_SHORT).show();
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
				// A dropped stale reply leaves mIsRefresh as it is, because onFilterDone has
				// already set it to 0 for the new query.
				if (query != mRouteListInputInfo) {
					return;
				}
				// A failure returns to 0 and steps the page back, so the user's retry asks for the
				// page that failed.
				mIsRefresh = 0;
				// For example, a failed request for page 3 leaves mPage at 2, so the next pull
				// raises it to 3 and asks for page 3 again.
				mPage--;
				mKJListView.setLoadMoreText("网络异常，请重试");
				mKJListView.stopLoadMore();
				Toast.makeText(RouteListActivity.this, "网络异常-01", Toast.LENGTH_SHORT).show();
			}
        });
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) { 
		//左上角返回键
		case R.id.left_back_tv:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onFilterDone() {
		mRouteListInputInfo = mFilterGroupView.getDriveFilterQuery();
		// A new filter restarts from page 1, with paging open again, and reloads the first page
		// with the new query.
		mPage = 1;
		mIsRefresh = 0;
		initData();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(RouteListActivity.this, RouteDetailActivity.class);
		// List positions are one ahead of row indexes, so position 1 opens row 0. The id is passed
		// as a string and the price as the row holds it.
		intent.putExtra("lineId", Integer.toString(mRouteListData.get(position-1).getId()));
		intent.putExtra("price", mRouteListData.get(position-1).getPrice());
		startActivity(intent);
	}
	
	/**
	 * 初始化筛选条件
	 */
	private void initFilter() {
		// Filter options are requested for the current route type, before any filter has been
		// chosen.
		mKJStringParams.put("lineType", mType);
		mKJHttp.urlPost("http://www.line-host.example/Home/Mobile/lineSelectList", mKJStringParams, new StringCallBack(){
			@Override
            public void onSuccess(String json) {
            	if(json != null && !"".equals(json)){
            		try {
            			JSONObject res = new JSONObject(json);
    					// Only a flag of 1 binds the filter views. Any other flag, an unparsable
    					// body or a failed request leaves them unbound and shows no message.
    					if(res.getInt("flag") == 1){
    						cityList = JsonUtils.fromJson(res.getString("cityList"), JsonUtils.createCollectionType(ArrayList.class, FilterModel.class));
    						dateList = JsonUtils.fromJson(res.getString("dateList"), JsonUtils.createCollectionType(ArrayList.class, FilterModel.class));
    						priceList = JsonUtils.fromJson(res.getString("priceList"), JsonUtils.createCollectionType(ArrayList.class, FilterModel.class));
    						dayList = JsonUtils.fromJson(res.getString("dayList"), JsonUtils.createCollectionType(ArrayList.class, FilterModel.class));
    						// The four lists are bound in area, date, price and day order to the
    						// matching view ids found inside mRootLayout.
    						mFilterGroupView.bindFilterView(mRootLayout, R.id.route_area_filter_view, R.id.route_date_filter_view, R.id.route_price_filter_view, R.id.route_day_filter_view,
    								cityList, dateList, priceList, dayList);
    					}
            		} catch (Exception e) {
						e.printStackTrace();
					}
            	}
            }
            
            @Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
        });
	}
}
