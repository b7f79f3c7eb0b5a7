/*
 * Shows a list of filter options, each with its name, a divider and a check icon that marks the
 * selected option. The list and the selected index are set from outside through the constructors,
 * initFilterContent and setSelectPosition. Neither setter notifies the list view, so the caller
 * must trigger a refresh for a change to show. The caller reads a row's name and id back by
 * position through getFilterContent and getFilterValue.
 */
package com.velbetro.ui.adapter.ticket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.model.FilterModel;
import com.velbetro.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TicketFilterAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Starts empty, so an adapter built with the context-only constructor reports zero rows until
	 * initFilterContent supplies a list.
	 */
	private List<FilterModel> filters = new ArrayList<FilterModel>();
	/**
	 * Index of the row that shows the check icon; it starts at the first option until
	 * setSelectPosition changes it.
	 */
	private int mSelectedPosition = 0;

	public TicketFilterAdapter(Context context) {
		mContext = context;
	}

	public TicketFilterAdapter(Context context, List<FilterModel> filters) {
		mContext = context;
		this.filters = filters;
	}

	@Override
	public int getCount() {
		return filters.size();
	}

	@Override
	public Object getItem(int position) {
		return filters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return filters.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FilterModel filter = filters.get(position);
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_route_filter, null);
		}
		TextView mContent = ViewHolder.get(convertView, R.id.content_tv);
		ImageView mSelectedIcon = ViewHolder.get(convertView,
				R.id.selected_icon_iv);
		View mDivider = ViewHolder.get(convertView, R.id.divider_view);
		mContent.setText(filter.getName());
		// The last row hides its divider with INVISIBLE rather than GONE, which keeps that row the
		// same height as the others.
		if ((position + 1) == filters.size()) {
			mDivider.setVisibility(View.INVISIBLE);
		} else {
			mDivider.setVisibility(View.VISIBLE);
		}
		if (mSelectedPosition == position) {
			mSelectedIcon.setVisibility(View.VISIBLE);
		} else {
			mSelectedIcon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public void initFilterContent(List<FilterModel> filters) {
		this.filters = filters;
	}

	public String getFilterContent(int position) {
		return filters.get(position).getName();
	}

	public String getFilterValue(int position) {
		// The numeric id is turned into a string by concatenation, so an id of 12 is returned as
		// "12".
		return filters.get(position).getId() + "";
	}

	public void setSelectPosition(int position) {
		mSelectedPosition = position;
	}
}
