/*
 * Builds the right side menu. A header image opens login, and a string list from resources opens
 * collections, password change, notices, feedback, about and order screens. The list adapter is
 * set in onActivityCreated, after onCreateView has inflated the layout and attached the header
 * click. onListItemClick maps rows to screens by position, so the resource array order and the
 * switch cases must stay aligned.
 */
package com.velbetro.ui.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.velbetro.R;
import com.velbetro.ui.activity.about.AboutActivity;
import com.velbetro.ui.activity.company.MessagesActivity;
import com.velbetro.ui.activity.my.FeedbackActivity;
import com.velbetro.ui.activity.my.LoginActivity;
import com.velbetro.ui.activity.my.MyCollectListActivity;
import com.velbetro.ui.activity.my.PwdReviseActivity;
import com.velbetro.ui.activity.order.OrderActivity;
import com.velbetro.ui.activity.order.TicketOrderListActivity;

/**
 * 右侧菜单
 */
public class RightMenuFragment extends ListFragment implements View.OnClickListener {

	private Intent mIntent;

	private ImageView loginRegisterIv;

	public RightMenuFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu_right, null);
		loginRegisterIv = (ImageView) view.findViewById(R.id.login_register_iv);

		loginRegisterIv.setOnClickListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Each title is bound to menu_title_tv in item_menu_right, and a title's index here is its
		// click position below.
		String[] menus = getResources().getStringArray(R.array.right_menu_names);
		ArrayAdapter<String> menuAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_menu_right,
				R.id.menu_title_tv, menus);
		setListAdapter(menuAdapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Positions 0 and 1 both open the collection list, with "line" or "ticket" as typeId. Any
		// position without a case, including 5 and 6, does nothing.
		switch (position) {
		case 0: // 我的收藏
			mIntent = new Intent(getActivity(), MyCollectListActivity.class);
			mIntent.putExtra("typeId", "line");
			startActivity(mIntent);
			break;
		case 1:
			mIntent = new Intent(getActivity(), MyCollectListActivity.class);
			mIntent.putExtra("typeId", "ticket");
			startActivity(mIntent);
			break;
		case 2: // 密码修改
			startActivity(new Intent(getActivity(), PwdReviseActivity.class));
			break;
		case 3: // 我的通知
			// Notices share MessagesActivity with the left menu's guide and news entries, and
			// typeId "3" selects them.
			mIntent = new Intent(getActivity(), MessagesActivity.class);
			mIntent.putExtra("typeId", "3");
			startActivity(mIntent);
			break;
		case 4: // 意见反馈
			mIntent = new Intent(getActivity(), FeedbackActivity.class);
			startActivity(mIntent);
			break;
		case 7: // 关于
			mIntent = new Intent(getActivity(), AboutActivity.class);
			startActivity(mIntent);
			break;
		case 8: // 线路订单
			// Route orders and ticket orders go to separate activities, OrderActivity and
			// TicketOrderListActivity.
			mIntent = new Intent(getActivity(), OrderActivity.class);
			startActivity(mIntent);
			break;
		case 9: // 票务订单
			mIntent = new Intent(getActivity(), TicketOrderListActivity.class);
			startActivity(mIntent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_register_iv: // 登陆注册
			// The login screen opens on every tap, whatever the current login state.
			startActivity(new Intent(getActivity(), LoginActivity.class));
			break;

		default:
			break;
		}
	}

}
