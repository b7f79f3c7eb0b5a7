/*
 * Builds the home screen: a looping banner carousel, six category buttons, a seasonal route list
 * and a search header that leads to global search. The data comes from one home endpoint. initData
 * first shows any cached response, then posts a fresh request. onResume posts it again, and
 * pull-to-refresh posts it once more. Every response is cached and passed to Datadeal, which
 * splits it into banner, route and hot-search sections. The progress dialog opened in initData
 * closes when either callback runs.
 */
package com.velbetro.ui.fragment.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velbetro.R;
import com.velbetro.model.main.BannerInfoModel;
import com.velbetro.model.route.RouteListModel;
import com.velbetro.network.NetWork;
import com.velbetro.service.MainService;
import com.velbetro.ui.activity.main.HomeActivity;
import com.velbetro.ui.activity.route.RouteDetailActivity;
import com.velbetro.ui.activity.route.RouteListActivity;
import com.velbetro.ui.activity.search.GlobalSearchActivity;
import com.velbetro.ui.activity.ticket.TicketActivity;
import com.velbetro.ui.adapter.main.BannerAdapter;
import com.velbetro.ui.adapter.route.RouteListAdapter;
import com.velbetro.ui.dialog.CustomProgressDialog;
import com.velbetro.ui.view.HeaderSearchView;
import com.velbetro.ui.view.PullToRefreshLayout;
import com.velbetro.utils.GlobalUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.http.StringCallBack;
import org.kymjs.aframe.http.cache.HttpCache;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.ViewInject;
import org.kymjs.aframe.ui.fragment.BaseFragment;
import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * 主页
 */
public class HomeFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {

	public static final String TAG = HomeFragment.class.getSimpleName();

	@BindView(id = R.id.header_search_view)
	private HeaderSearchView mHeaderSearchView;

	@BindView(id = R.id.banner_view_flow)
	private ViewFlow mBannerViewFlow; // Banner图轮播

	@BindView(id = R.id.circle_flow_indicator)
	private CircleFlowIndicator mCircleFlowIndicator; // 圆点轮播指示器

	@BindView(id = R.id.menu_outbound_iv, click = true)
	private Button menuOutboundIv;// 出境游

	@BindView(id = R.id.menu_inbound_iv, click = true)
	private Button menuInboundIv;// 国内游

	@BindView(id = R.id.menu_local_iv, click = true)
	private Button menuLocalIv;// 周边游

	@BindView(id = R.id.menu_freedom_iv, click = true)
	private Button menuFreedomIv;// 自由行

	@BindView(id = R.id.menu_province_iv, click = true)
	private Button menuProvinceIv;// 好客山东

	@BindView(id = R.id.menu_ticket_iv, click = true)
	private Button menuTicketIv;// 票务

	@BindView(id = R.id.season_recommend_lv)
	private ListView seasonRecommendLv; // 当季推荐

	@BindView(id = R.id.left_menu_bt, click = true)
	private TextView mLeftMenuTv;

	@BindView(id = R.id.home_page_sv)
	private ScrollView mHomePageSv;// 滚动视图

	@BindView(id = R.id.rl_header)
	private RelativeLayout mHeaderView;// 首页标题
	@BindView(id = R.id.refresh_root)
	private PullToRefreshLayout refreshLayout;
	
	/**
	 * Filled only by Datadeal, so it stays null until a cached or network response has been
	 * parsed.
	 */
	private List<BannerInfoModel> mBannerList; // Banner图数据List

	/**
	 * The item click handler reads this list by position, so it must stay in step with the adapter
	 * set on seasonRecommendLv.
	 */
	private List<RouteListModel> mRouteList; // 当季推荐List
	/**
	 * Also copied into GlobalUtil.mHotSearchList and passed to the search screen, so it is shared
	 * beyond this fragment.
	 */
	private ArrayList<String> mHotSearchList; // 热门搜索List

