/*
 * Lists ticket orders from the given list, binding each row of adapter_ticket_order_list through
 * ViewHolder.get. A row shows the image loaded by KJBitmap, the name, the total price, the travel
 * date, and a status label looked up in AppConfig.TICKET_ORDER_STATUS by the status number. The
 * pay button is visible only when the status is 1 and the amount already paid is below the total.
 * Tapping it opens OrderPaymentActivity with the code, the id as a string, the name, the total and
 * ORDER_TYPE_TICKET.
 */
package com.velbetro.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.config.AppConfig;
import com.velbetro.model.order.TicketOrderModel;
import com.velbetro.ui.activity.order.OrderPaymentActivity;
import com.velbetro.utils.ViewHolder;

import java.util.List;

import org.kymjs.aframe.bitmap.KJBitmap;

public class TicketOrderListAdapter extends BaseAdapter {
	
	private Context context;
	private List<TicketOrderModel> orderlist;
	private KJBitmap kjBit;
	
	public TicketOrderListAdapter(Context contex,List<TicketOrderModel> orderlist){
		this.context = contex;
		this.orderlist = orderlist;
	}
	
	public void refresh(){
		// Calls notifyDataSetInvalidated first and notifyDataSetChanged second.
		this.notifyDataSetInvalidated();
		this.notifyDataSetChanged();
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
		
		kjBit = KJBitmap.create();
		if (convertView == null) {
			
			convertView =  LayoutInflater.from(context).inflate(R.layout.adapter_ticket_order_list, null);
		}
		final ImageView routImg = (ViewHolder.get(convertView,R.id.order_ticket_img));
		TextView tourName = (ViewHolder.get(convertView,R.id.order_ticket_name));
		TextView orderPrice = (ViewHolder.get(convertView,R.id.order_ticket_price));
		TextView tourTime = (ViewHolder.get(convertView,R.id.order_ticket_time));
		TextView orderStatus = (ViewHolder.get(convertView,R.id.order_ticket_status));
		Button pay_btn=(ViewHolder.get(convertView,R.id.ticket_order_pay_btn));
		final TicketOrderModel order = orderlist.get(position);
		
		// The image path is handed to KJBitmap without a null check or default picture.
		kjBit.display(routImg,order.getImgPath());
		tourName.setText(order.getName());
		orderPrice.setText("订单总价：￥" + order.getTotalPrice());
		tourTime.setText("出游时间：" + order.getTravelDate());
		int status = order.getStatus();
		// The status is used as an array index, so a value outside TICKET_ORDER_STATUS throws
		// ArrayIndexOutOfBoundsException.
		orderStatus.setText("订单状态：" + AppConfig.TICKET_ORDER_STATUS[status]);
		// Example: status 1, already 300, total 500 shows the button; already 500, or status 2,
		// hides it.
		if (order.getAlreadyPrice() >= order.getTotalPrice() || status != 1) {
			
			pay_btn.setVisibility(View.GONE);
		} else {
			
			pay_btn.setVisibility(View.VISIBLE);
		}
		
		// The listener is set on every bind, but a GONE button cannot be tapped, so it only fires
		// for payable rows.
		pay_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.putExtra("code", order.getCode());
				// Concatenation sends the id as a String extra.
				intent.putExtra("id", order.getId() + "");
				intent.putExtra("name", order.getName());
				intent.putExtra("price", order.getTotalPrice());
				intent.putExtra("orderType", AppConfig.ORDER_TYPE_TICKET);
				intent.setClass(context, OrderPaymentActivity.class);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

}
