/*
 * Single-choice list panel for the trip-length filter, built like the date panel and reusing its
 * layout. initView connects a list to a RouteAllFilterAdapter and resets to empty defaults;
 * setContent loads the options and takes the first one as the default label and key. Clicking a
 * row updates the adapter's selection, the shown text and the key before calling the inherited
 * doFilter; the group view reads the key through getmDayKey.
 */
package com.velbetro.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velbetro.R;
import com.velbetro.model.FilterModel;
import com.velbetro.ui.adapter.route.RouteAllFilterAdapter;

import java.util.List;

public class RouteDayFilterView extends FilterView implements AdapterView.OnItemClickListener {


	private ListView mDayOptionView;

	private RouteAllFilterAdapter mRouteFilterAdapter;
	
	/**
	 * Key read by the group view when it builds a query; set by reset and by row clicks.
	 */
	private String mDayKey;
	private String mDefaultDayKey;
	private String mDefaultDayString;

	public RouteDayFilterView(Context context) {
		super(context);
	}

	public RouteDayFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RouteDayFilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.filter_view_route_date;
	}

	@Override
	protected void initView() {
		// The list is looked up on this view itself, so the layout returned above must contain
		// choose_list_lv.
		mDayOptionView = (ListView) findViewById(R.id.choose_list_lv);
		mRouteFilterAdapter = new RouteAllFilterAdapter(getContext());
		mDayOptionView.setAdapter(mRouteFilterAdapter);
		mDayOptionView.setOnItemClickListener(this);
		// Both defaults stay empty until setContent supplies real ones from its list.
		mDefaultDayString = "";// 默认
		mDefaultDayKey ="";
		resetFilter();
	}

	public boolean resettable() {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mRouteFilterAdapter.setSelectPosition(position);
		mRouteFilterAdapter.notifyDataSetChanged();
		// Row 0 gets a fixed literal as both text and key instead of adapter data; for other rows,
		// e.g. position 3, the adapter's text and value at index 3 are used.
		if (position == 0) {
			mFilterString = "行程天数";
			mDayKey = "行程天数";
		} else {
			mFilterString = mRouteFilterAdapter.getFilterContent(position);
			mDayKey = mRouteFilterAdapter.getFilterValue(position);
		}
		doFilter();
	}

	@Override
	public void resetFilter() {
		mFilterString = mDefaultDayString;
		mDayKey = mDefaultDayKey;
		// Does not refresh the adapter or call doFilter; callers handle that.
		mRouteFilterAdapter.setSelectPosition(0);
	}

	public void setContent(List<FilterModel> list) {
		mRouteFilterAdapter.initFilterContent(list);
		mRouteFilterAdapter.notifyDataSetChanged();
		// Fails on an empty list because get(0) throws; the first entry's name and its id as text,
		// e.g. id 12 gives "12", become the defaults that resetFilter then applies.
		mDefaultDayString = list.get(0).getName();
		mDefaultDayKey = list.get(0).getId() + "";
		resetFilter();
	}

	public String getmDayKey() {
		return mDayKey;
	}
}
