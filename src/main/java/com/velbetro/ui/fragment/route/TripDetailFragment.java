/*
 * Shows a day-by-day trip itinerary in a list and offers a popup day picker that scrolls the list
 * to the chosen day. initWidget builds one row per day from four parallel string arrays in the
 * arguments, and initPopData builds a shorter day-and-line list for the popup adapter. The popup
 * button toggles a window built by initPopuptWindow. The order button stores the line id and price
 * in GlobalUtil, then opens the order screen or the login screen depending on the login flag.
 */
package com.velbetro.ui.fragment.route;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.ui.activity.my.LoginActivity;
import com.velbetro.ui.activity.route.RouteOrderActivity;
import com.velbetro.ui.dialog.CustomTelDialog;
import com.velbetro.utils.GlobalUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class TripDetailFragment extends BaseFragment {
	public final static String TAG = TripDetailFragment.class.getSimpleName();

	@BindView(click = true, id = R.id.popBtn)
	private Button pop;

	@BindView(click = true, id = R.id.left_back_tv)
	private TextView route_line_back;
	@BindView(click = true, id = R.id.route_order_btn)
	private LinearLayout route_order_btn;
	@BindView(click = true, id = R.id.phoneTelBtn)
	private LinearLayout phoneTelBtn;

	@BindView(id = R.id.header_title_tv)
	private TextView header_title_tv;
	private String detail;
	private String Lineid;
    private double singlePrice;
	/**
	 * The touch listener resets this to null after closing the popup, and getPopupWindow builds a
	 * new window only while it is null.
	 */
	private PopupWindow popupWindow;
	/**
	 * These four arrays are parallel and indexed by day. The length of mtrip sets the day count,
	 * so the other three must be at least as long or the loops throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] mtrip;
	private String[] meatery;
	private String[] mscenic;
	private String[] mtripdetail;
	private List<HashMap<String, Object>> mdata;
	@BindView(id = R.id.trip_detail_web)
	private ListView trip_web;
	private SimpleAdapter adapter;
	private SimpleAdapter madapter;
	private ListView listview;
	private List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	/**
	 * Day number picked in the popup, 1-based, matched against the rows' "day" values in DayBreak.
	 */
	private int tripTime;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_trip_detail, null);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		Bundle bundle = getArguments();
		detail = bundle.getString("detail");
		Lineid = bundle.getString("lineId");
        singlePrice = bundle.getDouble("singlePrice");
		mtrip = bundle.getStringArray("mtrip");
		meatery = bundle.getStringArray("meatery");
		mscenic = bundle.getStringArray("mscenic");
		mtripdetail = bundle.getStringArray("mtripdetail");
		header_title_tv.setText(detail);
		// Index 0 becomes day 1, and the "<br/>" tags in the detail text become newlines. The keys
		// match the from-array of the adapter below.
		for (int i = 0; i < mtrip.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			String tripcontent = mtripdetail[i].replace("<br/>", "\n");
			item.put("day", i + 1);
			item.put("mtrip", mtrip[i]);
			item.put("meatery", meatery[i]);
			item.put("mscenic", mscenic[i]);
			item.put("mtripdetail", tripcontent);
			data.add(item);
		}
		// Each key in the String array fills the view whose id sits at the same index in
		// item_trip_detail.
		adapter = new SimpleAdapter(getActivity(), data,
				R.layout.item_trip_detail, new String[] { "day", "mtrip",
						"meatery", "mscenic", "mtripdetail" }, new int[] {
						R.id.trip_detail_day, R.id.trip_detail_line,
						R.id.trip_eatery, R.id.trip_scenic, R.id.trip_detail });
		trip_web.setAdapter(adapter);
		pop.setOnClickListener(popClick);
		// The popup data is built here, so its adapter exists before the first tap on the popup
		// button opens the window.
		initPopData();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Taps that GlobalUtil.isFastDoubleClick reports as too quick after the previous one are
		// ignored for every button handled here.
		if (!GlobalUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.left_back_tv:
				getActivity().finish();
				break;
			case R.id.route_order_btn:
				Intent intet =new Intent();
				
				// Both branches store lineId and singlePrice in GlobalUtil rather than in the
				// intent, so the next screen must read them from there. The login branch also sets
				// finshLogin to 2 before starting the login screen.
				if(GlobalUtil.isLogin){
					GlobalUtil.put("lineId", Lineid);
                    GlobalUtil.put("singlePrice", singlePrice);
					intet.setClass(getActivity(), RouteOrderActivity.class);
					startActivity(intet);
				}else {
					GlobalUtil.put("lineId", Lineid);
                    GlobalUtil.put("singlePrice", singlePrice);
					intet.setClass(getActivity(), LoginActivity.class);
					GlobalUtil.finshLogin = 2;
					startActivity(intet);
				}
				break;
			case R.id.phoneTelBtn:
				new CustomTelDialog(getActivity()).showDialog();
				break;
			default:
				break;
			}
		}
	}

	// 数据设置
	private void initPopData() {
		// Rebuilt on each call, and holds only the day number and line title for the popup rows.
		mdata = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mtrip.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("day", i + 1);
			item.put("mtrip", mtrip[i]);
			mdata.add(item);
		}
		madapter = new SimpleAdapter(getActivity(), mdata,
				R.layout.popup_list_item, new String[] { "day", "mtrip" },
				new int[] { R.id.trip_day, R.id.trip_line });

	}

	protected void initPopuptWindow() {
		// 获取自定义布局文件popup.xml的视图
		View popupWindow_view = getActivity().getLayoutInflater().inflate(
				R.layout.popup, null, false);

		listview = (ListView) popupWindow_view.findViewById(R.id.listview);
        listview.setAdapter(madapter);
		// The width is two thirds of the screen width, e.g. 1080 pixels gives 720. The height
		// comes from the GlobalUtil height fields.
		int screenWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		int screenHeight = getActivity().getWindowManager()
				.getDefaultDisplay().getHeight();
		int status_height = GlobalUtil.getStatusHeight(getActivity());
		// 创建PopupWindow实例
		popupWindow = new PopupWindow(popupWindow_view, screenWidth * 2 / 3,
				GlobalUtil.height - GlobalUtil.title_height
						- GlobalUtil.status_height, true);
		// 动画效果
		popupWindow.setAnimationStyle(R.style.AnimationFade);

		// 获取popupWindow焦点
		popupWindow.setFocusable(true);
		// 设置popupWindow,当点击空白处的时候关闭popupWindow
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the popup's root view closes it, shows the toggle button again and
				// nulls the field so the next tap builds a fresh window. Returning false lets the
				// touch pass on.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					pop.setVisibility(View.VISIBLE);
					popupWindow = null;
				}
				return false;
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long id) {

				// The chosen day comes from mdata, whose "day" equals position + 1.
				tripTime = (Integer) mdata.get(position).get("day");
				DayBreak(position);

			}

		});

	}

	// 显示PopupWindow通用函数
	private void getPopupWindow() {
		// Called from popClick before showAtLocation. When a window already exists it is dismissed
		// here but stays assigned, so the caller shows that same instance again.
		if (null != popupWindow) {
			popupWindow.dismiss();
			pop.setVisibility(View.VISIBLE);
			return;
		} else {
			initPopuptWindow();
			pop.setVisibility(View.GONE);
		}
	}

	// 主要点击事件
	View.OnClickListener popClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 获取PopupWindow实例
			getPopupWindow();
			// The popup is anchored to the header layout, looked up in the activity, at its
			// bottom-right with no offset.
			RelativeLayout trip_hearder_layout = (RelativeLayout) getActivity()
					.findViewById(R.id.trip_hearder_layout);
			popupWindow.showAtLocation(trip_hearder_layout, Gravity.BOTTOM
					| Gravity.RIGHT, 0, 0);
			pop.setVisibility(View.GONE);

		}
	};

	/**
	 * Scans the itinerary rows for the one whose day equals tripTime; on a match it scrolls the
	 * list to position, closes the popup and shows the button again. Rows and popup entries share
	 * indices, so picking the third entry gives position 2 and tripTime 3, matches at i = 2, and
	 * calls setSelection(2). A dismissed window stays assigned to the field.
	 */
	private void DayBreak(int position) {
		for (int i = 0; i < data.size(); i++) {
			int dayTime = (Integer) data.get(i).get("day");
			if (dayTime != 0) {
				if (dayTime == tripTime) {
					trip_web.setSelection(position);
					popupWindow.dismiss();
					pop.setVisibility(View.VISIBLE);
					break;
				}
			}
		}

	}
}
