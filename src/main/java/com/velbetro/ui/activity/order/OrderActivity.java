/*
 * Hosts an OrderListFragment in the R.id.orderList container under a header titled with the
 * route-order caption. The header back button opens PersonalCenterActivity and closes this screen,
 * but the hardware Back key only closes it.
 */
package com.velbetro.ui.activity.order;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.ui.activity.my.PersonalCenterActivity;
import com.velbetro.ui.fragment.order.OrderListFragment;
import com.velbetro.utils.GlobalUtil;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class OrderActivity extends KJFragmentActivity {

	/**
	 * Fragment placed into the container when the layout is set, and used only if it is not null.
	 */
	public BaseFragment content = new OrderListFragment();

	@BindView(id = R.id.header_title_tv)
	private TextView header_title_tv;

	@BindView(click = true, id = R.id.left_back_tv)
	private TextView backbtn;

	/* 设置Fragment容器 */
	public void setRootView() {
		this.setBackListener(false);
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order);
		if (content != null) {
			changeFragment(content);
		}
	}

	@Override
	protected void initData() {
		super.initData();

		header_title_tv.setText("线路订单");
	}

	/* 点击事件 */
	public void onClick(View v) {
		super.onClick(v);
		// Taps that GlobalUtil.isFastDoubleClick reports as quick repeats are ignored.
		if (!GlobalUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.left_back_tv:
				Intent intent = new Intent(this, PersonalCenterActivity.class);
				startActivity(intent);
				finish();
				break;

			}
		}
	}

	@Override
	public void changeFragment(BaseFragment targetFragment) {
		// Every fragment change made through this method goes into the R.id.orderList container.
		changeFragment(R.id.orderList, targetFragment);
	}

	/* 按返回键，系统设置 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean resu = false;
		// Only the first Back press closes the screen and consumes the event. Key repeats and
		// other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			this.finish();
			resu = true;
		} else {
			resu = super.onKeyDown(keyCode, event);
		}
		return resu;
	}
}
