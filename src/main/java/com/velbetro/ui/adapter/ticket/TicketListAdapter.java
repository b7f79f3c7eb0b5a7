/*
 * Shows scenic-spot tickets, with an image, a name, a price and an address in each row, and reuses
 * row views through a holder kept in the row's tag. Images load through one KJBitmap instance
 * created with the adapter. The price is placed into a string resource and then styled with spans.
 */
package com.velbetro.ui.adapter.ticket;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.model.TicketModel;

import java.util.List;

import org.kymjs.aframe.bitmap.KJBitmap;

public class TicketListAdapter extends BaseAdapter {
	private Context context;
	private List<TicketModel> ticketList;
	private KJBitmap kjBit;

	public TicketListAdapter(Context context,List<TicketModel> ticketList) {
		this.context = context;
		kjBit = KJBitmap.create();
		this.ticketList = ticketList;
	}
	/**
	 * Sends the change notice first and then the invalidation notice, so observers get both events
	 * from a single call.
	 */
	public void refresh(){
	    this.notifyDataSetChanged();// 数据改变刷新列表
	    this.notifyDataSetInvalidated();
	}
	static class ViewHolder {
		ImageView iv_ticket_img;
		TextView tv_ticket_name;
		TextView tv_ticket_price;
		TextView tv_ticket_address;
	}

	@Override
	public int getCount() {
		return ticketList.size();
	}

	@Override
	public Object getItem(int position) {
		return ticketList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, not ticket ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;

		if (null == convertView) {
			h = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_ticket_list, null);

			h.iv_ticket_img = (ImageView) convertView
					.findViewById(R.id.iv_ticket_img);
			h.tv_ticket_name = (TextView) convertView
					.findViewById(R.id.tv_ticket_name);
			h.tv_ticket_price = (TextView) convertView
					.findViewById(R.id.tv_ticket_price);
			h.tv_ticket_address = (TextView) convertView
					.findViewById(R.id.tv_ticket_address);
			convertView.setTag(h);

		} else {
			h = (ViewHolder) convertView.getTag();
		}
		kjBit.display(h.iv_ticket_img,
				ticketList.get(position).getImgPath());
		h.tv_ticket_name.setText(ticketList.get(position).getScenicName());

		// The sale price is cast to int, which drops any fraction: 99.8 becomes "99" before it is
		// placed into the beyond_yuan text.
		String priceStr = context.getString(R.string.beyond_yuan,
				String.valueOf((int) ticketList.get(position).getSalePrice()));

		SpannableString priceSpannable = new SpannableString(priceStr);
		// The size span covers every character except the first and last, and the gray span covers
		// only the last one. For a five-character text, indices 1 to 3 are drawn at 24dp and index
		// 4 turns gray.
		priceSpannable.setSpan(new AbsoluteSizeSpan(24, true), 1,
				priceStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		priceSpannable.setSpan(
				new ForegroundColorSpan(context.getResources().getColor(
						R.color.gray)), priceStr.length() - 1,
				priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		h.tv_ticket_price.setText(priceSpannable);

		h.tv_ticket_address.setText(ticketList.get(position).getScenicAddress());

		return convertView;
	}

}
