/*
 * Single-choice list panel for the departure-date filter of a route search. initView wires a list
 * to a RouteAllFilterAdapter and applies a default choice; setContent later fills the adapter and
 * makes its first entry the default label and key. A row click moves the adapter's selection,
 * updates the shown text and the key, then calls the inherited doFilter. getmDateKey passes the
 * key to the group view that builds the query.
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

public class RouteDateFilterView extends FilterView implements AdapterView.OnItemClickListener {

	private ListView mDateOptionView;

	/**
	 * Query value for the current choice; it holds the default key after a reset and the clicked
	 * row's value after a click.
	 */
	private String mDateKey;

	private RouteAllFilterAdapter mRouteFilterAdapter;
	private String mDefaultDateString;

	private String mDefaultDateKey;

	public RouteDateFilterView(Context context) {
		super(context);
	}

	public RouteDateFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RouteDateFilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.filter_view_route_date;
	}

	@Override
	protected void initView() {
		mDateOptionView = (ListView) mLayout.findViewById(R.id.choose_list_lv);
		mRouteFilterAdapter = new RouteAllFilterAdapter(getContext());
		mDateOptionView.setAdapter(mRouteFilterAdapter);
		mDateOptionView.setOnItemClickListener(this);
		// Until setContent runs, the default label comes from the same string resource the group
		// view puts on the date tab, and the default key is empty.
		mDefaultDateString = getResources().getString(R.string.default_route_date);// 默认
		mDefaultDateKey = "";
		// resetFilter uses the adapter, so it can only run after the adapter is created above.
		resetFilter();
	}

	public boolean resettable() {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mRouteFilterAdapter.setSelectPosition(position);
		mRouteFilterAdapter.notifyDataSetChanged();
		// Row 0 is handled apart from the adapter lookup, giving text and key the same fixed
		// literal; any other row, e.g. position 2, takes the text and query value stored at
		// position 2 in the adapter.
		if (position == 0) {
			mFilterString = "出发日期";
			mDateKey = "出发日期";
		} else {
			mFilterString = mRouteFilterAdapter.getFilterContent(position);
			mDateKey = mRouteFilterAdapter.getFilterValue(position);
		}
		doFilter();
	}

	@Override
	public void resetFilter() {
		mFilterString = mDefaultDateString;
		mDateKey = mDefaultDateKey;
		// Only resets fields and selection; it neither notifies the adapter nor calls doFilter.
		mRouteFilterAdapter.setSelectPosition(0);
	}

	public void setContent(List<FilterModel> list) {
		mRouteFilterAdapter.initFilterContent(list);
		mRouteFilterAdapter.notifyDataSetChanged();
		// The list must be non-empty, since get(0) throws on an empty list; its first entry
		// becomes the new default, with the id turned into a String by concatenation, e.g. id 7
		// gives key "7".
		mDefaultDateString = list.get(0).getName();
		mDefaultDateKey = list.get(0).getId() + "";
		resetFilter();
	}

	public String getmDateKey() {
		return mDateKey;
	}
}
