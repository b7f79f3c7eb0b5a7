/*
 * Shows filter choices held as two parallel arrays, display texts and matching values, with a
 * check icon on the selected row and no divider after the last. initRouteFilterContent has to run
 * before rows are drawn; until then the count is zero.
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
import com.velbetro.utils.ViewHolder;

public class RouteFilterAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private int mSelectedPosition = 0;
	private String[] mContentTextArray;
	private String[] mContentValueArray;

	public RouteFilterAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The count follows the value array; the text array is indexed by the same positions, so
		// it needs at least as many entries.
		return mContentValueArray != null && mContentValueArray.length > 0 ? mContentValueArray.length
				: 0;
	}

	@Override
	public Object getItem(int position) {
		return mContentTextArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_route_filter, null);
		}
		TextView mDateContent = ViewHolder.get(convertView, R.id.content_tv);
		ImageView mSelectedIcon = ViewHolder.get(convertView,
				R.id.selected_icon_iv);

		View mDivider = ViewHolder.get(convertView, R.id.divider_view);

		mDateContent.setText(mContentTextArray[position]);

		if (position + 1 == mContentValueArray.length) {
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

	public void initRouteFilterContent(String[] mContentTextArray,
			String[] mContentValueArray) {
		this.mContentTextArray = mContentTextArray;
		this.mContentValueArray = mContentValueArray;
	}

	public String getRouteFilterContent(int position) {
		// Position 0, negatives and positions past the end all fall back to the first entry, so -1
		// or 9 in a five-entry array yields entry 0.
		return position > 0 && position < mContentTextArray.length ? mContentTextArray[position]
				: mContentTextArray[0];
	}

	/**
	 * Same fallback as getRouteFilterContent, applied to the value array.
	 */
	public String getRouteFilterValue(int position) {
		return position > 0 && position < mContentValueArray.length ? mContentValueArray[position]
				: mContentValueArray[0];
	}

	/**
	 * Only stores the index; the icon moves when rows are next redrawn.
	 */
	public void setSelectPosition(int position) {
		mSelectedPosition = position;
	}
}
