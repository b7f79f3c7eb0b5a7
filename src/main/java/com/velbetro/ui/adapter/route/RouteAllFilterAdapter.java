/*
 * Shows a list of FilterModel options as rows with a label, a divider and a check icon on the
 * selected row. The list is set through a constructor or initFilterContent, the selection through
 * setSelectPosition, and callers read a row's name or value back by position.
 */
package com.velbetro.ui.adapter.route;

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

public class RouteAllFilterAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<FilterModel> filters = new ArrayList<FilterModel>();

	private int mSelectedPosition = 0;

	public RouteAllFilterAdapter(Context context) {
		mContext = context;
	}

	public RouteAllFilterAdapter(Context context, List<FilterModel> filters) {
		this.mContext = context;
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
		// Row ids come from the filters' own ids rather than from their positions.
		return filters.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FilterModel filter = filters.get(position);
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_route_filter, null);
		}
		TextView mContent = ViewHolder.get(view, R.id.content_tv);
		ImageView mSelectedIcon = ViewHolder.get(view,
				R.id.selected_icon_iv);
		View mDivider = ViewHolder.get(view, R.id.divider_view);

		mContent.setText(filter.getName());
		// The last row hides its divider; INVISIBLE keeps the row height unchanged.
		if (position + 1 == filters.size()) {
			mDivider.setVisibility(View.INVISIBLE);
		} else {
			mDivider.setVisibility(View.VISIBLE);
		}
		// Selection starts at 0, so the first row shows the icon until setSelectPosition is
		// called.
		if (mSelectedPosition == position) {
			mSelectedIcon.setVisibility(View.VISIBLE);
		} else {
			mSelectedIcon.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	/**
	 * Replaces the list without notifying observers, so rows change only after a data-set change
	 * is signalled.
	 */
	public void initFilterContent(List<FilterModel> filters) {
		this.filters = filters;
	}

	public String getFilterContent(int position) {
		return filters.get(position).getName();
	}

	public String getFilterValue(int position) {
		return filters.get(position).getValue() + "";
	}

	public void setSelectPosition(int position) {
		mSelectedPosition = position;
	}
}
