/*
 * Shows a paged list of tickets that can be filtered by theme, city and price. initData reads the
 * starting filter values from the launching intent, stores them in the shared request object
 * paramObj and calls initFilter. initFilter requests the filter options, binds them into the
 * filter group and then calls initListData, which replaces the whole list. refreshData appends the
 * next batch, using the current list size as the offset. A mask layout covers the list to show a
 * loading spinner, an empty message or a retry button, and netErrorIndex records which of the two
 * loading steps the retry button repeats.
 */
package com.velbetro.ui.activity.ticket;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velbetro.R;
import com.velbetro.model.FilterModel;
import com.velbetro.model.TicketModel;
import com.velbetro.ui.adapter.ticket.TicketListAdapter;
import com.velbetro.ui.view.FilterGroupView;
import com.velbetro.ui.view.TicketFilterGroupView;
import com.velbetro.ui.view.TicketThemeFilterView;
import com.velbetro.utils.GlobalUtil;
import com.velbetro.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.StringCallBack;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.ViewInject;
import org.kymjs.aframe.ui.activity.BaseActivity;
import org.kymjs.aframe.ui.widget.KJListView;
import org.kymjs.aframe.ui.widget.KJRefreshListener;

/**
 * Receives callbacks from the filter group view. onFilterDone reloads the list from the filter's
 * query, while the open and close notifications do nothing.
 */
