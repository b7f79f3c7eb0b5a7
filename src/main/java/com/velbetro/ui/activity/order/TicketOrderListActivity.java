/*
 * Shows the signed-in user's ticket orders as a list and opens an order's details when one is
 * tapped. initWidget reads the user from the "userInfo" preferences and fills the shared paramObj
 * with the orderList method and the user id. It then loads the first batch through the NetWork
 * singleton, which builds a fresh adapter over the returned list. Scrolling to the end calls
 * refreshData, which sends paramObj again with startIndex set to the number of orders already held
 * and appends the next batch. The isLast flag from the latest successful reply decides whether
 * another batch is asked for.
 */
package com.velbetro.ui.activity.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.velbetro.R;
import com.velbetro.model.UserMessage;
import com.velbetro.model.order.TicketOrderModel;
import com.velbetro.network.NetWork;
import com.velbetro.service.UserService;
import com.velbetro.ui.adapter.TicketOrderListAdapter;
import com.velbetro.utils.GlobalUtil;
import com.velbetro.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.StringCallBack;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.BaseActivity;
import org.kymjs.aframe.ui.widget.KJListView;
import org.kymjs.aframe.ui.widget.KJRefreshListener;

/**
 * 订单列表界面
 */
public class TicketOrderListActivity extends BaseActivity {

	@BindView(id = R.id.left_back_tv, click = true)
	private TextView left_back_tv;
	@BindView(id = R.id.header_title_tv)
	private TextView header_title_tv;
	@BindView(id = R.id.ticket_order_listview)
	private KJListView ticket_order_listview;
	/**
	 * Orders shown by the adapter. The first-batch reply replaces this list outright and each
	 * later batch is appended to it, so its size is the offset of the next batch.
	 */
	private List<TicketOrderModel> ticket_order_list = new ArrayList<TicketOrderModel>();
	private TicketOrderListAdapter adapter;
	private UserService userService = new UserService();
	private KJHttp kjHttp = new KJHttp();
	/**
	 * Request body shared by the first load and every later batch. Keys put into this JSONObject
	 * stay until removed, so a startIndex from an earlier scroll survives into a repeated setup.
	 */
	private JSONObject paramObj = new JSONObject();
	/**
	 * Starts at 1 and goes up by one for each batch requested after the isLast check; its value is
	 * written to the log after each load-more.
	 */
	private int page = 1;
	/**
	 * Set from the isLast field of each successful reply. Once it is true, refreshData sends
	 * nothing more and only shows the no-more text.
	 */
	private boolean isLast = false;

