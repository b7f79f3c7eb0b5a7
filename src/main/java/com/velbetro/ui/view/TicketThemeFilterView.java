/*
 * Lists theme options in a ListView and keeps the chosen option's name as both the label and the
 * query key. setContent installs the options and makes the first one the default. Unlike the city
 * view, a selection set from code also updates label and key, though it does not call doFilter.
 */
package com.velbetro.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velbetro.R;
import com.velbetro.model.FilterModel;
import com.velbetro.ui.adapter.ticket.TicketFilterAdapter;

import java.util.List;

public class TicketThemeFilterView extends FilterView implements
		AdapterView.OnItemClickListener {

	private ListView mOptionView;
	private TicketFilterAdapter mFilterAdapter;

	private String mDefaultString;
	private String mDefaultKey;

	private String mKey;

	public TicketThemeFilterView(Context context) {
		super(context);
	}

	public TicketThemeFilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TicketThemeFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.filter_view_route_date;
	}

	@Override
	protected void initView() {
		mOptionView = (ListView) mLayout.findViewById(R.id.choose_list_lv);

		mFilterAdapter = new TicketFilterAdapter(getContext());
		mOptionView.setAdapter(mFilterAdapter);
		mOptionView.setOnItemClickListener(this);
		mDefaultString = "全部主题";
		mDefaultKey = "全部主题";

		resetFilter();

	}

	@Override
	public boolean resettable() {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mFilterAdapter.setSelectPosition(position);
		mFilterAdapter.notifyDataSetChanged();

		mFilterString = mFilterAdapter.getFilterContent(position);
		// Label and key both take the row's display text, and doFilter then passes the choice on.
		mKey = mFilterAdapter.getFilterContent(position);
		doFilter();
	}

	/**
	 * Ticks a row set from outside, such as the theme grid's, and takes its name as key and label,
	 * as a tap on the row does.
	 */
	public void setSelectPosition(int position) {
		mFilterAdapter.setSelectPosition(position);
		mFilterString = mFilterAdapter.getFilterContent(position);
		mKey = mFilterAdapter.getFilterContent(position);
	}

	/**
	 * Returns to row 0 with the defaults; before setContent runs, these are the fixed strings set
	 * in initView.
	 */
	@Override
	public void resetFilter() {
		mFilterString = mDefaultString;
		mKey = mDefaultKey;
		mFilterAdapter.setSelectPosition(0);
	}

	public void setContent(List<FilterModel> filters) {
		mFilterAdapter.initFilterContent(filters);
		mFilterAdapter.notifyDataSetChanged();

		// filters must hold at least one item; its name becomes both the default label and the
		// default key.
		mDefaultString = filters.get(0).getName();
		mDefaultKey = filters.get(0).getName();
		resetFilter();
	}
	public String getmKey() {
		return mKey;
	}
}
