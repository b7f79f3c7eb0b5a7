/*
 * Binds a string array to rows of item_route_filter, each with text, a check icon and a divider
 * line. The caller chooses the checked row with setSelectPosition, and getView shows the check
 * only on that row and hides the divider under the last row. getRouteFilterContent and
 * getRouteFilterValue turn a position back into its string, falling back to the first entry.
 * setSelectPosition only stores the index, so rows change only when the list next redraws them.
 */
package com.velbetro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.utils.ViewHolder;

public class ChildAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mContenArray;
	String[] mChildArr;
	private LayoutInflater mInflater;
	
	/**
	 * Starts at 0, so the first row is checked until setSelectPosition is called.
	 */
	private int mSelectedPosition = 0;

	public ChildAdapter(Context context, String[] contentA) {
		super();
		this.mContext = context;
		this.mContenArray = contentA;
		mInflater =(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null or empty array gives zero rows, so getView is never asked to index into it.
		return ((mContenArray == null || mContenArray.length <= 0) ? 0 : mContenArray.length);
	}

	@Override
	public Object getItem(int position) {
		return mContenArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setChildData(String[] childArr){
		
		this.mChildArr = childArr;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			
			convertView = mInflater.inflate(R.layout.item_route_filter, null);
		}
		//item 内容
		TextView mDateContent = ViewHolder.get(convertView, R.id.content_tv);
		//选中对号
		ImageView mSelectedIcon = ViewHolder.get(convertView, R.id.selected_icon_iv);
		//行间的线
		View mDivider = ViewHolder.get(convertView, R.id.divider_view);
		//初始化数据
		mDateContent.setText(mContenArray[position]);
		//隐藏最后一个item的divider
		if (position+1 == mContenArray.length) {
			
			// Example: with 4 entries, position 3 is last and its divider goes INVISIBLE, which
			// still keeps its space in the layout.
			mDivider.setVisibility(View.INVISIBLE);
		}else{
			
			mDivider.setVisibility(View.VISIBLE);
		}
		// Both branches set the icon, because a recycled row may still show the check from another
		// position.
		if(mSelectedPosition == position){
			
			mSelectedIcon.setVisibility(View.VISIBLE);
		} else{
			
			mSelectedIcon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * 按照内容来定，value的形式
	 * @param position
	 * @return
	 */
	public String getRouteFilterContent(int position){
		
		// Position 0, a negative position or one past the end all return entry 0, e.g. with 3
		// entries position 5 gives mContenArray[0]; an empty array makes that fallback throw.
		return ((position > 0 && position < mContenArray.length) ? mContenArray[position] : mContenArray[0]);
	}
	
	
	public String getRouteFilterValue(int position){
		
		// Uses the same rule as getRouteFilterContent, so both return the same string for any
		// position.
		return ((position > 0 && position < mContenArray.length) ? mContenArray[position] : mContenArray[0]);
	}
	public void setSelectPosition(int pos){
		
		mSelectedPosition = pos;
	}
}