	@Override
	public void setRootView() {
		setBackListener(false);
		setContentView(R.layout.activity_ticket_order_list);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent to a running instance repeats the whole setup: it re-registers the
		// listeners and reloads the first batch for the stored user.
		initWidget();
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		header_title_tv.setText(getResources().getString(
				R.string.ticket_order_title));
		SharedPreferences sp = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// The stored user must be present, because its uid is read straight away below.
		final UserMessage user = userService.getShare(sp);
		try {
			paramObj.put("method", "orderList");
			paramObj.put("fromUserId", user.getUid());
			// The first page starts at the first order, whatever later pages asked for before.
			paramObj.remove("startIndex");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Only pull-up loading is enabled, so onLoadMore is the path that fetches further batches;
		// both callbacks do the same work.
		ticket_order_listview.setPullLoadEnable(true);
		ticket_order_listview.setPullRefreshEnable(false);
		ticket_order_listview.setOnRefreshListener(new KJRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
				ticket_order_listview.stopRefreshData();
				Log.i("ticket", "page:" + page);
			}

			@Override
			public void onLoadMore() {
				refreshData();
				ticket_order_listview.stopRefreshData();
				Log.i("ticket", "page:" + page);
			}
		});
		ticket_order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TicketOrderListActivity.this,
						TicketOrderInfoActivity.class);
				// List positions are one ahead of list indexes, so position 1 opens the order at
				// index 0.
				intent.putExtra("orderId", ticket_order_list.get(position - 1)
						.getId());
				Log.i("ticket",
						ticket_order_list.get(position - 1).getId() + "");
				startActivity(intent);
			}
		});
		final NetWork netWork = NetWork.getInstance();
		// The request body is encoded from paramObj at this point, once per setup; later batches
		// encode their own body through kjHttp.
		netWork.init(this, "http://www.order-host.example/Service/Mobile/index",
				GlobalUtil.getPhpServerKJParam(paramObj));
		netWork.setOnNetWorkResultListener(new NetWork.OnNetWorkResultListener() {
			@Override
			public void getDataSuccess(String data) {
				try {
					JSONObject res = new JSONObject(data);
					if (res.getInt("flag") == 1) {
						isLast = res.getBoolean("isLast");
						// The first batch replaces the held list and gets a new adapter, which
						// drops any orders appended earlier.
						ticket_order_list = JsonUtils.fromJson(
								res.getString("list"), JsonUtils
										.createCollectionType(ArrayList.class,
												TicketOrderModel.class));
						// An empty first batch is reported to NetWork as the no-data error instead
						// of being shown as an empty list.
						if (ticket_order_list.size() == 0) {
							netWork.ConnectState(NetWork.ERROR_OTHER, NetWork.ERROR_NO_DATA_MSG);
						} else {
							adapter = new TicketOrderListAdapter(
									aty, ticket_order_list);
							ticket_order_listview.setAdapter(adapter);
							netWork.ConnectState(NetWork.SUCC_GETDATA, "");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse failure, such as a missing flag, isLast or list key, is reported
					// in the same way as an empty batch.
					netWork.ConnectState(NetWork.ERROR_OTHER, NetWork.ERROR_NO_DATA_MSG);
				}

			}
		});
		netWork.execute();
	}

	/**
	 * 刷新数据
	 * 
	 */
	private void refreshData() {
		if (isLast) {
			ticket_order_listview.setLoadMoreText("没有更多数据");
			ticket_order_listview.stopRefreshData();
		} else {
			page++;
			try {
				// The next batch starts at the number of orders already held; with 10 orders
				// shown, startIndex is 10.
				paramObj.put("startIndex", ticket_order_list.size());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			kjHttp.urlPost("http://www.order-host.example/Service/Mobile/index",
					GlobalUtil.getPhpServerKJParam(paramObj),
					new StringCallBack() {
						@Override
						public void onSuccess(String json) {
							// A null or empty body is ignored and shows no message.
							if (json != null && !"".equals(json)) {
								try {
									JSONObject res = new JSONObject(json);
									if (res.getInt("flag") == 1) {
										isLast = res.getBoolean("isLast");
										List<TicketOrderModel> list = JsonUtils
												.fromJson(
														res.getString("list"),
														JsonUtils
																.createCollectionType(
																		ArrayList.class,
																		TicketOrderModel.class));
										// An empty batch shows the final-data notice and a toast.
										// The addAll below then adds nothing.
										if (list.size() == 0) {
											ticket_order_listview
													.setLoadMoreText("当前加载已是最终数据！");
											ticket_order_listview
													.stopRefreshData();
											Toast.makeText(
													TicketOrderListActivity.this,
													"当前加载已是最终数据",
													Toast.LENGTH_SHORT).show();
										}
										// Appends to the list the adapter was built from, then
										// asks the adapter to redraw.
										ticket_order_list.addAll(list);
										adapter.refresh();
									} else {
										Toast.makeText(
												TicketOrderListActivity.this,
												"数据加载失败！",
												Toast.LENGTH_SHORT).show();
									}

								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(
											TicketOrderListActivity.this,
											"数据加载失败！",
											Toast.LENGTH_SHORT).show();
								}
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// A transport failure only runs the default handling. No toast is
							// shown and page keeps its raised value.
							super.onFailure(t, errorNo, strMsg);

						}
					});
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// 左上角返回
		case R.id.left_back_tv:
			finish();
			break;

		default:
			break;
		}
	}
}
