/*
 * Binds a list of keyword strings into a three-column grid, filling each cell's text and toggling
 * its right and bottom dividers. getView works out a cell's column and row from its position
 * alone, so dividers are drawn only between cells and never on the outer right or bottom edge.
 */
package com.velbetro.ui.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.utils.ViewHolder;

import java.util.ArrayList;

public class HotSearchAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<String> mKwList;

	public HotSearchAdapter(Context context, ArrayList<String> kwList) {
		mContext = context;
		mKwList = kwList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give a count of 0, so getView is never asked for a
		// row and never touches the list.
		return mKwList == null || mKwList.size() == 0 ? 0 : mKwList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_hot_search, null);
		}
		TextView hotSearchTv = ViewHolder.get(convertView, R.id.hot_search_tv);
		View rightDividerView = ViewHolder.get(convertView,
				R.id.right_divider_v);
		View bottomDividerView = ViewHolder.get(convertView,
				R.id.bottom_divider_v);
		hotSearchTv.setText(mKwList.get(position));
		// Hides the right divider in the last column, which holds positions 2, 5, 8 and so on.
		if ((position + 1) % 3 == 0) {
			rightDividerView.setVisibility(View.GONE);
		} else {
			rightDividerView.setVisibility(View.VISIBLE);
		}
		// Row count rounded up: with 7 keywords, 7 / 3 is 2, plus 1 for the remainder gives 3
		// rows, so only position 6 is in the last row and loses its bottom divider.
		int pageCount = getCount() / 3;
		if (getCount() % 3 != 0) {
			pageCount += 1;
		}
		if (position >= (pageCount - 1) * 3) {
			bottomDividerView.setVisibility(View.GONE);
		} else {
			bottomDividerView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
