/*
 * Shows the signed-in user's orders in a list filtered by one of three tabs, and opens an order's
 * detail screen when a row is tapped. A tab click, the "action.list" broadcast or the retry button
 * each leads to initOrderDate, which posts the shared JSONObject obj after judgecolor has stored
 * the tab's filter in it. Every outcome goes through ConnectState, which switches between the
 * status panel and the list after a short delay. obj, kjstringparms and orderList are shared by
 * all requests, so the reply handlers compare against the sent request text to ignore replies for
 * a tab that is no longer selected.
 */
package com.velbetro.ui.fragment.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.model.UserMessage;
import com.velbetro.model.order.OrderModel;
import com.velbetro.network.NetWork;
import com.velbetro.service.UserService;
import com.velbetro.ui.activity.order.OrderInfoActivity;
import com.velbetro.ui.adapter.OrderListAdapter;
import com.velbetro.utils.GlobalUtil;
import com.velbetro.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.http.StringCallBack;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * 订单列表
 */
@SuppressWarnings("deprecation")
public class OrderListFragment extends BaseFragment {

	@BindView(id = R.id.order_pager_list)
	private ListView orderlistView;
	/**
	 * Replaced as a whole by each successful reply; the item click handler indexes into it, so it
	 * must stay the list the adapter was built from.
	 */
	private List<OrderModel> orderList;
	private OrderListAdapter orderAdapter;
	@BindView(id = R.id.net_lay)
	private RelativeLayout view;
	@BindView(id = R.id.network_progressBar)
	private ProgressBar progressPbar;
	@BindView(id = R.id.linear)
	private LinearLayout linear;
	@BindView(id = R.id.img)
	private ImageView img;
	@BindView(id = R.id.tip)
	private TextView tipTv;
	private String userId;
	@BindView(click = true, id = R.id.btn_again)
	private Button againBtn;
	
	/**
	 * Status codes passed to ConnectState; each one selects a different panel layout.
	 */
	public static final int ERROR_NETWORK = 1;
	public static final int ERROR_OTHER = 2;
	public static final int SUCC_GETDATA = 3;
	