	private Intent mIntent;
	private KJHttp mKJHttp = new KJHttp();
	private HttpCache httpcache = HttpCache.create();
	private KJStringParams mKJStringParams = new KJStringParams();
	private NetWork mNetWork;
	private MainService mainService = new MainService();
	/**
	 * Holds the home response split into sections: index 0 banners, 1 seasonal routes, 2 hot
	 * searches.
	 */
	private String[] mResponseArray = new String[3];
	/**
	 * Created on demand and reset to null when dismissed, so each start gets a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;
	private ProgressDialog mProgressDialog;

	public HomeFragment() {
		super();
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootLayout = inflater.inflate(R.layout.fragment_home, null);
		return mRootLayout;
	}

	private View mRootLayout;
	private String res;

	@Override
	protected void initData() {
		super.initData();
		// A cache hit is drawn at once, so the screen has content before the network request
		// returns.
		res = httpcache.getDataFromCache("http://www.travel.example/Home/Mobile/indexInfo");
		if (res != null) {
			Datadeal(res);
			getAppData();
		} else {
			getAppData();
		}

		// This runs after the request is posted, so the dialog opens even when cached data is
		// already on screen.
		startProgressDialog();
	}

	/**
	 * Parses one home response into the three sections; if json2Array returns null, no view
	 * changes. An empty banner or route list keeps the previous adapter, and mRouteList with it.
	 */
	private void Datadeal(String res) {
		mResponseArray = mainService.json2Array(res);

		if (mResponseArray != null) {
			mBannerList = mainService.decodeBannerList(mResponseArray[0]);
			if (mBannerList != null && mBannerList.size() > 0) {

				mBannerViewFlow.setAdapter(new BannerAdapter(getActivity(), mBannerList));
				// The side buffer equals the banner count, so 4 banners keep 4 pages buffered on
				// each side.
				mBannerViewFlow.setmSideBuffer(mBannerList.size());
				// Starts far from position zero so the carousel can be swiped backward right away.
				// 4 banners give position 4000, a multiple of the count.
				mBannerViewFlow.setSelection(mBannerList.size() * 1000);
				mBannerViewFlow.setFlowIndicator(mCircleFlowIndicator);
				// Auto-advance runs every 4500 ms after the timer is started on the next line.
				mBannerViewFlow.setTimeSpan(4500L);
				mBannerViewFlow.startAutoFlowTimer();
			}

			List<RouteListModel> routeList = mainService.decodeSRLData(mResponseArray[1]);
			if (routeList != null && routeList.size() > 0) {
				mRouteList = routeList;
				seasonRecommendLv.setAdapter(new RouteListAdapter(getActivity(), mRouteList));
			}

			mHotSearchList = mainService.decodeHotSearch(mResponseArray[2]);
			// Publishes the list through a static field, so other screens can read the latest hot
			// searches without this fragment.
			GlobalUtil.mHotSearchList = mHotSearchList;
		}
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		mHeaderSearchView.setEditFocusEnable(false);
		mHeaderSearchView.setSearchClickListener(this);
		// The sliding menu ignores drags that start on the carousel and on the header, so a
		// horizontal swipe there does not open a side menu.
		HomeActivity.mSlidingMenu.addIgnoredView(mBannerViewFlow);
		HomeActivity.mSlidingMenu.addIgnoredView(mHeaderView);

		// Keeping the list unfocusable stops it from taking focus and scrolling the outer
		// ScrollView when its adapter is set.
		seasonRecommendLv.setFocusable(false);
		seasonRecommendLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), RouteDetailActivity.class);
				// The route id is sent as a string under "lineId", and the price is sent with it.
				intent.putExtra("lineId",
						Integer.toString(mRouteList.get(position).getId()));
				intent.putExtra("price", mRouteList.get(position).getPrice());
				startActivity(intent);
			}
		});
		refreshLayout.setOnRefreshListener(this);

	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// Each category button opens the route list with a numeric type code and a title. The left
		// menu sends the same code and title pairs.
		case R.id.menu_outbound_iv:
			mIntent = new Intent(getActivity(), RouteListActivity.class);
			mIntent.putExtra("type", "2");
			mIntent.putExtra("title", "出境游");
			startActivity(mIntent);
			break;
		case R.id.menu_inbound_iv:
			mIntent = new Intent(getActivity(), RouteListActivity.class);
			mIntent.putExtra("type", "3");
			mIntent.putExtra("title", "国内游");
			startActivity(mIntent);
			break;
		case R.id.menu_local_iv:
			mIntent = new Intent(getActivity(), RouteListActivity.class);
			mIntent.putExtra("type", "4");
			mIntent.putExtra("title", "周边游");
			startActivity(mIntent);
			break;
		case R.id.menu_freedom_iv:
			mIntent = new Intent(getActivity(), RouteListActivity.class);
			mIntent.putExtra("type", "1");
			mIntent.putExtra("title", "自由行");
			startActivity(mIntent);
			break;
		case R.id.menu_province_iv:
			mIntent = new Intent(getActivity(), RouteListActivity.class);
			mIntent.putExtra("type", "5");
			mIntent.putExtra("title", "好客山东");
			startActivity(mIntent);
			break;
		case R.id.menu_ticket_iv:
			mIntent = new Intent(getActivity(), TicketActivity.class);
			startActivity(mIntent);
			break;
		case R.id.left_menu_bt:
			((HomeActivity) getActivity()).getSlidingMenu().toggle();
			break;
		// The click comes from the search header, which gets this fragment as its click listener
		// in initWidget. The hot-search list is null if no response has been parsed yet.
		case R.id.search_content_et:
			mIntent = new Intent(getActivity(), GlobalSearchActivity.class);
			mIntent.putStringArrayListExtra("hotSearchList", mHotSearchList);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		// Posts the home request on every resume, including the first, right after initData has
		// posted one.
		getAppData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	private void getAppData() {
		// The request carries mKJStringParams, which nothing in this class fills in.
		mKJHttp.urlPost("http://www.travel.example/Home/Mobile/indexInfo", mKJStringParams, new StringCallBack() {

			@Override
			public void onSuccess(String json) {
				// The raw response goes into the cache before parsing, so the next initData can
				// show it.
				httpcache.add("http://www.travel.example/Home/Mobile/indexInfo", json);
				Datadeal(json);
				stopProgressDialog();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ViewInject.toast("网络异常");
				stopProgressDialog();
			}
		});
	}

	/**
	 * 展示进度
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/**
	 * 隐藏进度
	 */
	private void stopProgressDialog() {
		// Also safe when called twice, because the field is cleared after the dialog is dismissed.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Same request as getAppData, but it also ends the pull state, with SUCCEED on success and FAIL
	 * on failure, on both paths.
	 */
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		mKJHttp.urlPost("http://www.travel.example/Home/Mobile/indexInfo", mKJStringParams, new StringCallBack() {

			@Override
			public void onSuccess(String json) {
				// The order is reversed from getAppData: parse first, then cache. Either way the
				// stored response is the one just shown.
				Datadeal(json);
				httpcache.add("http://www.travel.example/Home/Mobile/indexInfo", json);
				// 刷新成功
				refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				stopProgressDialog();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Unlike getAppData, this shows a standard Toast on the activity instead of
				// ViewInject.toast.
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
				stopProgressDialog();
				// 刷新失败
				refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
			}

		});

	}

}
