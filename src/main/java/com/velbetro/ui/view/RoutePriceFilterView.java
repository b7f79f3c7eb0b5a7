/*
 * Single-choice list panel for the price-range filter, sharing the date panel's layout and adapter
 * type. initView attaches the adapter and listener and resets to empty defaults; setContent fills
 * the options and adopts the first as the default label and key. On a row click the adapter's
 * selection, the shown text and the key are updated and the inherited doFilter is called;
 * getmPriceKey exposes the key for the group view's query.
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

public class RoutePriceFilterView extends FilterView implements AdapterView.OnItemClickListener {

	private ListView mPriceOptionView;
	/**
	 * Price key handed to the query; reset restores the default and a click sets it from the
	 * chosen row.
	 */
	private String mPriceKey;

	private RouteAllFilterAdapter mRouteFilterAdapter;
	private String mDefaultPriceKey;
	private String mDefaultPriceString;

	public RoutePriceFilterView(Context context) {
		super(context);
	}

	public RoutePriceFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoutePriceFilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.filter_view_route_date;
	}

	@Override
	protected void initView() {
		// Found on this view, so the shared layout must provide choose_list_lv for the cast to
		// succeed.
		mPriceOptionView = (ListView) findViewById(R.id.choose_list_lv);
		mRouteFilterAdapter = new RouteAllFilterAdapter(getContext());
		mPriceOptionView.setAdapter(mRouteFilterAdapter);
		mPriceOptionView.setOnItemClickListener(this);
		// Empty defaults apply until setContent replaces them with the list's first entry.
		mDefaultPriceString = "";// 默认
		mDefaultPriceKey = "";
		resetFilter();
	}

	public boolean resettable() {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mRouteFilterAdapter.setSelectPosition(position);
		mRouteFilterAdapter.notifyDataSetChanged();
		// Row 0 uses one fixed literal for both text and key rather than adapter data; other rows,
		// e.g. position 1, take the adapter's text and value at that index.
		if (position == 0) {
			mFilterString = "价格范围";
			mPriceKey = "价格范围";
		} else {
			mFilterString = mRouteFilterAdapter.getFilterContent(position);
			mPriceKey = mRouteFilterAdapter.getFilterValue(position);
		}
		doFilter();
	}

	@Override
	public void resetFilter() {
		mFilterString = mDefaultPriceString;
		mPriceKey = mDefaultPriceKey;
		// Selection is reset without notifying the adapter or calling doFilter.
		mRouteFilterAdapter.setSelectPosition(0);
	}

	public void setContent(List<FilterModel> list) {
		mRouteFilterAdapter.initFilterContent(list);
		mRouteFilterAdapter.notifyDataSetChanged();
		// Requires a non-empty list, as get(0) throws otherwise; the first entry's name and its id
		// as a String, e.g. id 5 gives "5", become the defaults applied by resetFilter.
		mDefaultPriceString = list.get(0).getName();
		mDefaultPriceKey = list.get(0).getId() + "";
		resetFilter();
	}

	public String getmPriceKey() {
		return mPriceKey;
	}
}
