/*
 * Hosts the route detail fragment in a window without a title bar.
 */
package com.velbetro.ui.activity.route;

import android.view.Window;

import com.velbetro.R;
import com.velbetro.ui.fragment.route.RouteDetailFragment;

import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * 线路详情：RouteDetailFragment 读取本页的 "lineId" 和 "price"
 */
public class RouteDetailActivity extends KJFragmentActivity {

	@Override
	public void setRootView() {
		// Must come before setContentView, or Android throws when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_route_detail);
		changeFragment(new RouteDetailFragment());
	}

	@Override
	public void changeFragment(BaseFragment targetFragment) {
		// Every fragment switch in this activity goes into the route_detail container.
		super.changeFragment(R.id.route_detail, targetFragment);
	}
}