	public static final String ERROR_NETWORK_MSG="网络连接失败";
	public static final String ERROR_NO_DATA_MSG="暂无数据!";
	private SharedPreferences sp;
	private UserMessage userinfo;
	/**
	 * Request body reused for every load: judgecolor sets its ostate field and initOrderDate adds
	 * userId before each post.
	 */
	private JSONObject obj=new JSONObject();
	private UserService userService=new UserService();
	@BindView(id =R.id.waitdeal)
	private ImageView waitdeal;
	@BindView(id =R.id.waittravel)
	private ImageView waittravel;
	@BindView(id =R.id.all)
	private ImageView alltour;
	@BindView(click = true, id = R.id.order_pending)
	private TextView pending;
	@BindView(click = true, id = R.id.order_wait_travel)
	private TextView wait_travel;
	@BindView(click = true, id = R.id.order_all)
	private TextView order_all;
	/**
	 * One client and one parameter set are reused, and each load overwrites the param entry.
	 */
	KJHttp kjhttp = new KJHttp();
	KJStringParams kjstringparms = new KJStringParams();
	private Handler handler = new Handler();
	private NetWork mNetWork;
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order_list, null);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; the two must stay paired, because
        // unregistering a receiver that was never registered throws.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.list");
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads with whatever filter obj currently holds, so an outside broadcast refreshes
            // the tab that is on screen.
            if (intent.getAction().equals("action.list")) {
                initOrderDate();
            }
        }
    };

	
	private void initTextView(){
		pending.setOnClickListener(new MyOnClickListener());
		wait_travel.setOnClickListener(new MyOnClickListener());
		order_all.setOnClickListener(new MyOnClickListener());
	}
	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		// Reads the saved user; userId stays null when no user comes back, and that null is what
		// later goes into the request.
		sp = this.getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userinfo = userService.getShare(sp);
		if (!"".equals(userinfo) && userinfo != null) {
			userId = userinfo.getUid();
		}
		initTextView();
		// judgecolor must run before initOrderDate so that the first request already carries the
		// first tab's ostate value.
		judgecolor(1);
		initOrderDate();
		orderlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("userId", userId);
				// position indexes orderList directly, which holds because the adapter was built
				// from that same list.
				intent.putExtra("orderId", orderList.get(position).getOid());
				intent.putExtra("serialNum", orderList.get(position).getSerialNum());
				intent.putExtra("image", orderList.get(position).getImagePath());
				intent.setClass(getActivity(), OrderInfoActivity.class);
				startActivity(intent);
			}
		});
	}
		public class MyOnClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				// Each tab first updates its highlight and filter, then reloads; the order matters
				// because initOrderDate reads obj.
				switch (v.getId()) {
				case R.id.order_pending:
					// 待处理
					judgecolor(1);
					initOrderDate();
					break;
				case R.id.order_wait_travel:
					// 待出游
					judgecolor(2);
					initOrderDate();
					break;
				case R.id.order_all:
					// 全部游
					judgecolor(3);
					initOrderDate();
					break;

				default:
					break;
				}
			}
		}
	/**
	 * 判断按钮的状态
	 */
	  public void  judgecolor(int m){
		// Colours the chosen tab's text and indicator bar blue, greys the other two, and stores
		// that tab's ostate value in obj: tab 1 puts "3", tab 2 puts "5", tab 3 puts "0". Any
		// other m changes nothing, so the previous filter stays in place.
		switch(m){
		case 1:
			
				pending.setTextColor(getResources().getColor(R.color.common_blue));
				wait_travel.setTextColor(getResources().getColor(R.color.route_price_gray));
				order_all.setTextColor(getResources().getColor(R.color.route_price_gray));
				waitdeal.setBackgroundColor(getResources().getColor(R.color.common_blue));
				waittravel.setBackgroundColor(getResources().getColor(R.color.image_unclick_gray));
				alltour.setBackgroundColor(getResources().getColor(R.color.image_unclick_gray));
				try {
					obj.put("ostate", "3");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		case 2:
			wait_travel.setTextColor(getResources().getColor(R.color.common_blue));
			pending.setTextColor(getResources().getColor(R.color.route_price_gray));
			order_all.setTextColor(getResources().getColor(R.color.route_price_gray));
			waittravel.setBackgroundColor(getResources().getColor(R.color.common_blue));
			waitdeal.setBackgroundColor(getResources().getColor(R.color.image_unclick_gray));
			alltour.setBackgroundColor(getResources().getColor(R.color.image_unclick_gray));
			try {
				obj.put("ostate", "5");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 3:
			order_all.setTextColor(getResources().getColor(R.color.common_blue));
			wait_travel.setTextColor(getResources().getColor(R.color.route_price_gray));
			pending.setTextColor(getResources().getColor(R.color.route_price_gray));
			alltour.setBackgroundColor(getResources().getColor(R.color.common_blue));
			waittravel.setBackgroundColor(getResources().getColor(R.color.image_unclick_gray));
			waitdeal.setBackgroundColor(getResources().getColor(R.color.image_unclick_gray));
			try {
				obj.put("ostate", "0");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}		
	}
	/**
	 * 获取用户的订单 
	 */
	private void initOrderDate() {
		// Shows the progress spinner inside the status panel and hides the list first, so every
		// reload starts from the loading state.
		view.setVisibility(View.VISIBLE);
		orderlistView.setVisibility(View.GONE);
		progressPbar.setVisibility(View.VISIBLE);
		linear.setVisibility(View.GONE);
		// Without a connection no request is sent, and the panel shows the network error with a
		// retry button.
		if (!GlobalUtil
				.isNetworkConnect(getActivity())) {
			ConnectState(ERROR_NETWORK, ERROR_NETWORK_MSG);
		} else {	
		try {
			obj.put("userId", userId);
			} catch (JSONException e1) {
			e1.printStackTrace();
			}
		// The full text of obj, carrying both ostate and userId, is sent as the single param
		// field.
		kjstringparms.put("param", obj.toString());
		// Only the answer for the tab shown last is used.
		final String sent = obj.toString();
		kjhttp.urlPost(
						"http://203.0.113.10:8088/jhglWebServer/mobile/orderList.action",
						kjstringparms, new StringCallBack() {
							@Override
			public void onSuccess(String t) {
			// For example, tab 1 sends ostate 3; if tab 2 is tapped before the reply arrives, obj
			// now holds ostate 5, the two texts differ and this reply is dropped, leaving the
			// newer request to update the screen.
			if (!sent.equals(obj.toString())) {
				return;
			}
			if (t != null && !"".equals(t)) {
					try {
			JSONObject msg = new JSONObject(t);
			// Only the exact text "true" counts as success; getString throws when the key is
			// missing, and that lands in the catch below.
			Boolean success = msg.getString("success").equals(
							"true") ? true : false;
			if (success) {
						// The list field is parsed into an ArrayList of OrderModel, which replaces
						// the previous list before the adapter is rebuilt.
						orderList = JsonUtils
							.fromJson(
								msg.getString("list"),
								JsonUtils
									.createCollectionType(
											ArrayList.class,
											OrderModel.class));
						// An empty list and a false success both show the no-data panel without
						// the retry button.
						if (orderList.size() == 0) {
							ConnectState(ERROR_OTHER, "无线路订单数据");
						} else {
							orderAdapter = new OrderListAdapter(
							getActivity(),
							orderList);
							orderlistView.setAdapter(orderAdapter);
							ConnectState(SUCC_GETDATA, "");
						}
					} else {
							ConnectState(ERROR_OTHER, "无线路订单数据");
					}
							} catch (JSONException e) {
							e.printStackTrace();
							ConnectState(ERROR_OTHER, ERROR_NO_DATA_MSG);
					}
									} else {
										// A null or empty body shows the no-data panel with no
										// message text.
										ConnectState(ERROR_OTHER, "");
													}
													}

															@Override
							public void onFailure(Throwable t,
																int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// A failure is shown only when it belongs to the current filter, the
							// same check as in onSuccess.
							if (sent.equals(obj.toString())) {
								ConnectState(ERROR_OTHER, ERROR_NO_DATA_MSG);;
							}
														}
													});
								}
									}

						@Override
		public void onClick(View v) {
			super.onClick(v);
			// Handles the retry button, which is declared with click = true in its BindView; it
			// reruns the load with the current filter.
			switch (v.getId()) {
				case R.id.btn_again:
					initOrderDate();
					break;
			}
		}
            
					private void ConnectState(final int code, final String msg) {
						// Every state change is posted to the handler with a 500 ms delay, so even
						// an immediate network error leaves the spinner visible briefly.
						// ERROR_NETWORK shows the error image and the retry button; ERROR_OTHER
						// shows the no-data image without it.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								switch (code) {
								case ERROR_NETWORK:
				view.setVisibility(View.VISIBLE);
				orderlistView.setVisibility(View.GONE);
				linear.setVisibility(View.VISIBLE);
				img.setImageResource(R.drawable.error);
				progressPbar.setVisibility(View.GONE);
				againBtn.setVisibility(View.VISIBLE);
				tipTv.setText(msg);
					break;
			case ERROR_OTHER:
			view.setVisibility(View.VISIBLE);
			orderlistView.setVisibility(View.GONE);
			linear.setVisibility(View.VISIBLE);
			img.setImageResource(R.drawable.no_data);
			progressPbar.setVisibility(View.GONE);
			againBtn.setVisibility(View.GONE);
			tipTv.setText(msg);
				break;
			case SUCC_GETDATA:
							// On success only the status panel and the list swap visibility; the
							// progress bar and message inside the hidden panel are left as they
							// were.
							view.setVisibility(View.GONE);
							orderlistView.setVisibility(View.VISIBLE);
				
			}
		}
		}, 500);
		}
		
		@Override
		public void onDestroy() {
	        super.onDestroy();
	        // Pairs with the registration in onCreate.
	        getActivity().unregisterReceiver(mBroadcastReceiver);
	    }


}
