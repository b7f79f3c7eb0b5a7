/*
 * Lists search history strings in a ListView, one text row each. It reuses recycled rows and finds
 * the row's text view through ViewHolder.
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
import java.util.List;

/**
 * 搜索历史记录列表
 */
public class SearchHistoryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Starts empty, so getCount returns 0 before setData is called. setData may later replace it
	 * with null, which getCount also treats as 0.
	 */
	private List<String> mHistoryList = new ArrayList<String>();

	public SearchHistoryAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/** Shows list, the same list object, and redraws. */
	public void setData(List<String> list) {
		mHistoryList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mHistoryList == null ? 0 : mHistoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return mHistoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids do not follow an entry after setData changes
		// the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the layout parameters declared on the item layout's
			// root are not applied.
			convertView = mInflater.inflate(R.layout.item_search_history_item, null);
		}
		TextView text = ViewHolder.get(convertView, R.id.search_text);
		text.setText(mHistoryList.get(position));
		return convertView;
	}
}
