/*
 * Shows favorites rows with an image loaded through KJBitmap, a title, a status, a price and a
 * delete button that appears only in edit mode, which edit() toggles. Taps are reported to
 * OnEventClickListener as DELETE or SHOW with the item id and price; the adapter does not delete
 * anything on its own. After a DELETE event the caller is expected to call removeValue, which
 * drops the row recorded by that tap and redraws. The listener must be set before any row is
 * tapped, because both click handlers call it directly.
 */
package com.velbetro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.model.MyFavorites;

import java.util.ArrayList;

import org.kymjs.aframe.bitmap.KJBitmap;

public class MyCollectListAdapter extends BaseAdapter{

	class ViewHolder { 
		public ImageView img;
		public TextView title; 
		public TextView status; 
		public TextView price;
		public Button delete; 
	}
	private Context context;
	private ArrayList<MyFavorites> datas;
	private KJBitmap kjBit;
	/**
	 * Called from both click handlers with no null check, so it must be set before the list is
	 * shown.
	 */
	private OnEventClickListener listener;
	/**
	 * Edit mode: false keeps every delete button GONE, true shows them.
	 */
	private boolean flag = false;
	/**
	 * Holds -1 until a row is bound or tapped; removeValue uses it as the index, so calling it
	 * first throws.
	 */
	private int position = -1;
	public MyCollectListAdapter(Context ctx) {
		this.context = ctx;
		datas = new ArrayList<MyFavorites>();
		kjBit = KJBitmap.create();
	}

	public void setOnEventClickListener(OnEventClickListener listener) {
		this.listener = listener;
	}
	
	public void setValues(ArrayList<MyFavorites> values) {
		this.datas = values;
	}
	
	public void removeValue(){
		// Removes the index stored last. Every getView call also overwrites it with the row just
		// bound, so removeValue must follow the delete callback before the list redraws any rows.
		datas.remove(position);
		notifyDataSetChanged();
	}
	
	public void edit(){
        // Flips the mode, and the redraw makes each row's delete button follow it.
        flag = !flag;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_favorites, null);
			holder.img = (ImageView)convertView.findViewById(R.id.my_favorites_img);
	        holder.title = (TextView)convertView.findViewById(R.id.my_favorites_title);
	        holder.status = (TextView)convertView.findViewById(R.id.my_favorites_status);
	        holder.price = (TextView)convertView.findViewById(R.id.my_favorites_price);
	        holder.delete = (Button)convertView.findViewById(R.id.my_favorites_delete);
	        convertView.setTag(holder);
		}
		else {
		    holder = (ViewHolder)convertView.getTag();
		}
		
		this.position = position;
		// GONE frees the button's space, so rows are laid out as if it were absent outside edit
		// mode.
		holder.delete.setVisibility(flag ? View.VISIBLE : View.GONE);
        final MyFavorites data = (MyFavorites)getItem(position);
		// A null or empty field clears its view, so a reused row shows nothing of the last item.
		if (data.getImgPath() != null && data.getImgPath().length() > 0) {
			kjBit.display(holder.img, data.getImgPath());
		} else {
			holder.img.setImageResource(R.drawable.common_default_bj);
		}
		if (data.getTitle() != null && data.getTitle().length() > 0) {
			holder.title.setText(data.getTitle());
		} else {
			holder.title.setText("");
		}
		if (data.getStatus() != null && data.getStatus().length() > 0) {
			holder.status.setText(data.getStatus());
		} else {
			holder.status.setText("");
		}
		if (data.getPrice() != null && data.getPrice().length() > 0) {
			holder.price.setText(data.getPrice());
		} else {
			holder.price.setText("");
		}
		// Listeners are recreated on each bind so they capture this row's position and data, not a
		// recycled row's.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// removeValue() drops the item whose delete button was pressed
				MyCollectListAdapter.this.position = position;
				listener.onEvent(DELETE, data.getId(), data.getPrice());
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// SHOW leaves position alone, so only a delete tap sets what removeValue drops.
				listener.onEvent(SHOW, data.getId(), data.getPrice());
			}
		});
		return convertView;
	}
	
	public interface OnEventClickListener {
		public void onEvent(String action, String id, String price);
	}
	
	/**
	 * Action strings passed as the first argument of onEvent.
	 */
	public static final String DELETE = "delete";
	public static final String SHOW = "show";
}
