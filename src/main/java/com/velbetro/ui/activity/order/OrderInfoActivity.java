/*
 * Shows one route order. It builds a {userId, orderId} request from the launching intent's extras,
 * fetches the detail through the shared NetWork instance, decodes it into an OrderModel and fills
 * the views. The same stored params are reused to cancel the order. The decoded OrderModel
 * supplies the extras for the payment screen. The payment handler reads mOrder, which stays null
 * until a load succeeds.
 */
package com.velbetro.ui.activity.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.config.AppConfig;
import com.velbetro.model.order.OrderModel;
import com.velbetro.model.order.OrderPriceDetail;
import com.velbetro.network.NetWork;
import com.velbetro.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.bitmap.KJBitmap;
import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.http.StringCallBack;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.ViewInject;
import org.kymjs.aframe.ui.activity.BaseActivity;

/**
 * 线路订单详情
 */
public class OrderInfoActivity extends BaseActivity {
	@BindView(id = R.id.header_title_tv)
	private TextView mHeaderTitleTv;
	@BindView(id = R.id.left_back_tv, click = true)
	private TextView mLeftBackTv;
	@BindView(id = R.id.orderinfo_img)
	private ImageView mImage;
	@BindView(id = R.id.orderinfo_rout)
	private TextView mLineName;
	@BindView(id = R.id.orderinfo_travel)
	private TextView mState;
	@BindView(id = R.id.orderinfo_serialNum)
	private TextView mSerialNum;
	@BindView(id = R.id.orderinfo_go_time)
	private TextView mGoTime;
	@BindView(id = R.id.orderinfo_ple_num)
	private TextView mPeople;
	@BindView(id = R.id.orderinfo_name)
	private TextView mContactName;
	@BindView(id = R.id.orderinfo_phone)
	private TextView mContactPhone;
	@BindView(id = R.id.orderinfo_fare)
	private TextView mFare;
	@BindView(id = R.id.orderinfo_premiums)
	private TextView mPremiums;
	@BindView(id = R.id.orderinfo_single_room)
	private TextView mSingleRoom;
	@BindView(id = R.id.orderinfo_tatal_price)
	private TextView mTotalPrice;
	@BindView(id = R.id.orderinfo_payment_btn, click = true)
	private Button mPayBtn;
	@BindView(id = R.id.orderinfo_cancle_order, click = true)
	private Button mCancelBtn;

