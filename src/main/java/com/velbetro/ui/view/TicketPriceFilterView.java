/*
 * Lists price options in a ListView. A tap shows the option's display text as the label but sends
 * getFilterValue as the key. setContent makes the first option the default, with its id as the
 * key, and resetFilter returns to that row.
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

public class TicketPriceFilterView extends FilterView implements
		AdapterView.OnItemClickListener {

	private ListView mOptionView;
	private TicketFilterAdapter mFilterAdapter;

	private String mDefaultString;
	private String mDefaultKey;

	private String mKey;

	public TicketPriceFilterView(Context context) {
		super(context);
	}

	public TicketPriceFilterView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public TicketPriceFilterView(Context context, AttributeSet attrs) {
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
		mDefaultString = "价格范围";
		// The key stays empty until setContent supplies the first option's id.
		mDefaultKey = "";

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
		// Label and key differ here: the key is the row's value, not its display text.
		mKey = mFilterAdapter.getFilterValue(position);
		doFilter();
	}

	@Override
	public void resetFilter() {
		mFilterString = mDefaultString;
		mKey = mDefaultKey;
		mFilterAdapter.setSelectPosition(0);
	}

	public void setContent(List<FilterModel> filters) {
		mFilterAdapter.initFilterContent(filters);
		mFilterAdapter.notifyDataSetChanged();

		mDefaultString = filters.get(0).getName();
		// The id is turned into text, so an id of 2 gives the key "2"; filters must not be empty,
		// or get(0) throws.
		mDefaultKey = filters.get(0).getId()+"";
		resetFilter();
	}

	public String getmKey() {
		return mKey;
	}
}
