/*
 * Shows a route's management text under a header title, both taken from the fragment arguments,
 * and closes the host activity when the back label is tapped.
 */
package com.velbetro.ui.fragment.route;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbetro.R;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class RouteManageFragment extends BaseFragment {
	public final static String TAG = RouteManageFragment.class.getSimpleName();
	@BindView(id = R.id.route_manage)
	private TextView route_manage;
	@BindView(click = true, id = R.id.left_back_tv)
	private TextView route_line_back;
	@BindView(id = R.id.header_title_tv)
	private TextView header_title_tv;
	private String deatail;

	@Override
	protected View inflaterView(LayoutInflater inflate, ViewGroup parent,
			Bundle savedInstanceState) {

		return inflate.inflate(R.layout.fragment_route_manage, null);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		Bundle bundle = getArguments();
		this.deatail = bundle.getString("detail");
		// The body is set only when "routemanage" is present, otherwise the view keeps its layout
		// text. If the text contains the upper-case tag, only that form is turned into newlines,
		// so a string mixing both tag forms keeps its "<br/>" tags.
		if(bundle.getString("routemanage")!=null){
			String routemanage;
			if(bundle.getString("routemanage").contains("<BR>")){
				routemanage = bundle.getString("routemanage").replace("<BR>", "\n");
			}else {
				routemanage = bundle.getString("routemanage").replace("<br/>", "\n");
			}
			route_manage.setText(routemanage);
		}
		// Runs even when "detail" is absent, in which case null is passed as the title.
		header_title_tv.setText(this.deatail);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_back_tv:
			getActivity().finish();
			break;

		default:
			break;
		}
	}

}
