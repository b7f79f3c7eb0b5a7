/*
 * Lists the price types for a date, each row showing a name, a net price and a number picker whose
 * count is written back into that row's DatePriceModel. Whenever a picker changes a model, the
 * registered OnDataChangedListener is told, and getItemNumber reads the stored counts back by
 * position.
 */
package com.velbetro.ui.adapter.route;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.model.DatePriceModel;
import com.velbetro.ui.view.NumberPicker;
import com.velbetro.utils.ViewHolder;

import java.util.List;

import org.kymjs.aframe.ui.BindView;

public class PriceTypeAdapter extends BaseAdapter {

	private Context context;
  @BindView(id = R.id.number_info)
	private TextView numberInfo;
	private LayoutInflater Pinflater;
	private List<DatePriceModel> DatePrice;


	public PriceTypeAdapter(Context contex, List<DatePriceModel> DatePrice) {
		this.context = contex;
		this.DatePrice = DatePrice;
		Pinflater = LayoutInflater.from(contex);

	}

	/**
	 * This sends both the invalidated and the changed notification, in that order, so the list
	 * keeps its place.
	 */
	public void refresh() {
		notifyDataSetInvalidated();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return DatePrice.size();
	}

	@Override
	public Object getItem(int position) {
		return DatePrice.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = Pinflater.inflate(R.layout.item_price_type, null);
		}
		TextView touristInfo = ViewHolder.get(convertView, R.id.tourist_info);
		TextView productPrice =ViewHolder.get(convertView, R.id.product_Price);
		final NumberPicker numberPicker =ViewHolder.get(convertView, R.id.mater);
		touristInfo.setText(DatePrice.get(position).get_name());
		// Shows the list price minus the favorable price as a double, so 1200 and 200 display as
		// "1000.0".
		productPrice.setText(""+ (DatePrice.get(position).get_ITPrice()-DatePrice.get(position).get_favorablePrice().doubleValue()));

		final  DatePriceModel model = (DatePriceModel) getItem(position);
		numberPicker.setText(model.getmValue());
		// Tagging the picker with its model lets the listener below tell whether a recycled picker
		// is still bound to this row.
		numberPicker.setTag(model);
		numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {
			

			@Override
			public void onValueChanged(int number) {
				// Only the model last bound to this picker is updated; then the change listener,
				// if one is set, is notified.
				if (numberPicker.getTag() == model) {
					model.setmValue(number);
					if (mListener != null) {
						mListener.onDataChanged();
					}
				}
			}

		});
   
		return convertView;
	}

	/**
	 * Reads the count the number picker last stored on the model at this position.
	 */
	public int getItemNumber(int position) {
		return DatePrice.get(position).getmValue();
	}

	public interface OnDataChangedListener {
		public void onDataChanged();
	}

	private OnDataChangedListener mListener;

	public void setDataChangedListener(OnDataChangedListener l) {
		mListener = l;
	}

}
