/*
 * Lists bookable products with a name, a price and an order button, and decides for each row
 * whether the button is active. Products with validity type "2" have start and expire times that
 * are compared, through GlobalUtil.compareTime, with a window running from today to the first day
 * of the month four months ahead. A product that fails either check gets a gray button with no
 * click action. Pressing an active button stores the product's name, price and JSON form in
 * GlobalUtil, then opens the order screen, or the login screen when no user is logged in.
 */
package com.velbetro.ui.adapter.ticket;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velbetro.R;
import com.velbetro.model.ProductModel;
import com.velbetro.ui.activity.my.LoginActivity;
import com.velbetro.ui.activity.order.OrderTicketActivity;
import com.velbetro.utils.GlobalUtil;
import com.velbetro.utils.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TicketInfoAdapter extends BaseAdapter {

	private List<ProductModel> productList;
	private Context context;

	/**
	 * Results of the two window checks. They are written and read only for products of validity
	 * type "2", and only within the same getView call.
	 */
	private boolean start_ticketTime;
	private boolean ticketTime_end;

	public TicketInfoAdapter(Context context, List<ProductModel> productList) {
		this.context = context;
		this.productList = productList;
	}

	static class ViewHolder {
		TextView tv_product_name;
		TextView tv_product_price;
		Button ticket_order_btn;
	}

	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public Object getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return productList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row looks up its three views once and keeps them in its tag; a recycled row reads
		// them back from that tag instead of searching again.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_ticket_info_list, null);
			holder.tv_product_name = (TextView) convertView
					.findViewById(R.id.tv_product_name);
			holder.tv_product_price = (TextView) convertView
					.findViewById(R.id.tv_product_price);
			holder.ticket_order_btn = (Button) convertView
					.findViewById(R.id.ticket_order_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ProductModel product = productList.get(position);
		final String name = productList.get(position).getName();
		final double price = productList.get(position).getSalePrice();
		holder.tv_product_name.setText(name + ":");
		holder.tv_product_price.setText("￥" + price);

		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
		Date curdate = new Date(System.currentTimeMillis());
		String startTime = dateformat.format(curdate);// 获取当前时间
		Calendar curtDate = Calendar.getInstance();
		// The day is set to 1 before four months are added, so if today falls in month M, endTime
		// is the first day of month M+4.
		curtDate.set(Calendar.DATE, 1);
		curtDate.add(Calendar.MONTH, 4);
		String endTime = dateformat.format(curtDate.getTime());
		String Ticket_starttime = null, Ticket_expire_time = null;
		if (product.getValidity_type().equals("2")) {// 限定有效期的门票
			// Product times are in seconds, so they are multiplied by 1000 to get milliseconds
			// before being formatted as yyyy-MM-dd.
			Ticket_starttime = dateformat.format((long) (product
					.getStart_time() * 1000L));
			Ticket_expire_time = dateformat.format((long) (product
					.getExpire_time() * 1000L));
			// 判断门票有效期是否在可售范围内
			start_ticketTime = GlobalUtil.compareTime(startTime,
					Ticket_expire_time);
			ticketTime_end = GlobalUtil.compareTime(Ticket_starttime,
					endTime);

		}
		if (product.getValidity_type().equals("2")
				&& (!start_ticketTime || !ticketTime_end)) {// 时间超出有效范围
			// Both branches set the background and the listener, because a recycled row may still
			// hold the other state from an earlier product.
			holder.ticket_order_btn.setBackgroundResource(R.color.gray);
			holder.ticket_order_btn.setOnClickListener(null);
		} else {
			holder.ticket_order_btn.setBackgroundResource(R.color.orange);

			holder.ticket_order_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = null;
					if (GlobalUtil.isLogin) {// 已经登录
						intent = new Intent(context,
								OrderTicketActivity.class);
						GlobalUtil.put("name", name);
						GlobalUtil.put("price", price);
						try {
							GlobalUtil
									.put("product", JsonUtils.toJson(product));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Sets the flag to 3 and stores the same product data as the logged-in
						// branch, so GlobalUtil already holds them while the login screen is
						// shown.
						GlobalUtil.finshLogin = 3;
						GlobalUtil.put("name", name);
						GlobalUtil.put("price", price);
						try {
							GlobalUtil
									.put("product", JsonUtils.toJson(product));
						} catch (Exception e) {
							e.printStackTrace();
						}
						Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT)
								.show();
						intent = new Intent(context, LoginActivity.class);
					}
					context.startActivity(intent);
				}
			});

		}
		return convertView;
	}
}