public class TicketListActivity extends BaseActivity implements FilterGroupView.OnFilterListener,
		TicketFilterGroupView.OnFilterStateChangeListener {
	
	@BindView(id = R.id.left_back_tv, click = true)
	private TextView left_back_tv;
    @BindView(id = R.id.header_title_tv)
	private TextView header_title_tv;
	@BindView(id=R.id.ticket_listview)
	private KJListView ticket_listview;
	
	/**
	 * One HTTP client is shared by the filter request, the first-page request and the load-more
	 * request.
	 */
	private KJHttp kjHttp = new KJHttp();

	private List<TicketModel> ticketList;// 门票列表数据
	private TicketListAdapter ticketListAdapter;
	private int page = 1;
	@BindView(id = R.id.ticket_filter_group_view)
	private TicketFilterGroupView mFilterGroupView;
	
    /**
     * These defaults apply when the launching intent carries no matching extra; price defaults to
     * empty.
     */
    private String themeName = "全部主题";
    private String cityName = "全部地区";
	private String price="";
	/**
	 * All requests post this one object, so each request sets the "method" key itself before
	 * posting. onFilterDone replaces the object entirely with the filter's query.
	 */
	private JSONObject paramObj = new JSONObject();
	
	@BindView(id=R.id.maskView)
	private RelativeLayout maskLayout;
	private View linear;
	private ImageView img; //图片
	private TextView tipTv;
	private Button againBtn;
	private ProgressBar progressPbar;
	private ProgressDialog pd;
	
	private int selectNum = 0;
	   // 选中的主题分类索引值
    private int themePosition = 0;
    //网络错误时重试的请求:0--筛选条件;1--门票列表
    private int netErrorIndex = 0;
    
    /**
     * Taken from the server's "isLast" value on each successful list response; while it is true,
     * load-more returns without sending a request.
     */
    private boolean isLast = false;
	
	@Override
	public void setRootView() {
		setBackListener(false);
		setContentView(R.layout.activity_ticket_list);
		
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.left_back_tv:
			finish();
			break;
		// The retry button repeats only the step that failed. Index 0 re-requests the filters,
		// which then load the list as well, and index 1 reloads the list alone.
		case R.id.btn_again:
            // 网络连接错误
            if (netErrorIndex == 0) {
                try {
					initFilter();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
            } else {
                initListData();
            }
            break;
		default:
			break;
		}
	}
	
	@Override
	protected void initData() {
		super.initData();
		// 网络连接错误控件相关初始化
		linear = maskLayout.findViewById(R.id.linear);
		img = (ImageView) maskLayout.findViewById(R.id.img);
		tipTv = (TextView) maskLayout.findViewById(R.id.tip);
		againBtn = (Button) maskLayout.findViewById(R.id.btn_again);
		progressPbar = (ProgressBar) maskLayout.findViewById(R.id.network_progressBar);
		// Passing this as the listener routes clicks on the mask's retry button into widgetClick,
		// the same as the bound back button.
		againBtn.setOnClickListener(this);
		
		header_title_tv.setText(getResources().getString(R.string.ticket_title));
		
		ticket_listview.setOnItemClickListener(new MyOnItemClickListener());
		// Only pull-up load-more is enabled; pull-down refresh is turned off.
		ticket_listview.setPullLoadEnable(true);
		ticket_listview.setPullRefreshEnable(false);
		
		Intent intent = getIntent();
		// themePosition is applied to the theme filter only after the filter options arrive in
		// initFilter's response.
		themePosition = intent.getIntExtra("themePosition", 0);
		// Each extra falls back to the field's current default when the intent does not carry it.
		themeName = (intent.getStringExtra("themeName") == null) ? themeName
				: intent.getStringExtra("themeName");
		cityName = (intent.getStringExtra("cityName") == null) ? cityName
				: intent.getStringExtra("cityName");
		price = (intent.getStringExtra("price") == null) ? price
				: intent.getStringExtra("price");
		
		try {
			initFilter();
			paramObj.put("method", "scenicList");
			paramObj.put("themeName", themeName);
			paramObj.put("cityName", cityName);
			paramObj.put("price", price);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		
		// Both callbacks call refreshData, which appends the next batch rather than reloading from
		// the start.
		ticket_listview.setOnRefreshListener(new KJRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
				Log.i("ticket", "page:"+page);
			}
			
			@Override
			public void onLoadMore() {
				refreshData();
				Log.i("ticket", "page:"+page);
			}
		});
	}
	
	//初始化门票列表
	private void initListData() {
		// 网络连接错误处理
		if (!checkNet()) {
			// checkNet has already put the error view on the mask; recording 1 makes the retry
			// button reload only the list.
			netErrorIndex = 1;
			return;
		}
		try {
			// This has to be set again because initFilter sets "method" to getTicketTypes on the
			// same shared object.
			paramObj.put("method", "scenicList");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		kjHttp.urlPost("http://www.service.example/Service/Mobile/index", 
				GlobalUtil.getPhpServerKJParam(paramObj),
				new StringCallBack() {
					@Override
					public void onSuccess(String json) {
                        if (json != null && !"".equals(json)) {
                            try {
                                JSONObject res = new JSONObject(json);
                                // A flag of 1 means success. Any other flag shows a toast and
                                // leaves the mask as checkNet left it.
                                if (res.getInt("flag") == 1) {
                                	isLast = res.getBoolean("isLast");
                                    // The list and its adapter are replaced outright. refreshData
                                    // later reads ticketList.size() and appends to this same list,
                                    // so it depends on this response having succeeded at least
                                    // once.
                                    ticketList = JsonUtils.fromJson(
                                            res.getString("list"), JsonUtils.createCollectionType(
                                            		ArrayList.class, TicketModel.class));
                                    ticketListAdapter = new TicketListAdapter(aty, ticketList);
                                    ticket_listview.setAdapter(ticketListAdapter);
                                    // An empty result shows the no-data message with no retry
                                    // button; otherwise hiding the mask reveals the list.
                                    if (ticketList.size() == 0) {
                                  	  showEmpty("没有找到符合条件的结果");
                                    } else {
                                    	maskLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    Toast.makeText(TicketListActivity.this, "数据加载失败！",
                                            Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
					
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
                        if (pd != null) {
                            pd.dismiss();
                        }
                        // A failed request puts the error view and retry button on the mask, with
                        // retry set to reload the list.
                        showRetry(1);
					}
		});
	}
	
    /**
     * 网络检测
     * 
     * @return
     */
    private boolean checkNet() {
        // The mask is made visible before the check, so in both outcomes it covers the list: with
        // a connection it shows only the spinner, and without one it shows the error image, the
        // tip text and the retry button.
        maskLayout.setVisibility(View.VISIBLE);
        if (!GlobalUtil.isNetworkConnect(this)) {
    		linear.setVisibility(View.VISIBLE);
        	img.setImageResource(R.drawable.error);
        	progressPbar.setVisibility(View.GONE);
        	againBtn.setVisibility(View.VISIBLE);
        	tipTv.setText("网络连接错误，请检查网络");
            return false;
        } else {
        	linear.setVisibility(View.GONE);
        	progressPbar.setVisibility(View.VISIBLE);
            return true;
        }
    }
    
    /**
     * A failed request: the error view with its retry button, which repeats step index (0 the
     * filters, 1 the list).
     */
    private void showRetry(int index) {
        // showEmpty hides the retry button and sets the no-data image, so these two lines must run
        // after it to turn that view into an error view.
        netErrorIndex = index;
        showEmpty("网络连接错误，请检查网络");
        img.setImageResource(R.drawable.error);
        againBtn.setVisibility(View.VISIBLE);
    }

    /**
     *	无符合条件的出现该描述 
     */
    private void showEmpty(String msg) {
    	// Covers the list with a message and hides both the spinner and the retry button.
    	maskLayout.setVisibility(View.VISIBLE);
    	linear.setVisibility(View.VISIBLE);
    	img.setImageResource(R.drawable.no_data);
    	progressPbar.setVisibility(View.GONE);
    	againBtn.setVisibility(View.GONE);
    	tipTv.setText(msg);
    }
	
    /**
     * 初始化筛选器
     * 
     * @throws JSONException
     */
    private void initFilter() throws JSONException {
        mFilterGroupView.setBackgroundResource(R.drawable.bg_bottom_line_for_filter);
        // Two listeners are registered: one receives open and close state changes, the other
        // receives onFilterDone.
        mFilterGroupView.registerListener(this);
        mFilterGroupView.setOnFilterListener(this);
        // The method is set before the network check, so paramObj already holds getTicketTypes
        // even when the request is not sent.
        paramObj.put("method", "getTicketTypes");
		// 网络连接错误处理
		if (!checkNet()) {
			// Recording 0 makes the retry button request the filters again, and a successful
			// filter response then reloads the list.
			netErrorIndex = 0;
			return;
		}
		
		kjHttp.urlPost("http://www.service.example/Service/Mobile/index", 
				GlobalUtil.getPhpServerKJParam(paramObj),
				new StringCallBack() {
					@Override
					public void onSuccess(String json) {
                        if (json != null && !"".equals(json)) {
                        	Log.i("ticket", json);
                            try {
                                JSONObject res = new JSONObject(json);
                                if (res.getInt("flag") == 1) {

                                    JSONObject fiterList = res.getJSONObject("list");
                                    
                                    // The window's decor view is passed so the filter group can
                                    // look up each filter view by id anywhere in the layout.
                                    View rootView = getWindow().getDecorView();
                                    // A missing "cityList", "priceList" or "themeList" key throws
                                    // inside the try block. The bindings after it are skipped, but
                                    // the list request below still runs.
                                    List<FilterModel> cityList = JsonUtils.fromJson(
                                            fiterList.getString("cityList"),
                                            JsonUtils.createCollectionType(ArrayList.class,
                                                    FilterModel.class));
                                    mFilterGroupView.bindCityFilter(rootView,
                                            R.id.ticket_city_filter_view, cityList);
                                    
                                    List<FilterModel> priceList = JsonUtils.fromJson(
                                            fiterList.getString("priceList"),
                                            JsonUtils.createCollectionType(ArrayList.class,
                                                    FilterModel.class));
                                    mFilterGroupView.bindPriceFilter(rootView,
                                            R.id.ticket_price_filter_view, priceList);
                                    
                                    List<FilterModel> themeList = JsonUtils.fromJson(
                                            fiterList.getString("themeList"),
                                            JsonUtils.createCollectionType(ArrayList.class,
                                                    FilterModel.class));
                                    TicketThemeFilterView themeFilter = mFilterGroupView.bindThemeFilter(rootView,
                                            R.id.ticket_theme_filter_view, themeList);
                                    
                                    // The theme preselected by the intent is marked in the theme
                                    // filter, and its name is shown as the text of filter slot 2.
                                    themeFilter.setSelectPosition(themePosition);
                                    mFilterGroupView.setFilterText(themeName, 2);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (pd != null) {
                            pd.dismiss();
                        }
                        // The list load starts only after the filter response arrives, whatever
                        // its flag or parse result; a failed filter request offers a retry instead.
                        initListData();
                    }
					
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
                        if (pd != null) {
                            pd.dismiss();
                        }
                        showRetry(0);
					}
		});
    }
	
    /**
     * 刷新数据的方法
     */
	public void refreshData() {
		// 网络连接错误处理
		if (!GlobalUtil.isNetworkConnect(this)) {
			ViewInject.toast("网络连接不可用，请检查网络！");
			return;
		}
		// Once the server has reported the last batch, the footer shows a final message and stops
		// without a request.
		if (isLast) {
			ticket_listview.setLoadMoreText("没有更多数据");
			ticket_listview.stopRefreshData();
			return;
		}
		page++;
		try {
			// The offset is the number of items already loaded. For example, after a first page of
			// 10 items startIndex is 10, and after another 10 it is 20.
			paramObj.put("startIndex", ticketList.size());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		kjHttp.urlPost("http://www.service.example/Service/Mobile/index", 
				GlobalUtil.getPhpServerKJParam(paramObj),
				new StringCallBack() {
					@Override
					public void onSuccess(String json) {
                        if (json != null && !"".equals(json)) {
                            try {
                                JSONObject res = new JSONObject(json);
                                if (res.getInt("flag") == 1) {
                                	isLast = res.getBoolean("isLast");
                                    List<TicketModel> list = JsonUtils
                                            .fromJson(res.getString("list"),
                                                    JsonUtils.createCollectionType(ArrayList.class,
                                                            TicketModel.class));
                                    // An empty batch only changes the footer text and shows a
                                    // toast; adding an empty list below leaves the data unchanged.
                                    if (list.size() == 0) {
                                        ticket_listview.setLoadMoreText("没有更多内容，当前加载已是最终数据！");
                                        ViewInject.toast("没有更多内容，当前加载已是最终数据");
                                    }
                            		//添加数据
                                    ticketList.addAll(list);
                                    ticketListAdapter.notifyDataSetChanged();
                                    ticket_listview.stopRefreshData();

                                } else {
                                    Toast.makeText(TicketListActivity.this, "数据加载失败！",
                                            Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The footer stops whatever the answer was.
                        ticket_listview.stopRefreshData();
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
					
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A failed load-more only stops the footer; no retry view is shown and the
						// loaded items stay in place.
						ticket_listview.stopRefreshData();
						if (pd != null) {
                            pd.dismiss();
                        }
					}
		});
	}
	
	// ListView Item的点击事件POSITION
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(TicketListActivity.this, TicketInfoActivity.class);
			// The position is reduced by one before indexing ticketList, because the list view
			// counts a leading row ahead of the data. The id is passed as a string extra.
			intent.putExtra("ticketId", ""+ticketList.get(position-1).getId());
			startActivity(intent);
		}
	}

	@Override
	public void onClosed() {
		
	}

	@Override
	public void onOpened() {
		
	}

	@Override
	public void onFilterDone() {
		// The filter's query replaces every request parameter, including any earlier startIndex.
		// initListData then adds the method and replaces the list, so paging starts over from the
		// first batch.
		paramObj = mFilterGroupView.getDriveFilterQuery();
		page=1;//重置页数
		initListData();
	}
}
