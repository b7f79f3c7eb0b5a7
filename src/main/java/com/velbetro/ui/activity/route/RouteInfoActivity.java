/*
 * Hosts one fragment in the route_info container; setRootView shows the static targetFragment, so
 * callers must set that field before this activity starts.
 */
package com.velbetro.ui.activity.route;

import android.view.Window;

import com.velbetro.R;

import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class RouteInfoActivity extends KJFragmentActivity {

	public static BaseFragment targetFragment;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_route_info);
		changeFragment(targetFragment);
	}
	
	@Override
	public void changeFragment(BaseFragment targetFragment) {
		super.changeFragment(R.id.route_info, targetFragment);
	}
}
