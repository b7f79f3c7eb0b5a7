/*
 * Binds a FilterModel list to rows of item_route_filter, showing each name with a check icon on
 * the selected row and no divider under the last row. The list comes from the second constructor
 * or from initFilterContent, and getContent returns the same reference. Item ids come from
 * FilterModel.getId. setSelectPosition only stores the index, so the check moves when the list
 * next redraws.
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
import com.velbetro.model.FilterModel;
import com.velbetro.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RouteCityFilterAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<FilterModel> filters;
	private LayoutInflater mInflater;
	
	/**
	 * Starts at 0, so the first filter is checked until setSelectPosition changes it.
	 */
	private int mSelectedPosition = 0;
	

	public RouteCityFilterAdapter(Context context) {
		filters = new ArrayList<FilterModel>();
		this.mContext = context;
	}
	
	public RouteCityFilterAdapter(Context context,List<FilterModel> filters) {
		this.mContext = context;
		// Keeps the caller's list reference, so later changes to that list show up after the next
		// redraw.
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
		// The inflater is fetched on every call, which lets both constructors skip setting it up.
		mInflater =(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(convertView == null){
			
			convertView = mInflater.inflate(R.layout.item_route_filter, null);
		}
		//item 内容
		TextView mContent = ViewHolder.get(convertView, R.id.content_tv);
		//选中对号
		ImageView mSelectedIcon = ViewHolder.get(convertView, R.id.selected_icon_iv);
		//行间的线
		View mDivider = ViewHolder.get(convertView, R.id.divider_view);
		//初始化数据
		mContent.setText(filter.getName());
		//隐藏最后一个item的divider
		if (position+1 == filters.size()) {
			
			// Example: with 5 filters, position 4 is last, so its divider goes INVISIBLE while
			// keeping its space.
			mDivider.setVisibility(View.INVISIBLE);
		}else{
			
			mDivider.setVisibility(View.VISIBLE);
		}
		// Both branches set the icon so a recycled row does not keep a stale check.
		if(mSelectedPosition == position){
			
			mSelectedIcon.setVisibility(View.VISIBLE);
		} else{
			
			mSelectedIcon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	public void initFilterContent(List<FilterModel> filters){
		
		// Replaces the list without notifying; the caller must trigger the redraw.
		this.filters = filters;
	}
	
	public List<FilterModel> getContent(){
		
		return filters;
	}
	
	
	public String getFilterContent(int position) {
		
		// No bounds fallback here: an out-of-range position throws from List.get.
		return filters.get(position).getName();
	}
	
	public String getFilterValue(int position){
		
		// String concatenation turns a null name into the text "null" instead of returning null.
		return filters.get(position).getName() + "";
	}
	
	public void setSelectPosition(int pos){
		
		mSelectedPosition = pos;
	}
}
