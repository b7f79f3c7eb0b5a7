/*
 * Builds the left side menu. It has a header with the login avatar and name, and a list of nine
 * fixed entries that open route lists, ticketing and message screens. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, switches the header between logged-in and
 * guest when login or logout actions are broadcast. onCreateView sets the first header state from
 * GlobalUtil.isLogin. The list is filled later in onActivityCreated, and the click handler maps
 * rows by position in the same order.
 */
package com.velbetro.ui.fragment.main;

import android.app.ListFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.ui.activity.company.MessagesActivity;
import com.velbetro.ui.activity.main.HomeActivity;
import com.velbetro.ui.activity.my.PersonalCenterActivity;
import com.velbetro.ui.activity.route.RouteListActivity;
import com.velbetro.ui.activity.ticket.TicketActivity;
import com.velbetro.utils.GlobalUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 左侧菜单
 */
public class LeftMenuFragment extends ListFragment implements View.OnClickListener {

	private Intent mIntent;

	private TextView mLoginNameTv;

	private ImageView mLoginHeadIv;

	/**
	 * Rows are appended in onActivityCreated, and each row's icon and title feed SimpleAdapter
	 * through the keys "menuIcon" and "menuTitle".
	 */
	private List<Map<String, Object>> menuList = new ArrayList<Map<String, Object>>();

	/**
	 * Only two actions reach this receiver, because of the filter built in onCreate. It changes
	 * views, so onCreateView must have run before a broadcast arrives.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action.login")) {
				loginHead(true);
			}
			if (action.equals("action.logout")) {
				loginHead(false);
			}
		}

	};

	public LeftMenuFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.logout");
		intentFilter.addAction("action.login");
		// Registered against the activity in onCreate and removed in onDestroy, so the receiver
		// lives as long as the fragment.
		getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu_left, null);
		mLoginHeadIv = (ImageView) view.findViewById(R.id.login_head_iv);
		mLoginNameTv = (TextView) view.findViewById(R.id.login_name_tv);
		mLoginNameTv.setOnClickListener(this);
		mLoginHeadIv.setOnClickListener(this);
		if (GlobalUtil.isLogin) {
			loginHead(true);
		} else {
			loginHead(false);
		}
		return view;
	}

	/**
	 * Logged in: shows the center avatar and the user's mobile number, or an empty name when there
	 * is no user info or phone. Guest: shows the login avatar and the guest label from resources.
	 */
	private void loginHead(boolean islogin) {
		if (islogin) {
			mLoginHeadIv.setBackgroundResource(R.drawable.center_head);
			if (GlobalUtil.userinfo != null
					&& GlobalUtil.userinfo.getMobilePhone() != null) {
				mLoginNameTv.setText(GlobalUtil.userinfo.getMobilePhone());
			} else {
				mLoginNameTv.setText("");
			}
		} else {
			mLoginHeadIv.setBackgroundResource(R.drawable.login_icon_head);
			mLoginNameTv.setText(getResources().getString(R.string.login_tourist));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// There are exactly nine icons, and the loop indexes this array by title position, so
		// left_menu_names must list at most nine titles in the same order.
		int[] menuIcons = new int[] { R.drawable.menu_icon_home,
				R.drawable.menu_icon_out, R.drawable.menu_icon_in,
				R.drawable.menu_icon_local, R.drawable.menu_icon_province,
				R.drawable.menu_icon_free, R.drawable.menu_icon_ticket,
				R.drawable.menu_icon_guide, R.drawable.menu_icon_news };
		String[] menuTitles = getResources()
				.getStringArray(R.array.left_menu_names);

		Map<String, Object> menuMap;
		// Pairs icon and title by index. The first entry is home, then outbound, inbound, local,
		// province, freedom, ticket, guide and news, which is the order onListItemClick expects.
		for (int i = 0; i < menuTitles.length; i++) {
			menuMap = new HashMap<String, Object>();
			menuMap.put("menuIcon", menuIcons[i]);
			menuMap.put("menuTitle", menuTitles[i]);
			menuList.add(menuMap);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), menuList,
				R.layout.item_menu_left, new String[] { "menuIcon",
						"menuTitle" }, new int[] { R.id.menu_icon_iv,
						R.id.menu_title_tv });
		setListAdapter(simpleAdapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Positions follow the icon and title order built in onActivityCreated. Any other position
		// does nothing.
		switch (position) {
		case 0: // 首页
			// The home entry only toggles the menu closed, because the home screen is already
			// underneath.
			HomeActivity.mSlidingMenu.toggle();;
			break;
		case 1: // 出境游
			// The type codes match those sent by the home screen buttons: 2 outbound, 3 inbound, 4
			// local, 5 province, 1 freedom.
			mIntent = new Intent(getActivity(), RouteListActivity.class);
			mIntent.putExtra("type", "2");
			mIntent.putExtra("title", "出境游");
			startActivity(mIntent);
			break;
		case 2: // 国内游
			mIntent = new Intent(getActivity(), RouteListActivity.class);
			mIntent.putExtra("type", "3");
			mIntent.putExtra("title", "国内游");
			startActivity(mIntent);
			break;
		case 3: // 周边游
			mIntent = new Intent(getActivity(), RouteListActivity.class);
			mIntent.putExtra("type", "4");
			mIntent.putExtra("title", "周边游");
			startActivity(mIntent);
			break;
		case 4: // 好客山东
			mIntent = new Intent(getActivity(), RouteListActivity.class);
			mIntent.putExtra("type", "5");
			mIntent.putExtra("title", "好客山东");
			startActivity(mIntent);
			break;
		case 5: // 自由行
			mIntent = new Intent(getActivity(), RouteListActivity.class);
			mIntent.putExtra("type", "1");
			mIntent.putExtra("title", "自由行");
			startActivity(mIntent);
			break;
		case 6: // 票务
			mIntent = new Intent(getActivity(), TicketActivity.class);
			startActivity(mIntent);
			break;
		case 7: // 指南
			// Guide and latest news both open MessagesActivity and differ only in typeId, 2 or 1.
			// The right menu uses 3 for notices.
			mIntent = new Intent(getActivity(), MessagesActivity.class);
			mIntent.putExtra("typeId", "2");
			startActivity(mIntent);
			break;
		case 8: // 最新动态
			mIntent = new Intent(getActivity(), MessagesActivity.class);
			mIntent.putExtra("typeId", "1");
			startActivity(mIntent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The avatar and the name both open the personal center, whether or not the user is logged
		// in.
		case R.id.login_head_iv:
			startActivity(new Intent(getActivity(), PersonalCenterActivity.class));
			break;
		case R.id.login_name_tv:
			startActivity(new Intent(getActivity(), PersonalCenterActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

}
