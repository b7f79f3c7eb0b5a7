/*
 * Lists Messages titles; tapping a row opens DetailActivity with the current typeId and the
 * message id as extras. typeId, "1" unless setTypeId changes it, also picks the separator style in
 * setState: "3" gives an inset split line, and any other value gives a full-width drawable. Row
 * backgrounds alternate by position parity. setValue swaps the list without notifying, so the
 * caller triggers the redraw.
 */
package com.velbetro.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.model.Messages;
import com.velbetro.ui.activity.detail.DetailActivity;

import java.util.ArrayList;

public class MessagesAdapter extends BaseAdapter {

	/**
	 * Stored in each row's tag so the findViewById lookups run once per inflated row, not on every
	 * bind.
	 */
	class ViewHolder { 
		public TextView title;
		public View sep;
		public LinearLayout layout;
	}
	
	private String typeId = "1";
	private Context ctx;
	private ArrayList<Messages> array;
	
	public MessagesAdapter(Context ctx) {
		this.ctx = ctx;
		array = new ArrayList<Messages>();
	}
	
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	
	public void setValue(ArrayList<Messages> value) {
		// Keeps the caller's list reference; nothing is redrawn until the caller calls
		// notifyDataSetChanged.
		this.array = value;
	}
	
	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Object getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_messages, null);
	        holder.title = (TextView)convertView.findViewById(R.id.item_messages_title);
	        holder.sep = (View)convertView.findViewById(R.id.item_messages_view);
	        holder.layout = (LinearLayout)convertView.findViewById(R.id.item_messages_layout);
	        convertView.setTag(holder);
		}
		else {
		    holder = (ViewHolder)convertView.getTag();
		}
		
		// Restyles before binding, because a recycled row may carry the separator and background
		// of another position.
		setState(holder, position);
		
		final Messages data = (Messages)getItem(position);
		// A null title is shown as an empty string, so the recycled row's old text is cleared.
		holder.title.setText(data.getTitle() == null ? "" : data.getTitle());

		// A new listener is made on each bind so it captures this row's data; typeId is read when
		// the row is clicked, so a later setTypeId changes what clicks send.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, DetailActivity.class);
				intent.putExtra("typeId", typeId);
				intent.putExtra("id", data.getId());
		        ctx.startActivity(intent);
			}
		});

		return convertView;
	}

	private void setState(ViewHolder holder, int position) {

		if (typeId.equals("3")) {
			holder.sep.setBackgroundResource(R.color.ticket_split_line);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.sep.getLayoutParams();
			// LayoutParams margins are in pixels, so this inset is 8 px whatever the screen
			// density.
			params.leftMargin = 8;
			params.rightMargin = 8;
			holder.sep.setLayoutParams(params);
			// The parity check below always sets the layout background again, so only the
			// separator changes from this branch stay visible.
			holder.layout.setBackgroundResource(R.drawable.item_message_even_bg);
		}
		else {
			holder.sep.setBackgroundResource(R.drawable.listview_sep);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.sep.getLayoutParams();
			// Resets the margins to 0, since a recycled row may still hold the 8 px inset from
			// type "3".
			params.leftMargin = 0;
			params.rightMargin = 0;
			holder.sep.setLayoutParams(params);
		}
		// Example: positions 0 and 2 get the even background, positions 1 and 3 the odd one.
		if (position % 2 == 0) {
			holder.layout.setBackgroundResource(R.drawable.item_message_even_bg);
		}
		else {
			holder.layout.setBackgroundResource(R.drawable.item_message_odd_bg);
		}
	}
}
