/*
 * Lists route orders from the given list, binding each row of item_my_order through
 * ViewHolder.get. A row shows an image or a default picture, the line name, the total price, the
 * time, a status line with a colour span, and a pay button. The button opens OrderPaymentActivity
 * with the order's serial number, oid, line name, price and ORDER_TYPE_ROUTE only when the order
 * type is 1 and uncollect is above 0; otherwise it gets the inactive background and is not
 * clickable. refresh() calls notifyDataSetChanged and then notifyDataSetInvalidated.
 */
package com.velbetro.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.config.AppConfig;
import com.velbetro.model.order.OrderModel;
import com.velbetro.ui.activity.order.OrderPaymentActivity;
import com.velbetro.utils.ViewHolder;

import java.util.List;

import org.kymjs.aframe.bitmap.KJBitmap;

public class OrderListAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater Oinflater;
	private List<OrderModel> orderlist;
	private KJBitmap kjBit;
	/**
	 * Each getView overwrites these with the order just bound, so they hold whichever row was
	 * drawn last.
	 */
	private String serialNum,oid,lineName;
	private double price_order;
	
	public OrderListAdapter(Context contex,List<OrderModel> orderlist){
		this.context = contex;
		this.orderlist = orderlist;
		this.Oinflater = LayoutInflater.from(contex);
	}
	
	public void refresh(){
		this.notifyDataSetChanged();
		this.notifyDataSetInvalidated();
	}
	
	@Override
	public int getCount() {
		return orderlist.size();
	}

	@Override
	public Object getItem(int position) {
		return orderlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A KJBitmap is obtained on every bind and kept in kjBit.
		kjBit = KJBitmap.create();
		if (convertView == null) {
			
			convertView =  Oinflater.inflate(R.layout.item_my_order, null);
		}
		final ImageView routImg = (ViewHolder.get(convertView,R.id.order_rout_img));
		TextView tourName = (ViewHolder.get(convertView,R.id.order_tour_name));
		TextView orderPrice = (ViewHolder.get(convertView,R.id.order_tour_price));
		TextView tourTime = (ViewHolder.get(convertView,R.id.order_tour_time));
		TextView orderStatus = (ViewHolder.get(convertView,R.id.order_tour_status));
		ImageButton button = (ViewHolder.get(convertView,R.id.order_right));
		Button pay_btn=(ViewHolder.get(convertView,R.id.order_pay_btn));
		final OrderModel order = orderlist.get(position);
		
		// Only a null path falls back to the default image; an empty string is still passed to
		// KJBitmap.
		if (order.getImagePath() == null) {
			routImg.setImageResource(R.drawable.common_default_bj);
		} else {
			kjBit.display(routImg,order.getImagePath());
		}
		tourName.setText(order.getLineName());
		orderPrice.setText("订单总价：￥" + order.getPrice());
		tourTime.setText("出游时间：" + order.getCreateTime());
		// The state name is formatted into the order_status string resource.
		String status = context.getString(R.string.order_status, order.getStateName());
		SpannableString statuss = new SpannableString(status);
		// Colours from character index 5 to the end with dark_black, so the first five characters
		// keep the view's colour; a formatted string shorter than 5 characters makes setSpan
		// throw.
		statuss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.dark_black)), 5,
				status.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		orderStatus.setText(statuss);
		
		serialNum=order.getSerialNum();
		oid=order.getOid();
		lineName=order.getLineName();
		price_order=order.getPrice();
		
		// Example: order type 1 with uncollect 200 gets an active pay button; uncollect 0, or any
		// other order type, gets the inactive one.
		if(order.getOrderType() == 1 && order.getUncollect()>0){
			
			pay_btn.setBackgroundResource(R.drawable.order_icon_unclick);
			// setOnClickListener also makes the button clickable again, undoing
			// setClickable(false) from an earlier bind of this recycled row.
			pay_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Reads from the captured order, not the shared fields above, so the extras
					// match the tapped row.
					Intent intent=new Intent();
					intent.putExtra("code", order.getSerialNum());
					intent.putExtra("id", order.getOid());
					intent.putExtra("name", order.getLineName());
					intent.putExtra("price", order.getPrice());
					intent.putExtra("orderType", AppConfig.ORDER_TYPE_ROUTE);
					intent.setClass(context, OrderPaymentActivity.class);
					context.startActivity(intent);
				}
			});
		}else{
			pay_btn.setBackgroundResource(R.drawable.order_icon_click);
			pay_btn.setClickable(false);
		}
		
		
		return convertView;
	}

}