	/**
	 * Null until showOrder decodes a successful response.
	 */
	private OrderModel mOrder;
	/** {userId, orderId} as "param", for the detail and for cancelling. */
	private KJStringParams mParams = new KJStringParams();

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_order_info);
	}

	@Override
	protected void initData() {
		super.initData();
		mHeaderTitleTv.setText("订单详情");
		Intent intent = getIntent();
		// The image and serial number come from the extras so they appear before the request
		// answers. showOrder later overwrites the serial number with the server's value.
		KJBitmap.create().display(mImage, intent.getStringExtra("image"));
		mSerialNum.setText(intent.getStringExtra("serialNum"));
		JSONObject param = new JSONObject();
		try {
			param.put("userId", intent.getStringExtra("userId"));
			param.put("orderId", intent.getStringExtra("orderId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Kept in the field so that cancelOrder posts the same identifiers.
		mParams.put("param", param.toString());
		// The shared instance is set up with init and a result listener before execute starts the
		// request.
		final NetWork netWork = NetWork.getInstance();
		netWork.init(this, "http://203.0.113.10:8088/jhglWebServer/mobile/orderDetail.action", mParams);
		netWork.setOnNetWorkResultListener(new NetWork.OnNetWorkResultListener() {
			@Override
			public void getDataSuccess(String json) {
				try {
					JSONObject res = new JSONObject(json);
					// org.json's getString turns a boolean true into "true", so both a JSON
					// boolean and the string "true" match. A missing key throws and is handled by
					// the catch below.
					if (res.getString("success").equals("true")) {
						showOrder(res.getJSONObject("data"));
						// Success is reported only after showOrder has filled every view. Any
						// exception inside it, such as a missing "people" key, falls to the catch
						// as a no-data error.
						netWork.ConnectState(NetWork.SUCC_GETDATA, "");
					} else {
						netWork.ConnectState(NetWork.ERROR_OTHER, res.getString("msg"));
					}
				} catch (Exception e) {
					netWork.ConnectState(NetWork.ERROR_OTHER, NetWork.ERROR_NO_DATA_MSG);
				}
			}
		});
		netWork.execute();
	}

	private void showOrder(JSONObject data) throws Exception {
		// Decoding the whole data object ignores the keys OrderModel lacks. People, contacts and
		// prices are read from the raw JSON below.
		mOrder = JsonUtils.decode(data.toString(), OrderModel.class);
		mLineName.setText(mOrder.getLineName());
		mState.setText(getString(R.string.order_status, mOrder.getStateName()));
		mSerialNum.setText(mOrder.getSerialNum());
		mGoTime.setText(mOrder.getCreateTime());
		mPeople.setText(data.getInt("people") + "人");
		mContactName.setText(data.getString("contactName"));
		mContactPhone.setText(data.getString("contactPhone"));
		// getString returns the text of priceList whether it is an array or a string holding one,
		// and fromJson then parses that text into a list.
		List<OrderPriceDetail> prices = JsonUtils.fromJson(data.getString("priceList"),
				JsonUtils.createCollectionType(ArrayList.class, OrderPriceDetail.class));
		StringBuilder fare = new StringBuilder();
		for (OrderPriceDetail price : prices) {
			// Price lines with no people are skipped, and each kept line after the first starts on
			// a new line. For example, an adult entry with 2 people and a child entry with 0 gives
			// the single line for adults, ending in "× 2".
			if (price.getPeople() > 0) {
				fare.append(fare.length() > 0 ? "\n" : "").append(price.get_name()).append("：￥")
						.append(price.get_salePrice()).append(" × ").append(price.getPeople());
			}
		}
		mFare.setText(fare);
		mPremiums.setText("￥" + data.getDouble("premiums"));
		mSingleRoom.setText("￥" + data.getDouble("singleRoom"));
		mTotalPrice.setText("￥" + mOrder.getPrice());
		// Payable only for orderType 1 with an amount still uncollected. For example, orderType 1
		// with uncollect 350.0 shows both buttons, while uncollect 0 or orderType 2 hides both.
		boolean payable = mOrder.getOrderType() == 1 && mOrder.getUncollect() > 0;
		mPayBtn.setVisibility(payable ? View.VISIBLE : View.GONE);
		mCancelBtn.setVisibility(payable ? View.VISIBLE : View.GONE);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.orderinfo_payment_btn:
			Intent intent = new Intent(this, OrderPaymentActivity.class);
			intent.putExtra("code", mOrder.getSerialNum());
			intent.putExtra("id", mOrder.getOid());
			intent.putExtra("name", mOrder.getLineName());
			// Put as a double, which OrderPaymentActivity reads back with getDoubleExtra.
			intent.putExtra("price", mOrder.getPrice());
			// Tells the payment screen that this is a route order, as opposed to
			// ORDER_TYPE_TICKET.
			intent.putExtra("orderType", AppConfig.ORDER_TYPE_ROUTE);
			startActivity(intent);
			break;
		case R.id.orderinfo_cancle_order:
			// Cancelling asks for confirmation first. The negative button has no listener, so it
			// only closes the dialog.
			new AlertDialog.Builder(this).setMessage("确定取消订单吗？").setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancelOrder();
						}
					}).show();
			break;
		case R.id.left_back_tv:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 取消订单：成功后通知订单列表刷新并关闭
	 */
	private void cancelOrder() {
		// Posts the same param built for the detail request, so it names the same user and order.
		new KJHttp().urlPost("http://203.0.113.10:8088/jhglWebServer/mobile/cancelOrder.action", mParams, new StringCallBack() {
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject res = new JSONObject(json);
					// Toasted before the success check, so a refused cancel still shows the
					// server's message.
					ViewInject.toast(res.getString("msg"));
					if (res.getString("success").equals("true")) {
						// The "action.list" broadcast is sent before finishing, so the order list
						// can refresh before it is shown again.
						sendBroadcast(new Intent("action.list"));
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
