/*
 * Shows tourist records stored as maps with the keys toName, toIdNo and toIdType, and lets the
 * user remove a record with its minus icon. Removing a record changes the list the adapter holds,
 * redraws the list and reports the new size to an optional OnItemCountChangeListener.
 */
package com.velbetro.ui.adapter.tourist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.utils.ViewHolder;

import java.util.List;
import java.util.Map;

public class TouristInfoAdapter extends BaseAdapter {

	private LayoutInflater Tourinflater;
	/**
	 * Stored by reference, so removing a row also removes it from the caller's list.
	 */
	private List<Map<String, Object>> Tour_list;
	private Context context;
	private OnItemCountChangeListener mListener;

	public TouristInfoAdapter(Context contex,
			List<Map<String, Object>> Tour_list) {
		this.context = contex;
		this.Tour_list = Tour_list;
		Tourinflater = LayoutInflater.from(contex);
	}

	public void refresh() {
		this.notifyDataSetChanged();// 数据改变刷新列表
		this.notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return Tour_list.size();
	}

	@Override
	public Object getItem(int position) {
		return Tour_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = Tourinflater.inflate(R.layout.item_tourist_info, null);
		}
		ImageView minus_info = ViewHolder.get(convertView,
				R.id.unselect_secure);
		TextView cardType = ViewHolder.get(convertView, R.id.Cardtype);
		TextView TouristName = ViewHolder.get(convertView, R.id.contact_people);
		TextView Idcard = ViewHolder.get(convertView, R.id.id_card);
		ImageButton button = ViewHolder.get(convertView, R.id.info_right);

		TouristName.setText((String) Tour_list.get(position).get("toName"));
		Idcard.setText((String) Tour_list.get(position).get("toIdNo"));
		cardType.setText((String) Tour_list.get(position).get("toIdType"));
		// 绑定事件
		minus_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Tour_list.remove(position);
				notifyDataSetChanged();
				// The listener is optional; without one, a removal only updates the list and the
				// view.
				if (mListener != null) {
					mListener.onItemCountChanged(Tour_list.size());
				}
			}
		});
		return convertView;
	}

	public interface OnItemCountChangeListener {
		void onItemCountChanged(int itemCount);
	}

	/**
	 * Passing null stops count-change reports.
	 */
	public void setItemCountChangeListener(OnItemCountChangeListener listener) {
		this.mListener = listener;
	}
}
