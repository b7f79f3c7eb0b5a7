/*
 * Feeds a Spinner with FilterModel names. The closed spinner shows a view inflated from the
 * caller's resource and used directly as a TextView. Dropdown rows come from spinner_item_layout,
 * with a label and a check image. The Spinner passed in is read for its current selection and gets
 * its background replaced whenever a dropdown row is drawn. Item ids come from FilterModel.getId
 * rather than from the row position.
 */
package com.velbetro.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.model.FilterModel;

import java.util.List;

/**
 * 顶部下拉的Adapter
 */
public class FiterSpinnerAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<FilterModel> flist;
	/**
	 * Layout for the closed spinner; its root must be a TextView, since getView casts the whole
	 * inflated view.
	 */
	private int mResource;
	
	/**
	 * Kept so getDropDownView can read the current selection and restyle the spinner.
	 */
	private Spinner spinner;
	
	public FiterSpinnerAdapter(Context context, int resource, List<FilterModel> list, Spinner mspinner) {
			mContext = context;
			flist = list;
			mResource = resource;
			spinner = mspinner;
	}
	
	@Override
	public int getCount() {
		
		return flist.size();
	}

	@Override
	public Object getItem(int position) {
		
		return flist.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The id follows the model, so two rows with the same model id report the same item id.
		return flist.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The inflater is fetched on every call, because the constructor does not keep one.
		LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view;
		TextView text;

		if (convertView == null) {

			view = inflate.inflate(mResource, parent, false);
		} else {
			
			view = convertView;
		}
		// The row itself is the text view, so a resource whose root is not a TextView throws
		// ClassCastException here.
		text = (TextView) view;
		FilterModel item = (FilterModel) getItem(position);
		text.setText(item.getName());

		return view;
	}

	@SuppressLint("NewApi")
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view;

		if (convertView == null) {
			
			view = inflate.inflate(R.layout.spinner_item_layout, parent, false);
		} else {
			
			view = convertView;
		}
		TextView label  = (TextView) view.findViewById(R.id.spinner_item_label);
		ImageView check = (ImageView)view.findViewById(R.id.spinner_item_checked_image);
		label.setText(flist.get(position).getName());
		// Runs for every dropdown row drawn, setting the same selected-title drawable each time;
		// setBackground(Drawable) exists from API level 16, and the annotation on this method
		// silences that lint check.
		spinner.setBackground(mContext.getResources().getDrawable(R.drawable.filter_title_selected));
	
		// Only the row matching the spinner's current selection gets the green background and the
		// check mark; a reused row of another item loses them.
		if(spinner.getSelectedItemPosition() == position){
			
			view.setBackgroundColor(mContext.getResources().getColor(R.color.spinner_green));
			check.setImageResource(R.drawable.common_check_mark);
		} else {
			view.setBackgroundColor(Color.TRANSPARENT);
			check.setImageDrawable(null);
		}
		return view;
	}
}
