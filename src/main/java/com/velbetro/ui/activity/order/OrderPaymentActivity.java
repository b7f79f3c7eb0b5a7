/*
 * Shows an order's name, price and code from the launching intent. When the payment option is
 * tapped, it hands the order type, id and price to PaymentGateway.pay. Only a PAID result closes
 * the screen; any other result leaves it open so the user can try again.
 */
package com.velbetro.ui.activity.order;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.payment.standin.PaymentGateway;
import com.velbetro.R;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.ViewInject;
import org.kymjs.aframe.ui.activity.BaseActivity;

/**
 * 订单支付：显示订单，选择支付方式后交给支付服务
 */
public class OrderPaymentActivity extends BaseActivity {
	@BindView(id = R.id.header_title_tv)
	private TextView mHeaderTitleTv;
	@BindView(id = R.id.left_back_tv, click = true)
	private TextView mLeftBackTv;
	@BindView(id = R.id.order_name)
	private TextView mOrderName;
	@BindView(id = R.id.order_price)
	private TextView mOrderPrice;
	@BindView(id = R.id.order_productName_tv)
	private TextView mOrderCode;
	@BindView(id = R.id.alipay_layout, click = true)
	private LinearLayout mPayLayout;

	private String mId;
	private double mPrice;
	private int mOrderType;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_order_payment);
	}

	@Override
	protected void initData() {
		super.initData();
		Intent intent = getIntent();
		mId = intent.getStringExtra("id");
		// Defaults to 0 when the extra is absent, so a missing price shows as ￥0.0 and is passed
		// to pay as 0.
		mPrice = intent.getDoubleExtra("price", 0);
		// Defaults to 0 when absent, which matches neither ORDER_TYPE_ROUTE (1) nor
		// ORDER_TYPE_TICKET (2).
		mOrderType = intent.getIntExtra("orderType", 0);
		mHeaderTitleTv.setText("订单支付");
		mOrderName.setText(intent.getStringExtra("name"));
		mOrderPrice.setText("￥" + mPrice);
		mOrderCode.setText("订单号：" + intent.getStringExtra("code"));
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.alipay_layout:
			// equals is called on the constant, so a null result counts as not paid instead of
			// throwing.
			if (PaymentGateway.PAID.equals(PaymentGateway.pay(mOrderType, mId, mPrice))) {
				ViewInject.toast("支付成功！");
				finish();
			} else {
				ViewInject.toast("支付未完成，订单仍待支付");
			}
			break;
		case R.id.left_back_tv:
			finish();
			break;
		default:
			break;
		}
	}
}
