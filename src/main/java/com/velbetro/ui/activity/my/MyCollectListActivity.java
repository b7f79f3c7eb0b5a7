/*
 * Lists the user's saved favorites of one kind and lets the user open or remove them: routes when
 * the typeId extra is "line", tickets for any other value. initWidget wires the adapter, whose
 * DELETE and SHOW events lead either to delete or to a detail screen. initData builds the request
 * for the chosen kind, loads it through NetWork and turns either reply shape into MyFavorites
 * items. The edit text view also acts as a mode flag: its label shows whether delete mode is on,
 * and every label change is paired with a call to adapter.edit. type, uid, url and params are
 * shared fields that initData sets and delete overwrites.
 */
package com.velbetro.ui.activity.my;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.model.MyFavorites;
import com.velbetro.network.NetWork;
import com.velbetro.ui.activity.route.RouteDetailActivity;
import com.velbetro.ui.activity.ticket.TicketInfoActivity;
import com.velbetro.ui.adapter.MyCollectListAdapter;
import com.velbetro.utils.GlobalUtil;
import com.velbetro.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.http.StringCallBack;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.BaseActivity;

public class MyCollectListActivity extends BaseActivity {

	@BindView(click=true,id=R.id.edit_my_favorites)
	private TextView edit;
	@BindView(id=R.id.my_favorites_listView)
	private ListView listViewLv;
	@BindView(id=R.id.my_favorites_title)
	private TextView title;
		
	private Dialog dialog;
	private MyCollectListAdapter adapter;
	/**
	 * Reference to the activity used inside anonymous listeners, where this would mean the
	 * listener.
	 */
	private MyCollectListActivity instance;
	private ArrayList<MyFavorites> value;
	private MyFavorites favorites;
	private KJStringParams params;
	private NetWork netWork;
	/**
	 * uid starts empty and is replaced from GlobalUtil.userinfo in initData; url and params are
	 * rebuilt for each load and delete request.
	 */
	private String url,uid="",type;
	private Intent mIntent;
	private JSONObject obj,tmp;
	private JSONArray array;
	private int length;
	private KJHttp kjhttp=new KJHttp();
	/**
	 * Common end of a delete request: it always closes the progress dialog, and with 0 it also
	 * shows the failure toast; any other value is treated as success.
	 */
	private void setState(int i) {
		cancelDialog();
		if (i == 0) {
			GlobalUtil.showToast(instance, "取消收藏失败!");
		}
	}
	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_collect_list);
		setBackListener(false);
		instance=this;
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		adapter=new MyCollectListAdapter(this);
		adapter.setOnEventClickListener(new MyCollectListAdapter.OnEventClickListener() {
			
			@Override
			public void onEvent(String event,String id,String price) {
				if(event.equals(MyCollectListAdapter.DELETE)){
					delete(id);
				}else if(event.equals(MyCollectListAdapter.SHOW)){
					//调用产品详情
					//判断删除按钮是否在显示
					if(edit.getText().equals("取消")){
						edit.setText("编辑");
						adapter.edit();
					}else{
						// Routes pass both id and price to RouteDetailActivity; every other type
						// opens TicketInfoActivity with the id alone.
						if(type.equals("line")){
							Intent intent=new Intent(instance,RouteDetailActivity.class);
							intent.putExtra("lineId",id);
							intent.putExtra("price",price);
							startActivity(intent);
						}else{
							mIntent=new Intent(instance, TicketInfoActivity.class);
							mIntent.putExtra("ticketId",id);
							startActivity(mIntent);
						}
					}
				}
			}
		});
		listViewLv.setAdapter(adapter);
	}
	@Override
	protected void initData() {
		super.initData();
		
		value=new ArrayList<MyFavorites>();
		
		uid=GlobalUtil.userinfo.getUid();
		type=getIntent().getStringExtra("typeId");
		
		// With no typeId extra, nothing is requested, the list stays empty and the title keeps its
		// layout text.
		if(type!=null){
			if(type.equals("line")){
				title.setText("线路收藏");
				params=new KJStringParams();
				params.put("userId", uid);
				url="http://www.travel-app.example/Home/Mobile/collectList";
			}else{
				title.setText("门票收藏");
				// The ticket service takes a single JSON object naming the account, method and
				// user, which GlobalUtil.getPhpServerKJParam converts into request params.
				JSONObject paramObj=new JSONObject();
				url="http://www.ticket-service.example/Service/Mobile/index";
				try {
					paramObj.put("account", "ACCOUNT_ID_PLACEHOLDER");
					paramObj.put("method", "collectList");
					paramObj.put("fromUserId", uid);
					params=GlobalUtil.getPhpServerKJParam(paramObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			netWork=NetWork.getInstance();		
			// The listener is attached after init and before execute, so the reply is handled by
			// this screen.
			netWork.init(this, url, params);
			netWork.setOnNetWorkResultListener(new NetWork.OnNetWorkResultListener() {
				
				@Override
				public void getDataSuccess(String data) {
					try {
						if(type.equals("line")){
							Log.e("line",data);
							// Route replies are a bare JSON array that JsonUtils maps straight
							// onto MyFavorites; a null or empty result is reported through
							// ConnectState as no data.
							value=JsonUtils.fromJson(data, JsonUtils.createCollectionType(ArrayList.class, MyFavorites.class));
							
							if(value!=null&&value.size()>0){
								adapter.setValues(value);
								adapter.notifyDataSetChanged();
								netWork.ConnectState(NetWork.SUCC_GETDATA, "");
							}else{
								netWork.ConnectState(NetWork.ERROR_OTHER, NetWork.ERROR_NO_DATA_MSG);
							}							
						}else{
							Log.e("ticket",data);
							obj=new JSONObject(data);
							// Ticket replies wrap the list in an object: flag 0 means no data;
							// otherwise the list array is mapped field by field.
							if(obj.getInt("flag")==0){
								netWork.ConnectState(NetWork.ERROR_OTHER, NetWork.ERROR_NO_DATA_MSG);
							}else{
								value.clear();
								array=obj.getJSONArray("list");
								// An empty array is reported as no data, just like flag 0, and the
								// adapter is not updated.
								if(!array.toString().equals("[]")){
									length=array.length();
									for(int i=0;i<length;i++){
										tmp=array.getJSONObject(i);
										favorites=new MyFavorites();
										// scenicId is read as an int and stored as text, for
										// example 42 becomes "42", because delete and the detail
										// screens take string ids.
										favorites.setId(tmp.getInt("scenicId")+"");
										favorites.setTitle(tmp.getString("scenicName"));
										favorites.setImgPath(tmp.getString("imgPath"));
										favorites.setPrice(tmp.getString("salePrice"));
										value.add(favorites);
									}
									adapter.setValues(value);
									adapter.notifyDataSetChanged();
									netWork.ConnectState(NetWork.SUCC_GETDATA, "");
								}else{
									netWork.ConnectState(NetWork.ERROR_OTHER, NetWork.ERROR_NO_DATA_MSG);
								}
								
							}
						}
					} catch (Exception e) {
						Log.e("exception", e.getMessage());
						netWork.ConnectState(NetWork.ERROR_OTHER, NetWork.ERROR_NO_DATA_MSG);
					}
				}
			});
			netWork.execute();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.edit_my_favorites:
			// Edit mode can be toggled only while the list has at least one item; the label flips
			// between its two texts and adapter.edit is called each time.
			if(adapter!=null&&adapter.getCount()>0){
				edit.setText(edit.getText().equals("编辑")?"取消":"编辑");
				adapter.edit();
			}
			break;
		}
	}
	
	/**
	 * Finishes the screen; the public method with a View parameter is the signature Android needs
	 * for a layout onClick handler.
	 */
	public void exit(View view) {
		finish();
	}
	
private void delete(String productId){
		
		if (!GlobalUtil.isNetworkConnect(this)) {
			GlobalUtil.showToast(this, "网络连接失败!");
		} else {
			if(type!=null){
				// Closes a dialog left from an earlier delete before a new one replaces the field.
				cancelDialog();	
				dialog=ProgressDialog.show(this, "", "正在取消中,请等待...");
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				// Routes use the form API with collectionType 1; tickets use the JSON service with
				// type 2. Both send the item id as the adapter passed it, a string.
				if(type.equals("line")){
					url="http://www.travel-app.example/Home/Mobile/unCollectLineOrTicket";
					params=new KJStringParams();
					params.put("userId", uid);
					params.put("collectionType", "1");
					params.put("productId", productId);					
				}else{
					JSONObject paramObj=new JSONObject();
					url="http://www.ticket-service.example/Service/Mobile/index";
					try {
						paramObj.put("account", "ACCOUNT_ID_PLACEHOLDER");
						paramObj.put("method", "collect");
						paramObj.put("fromUserId", uid);
						paramObj.put("scenicId", productId);
						paramObj.put("type", "2");						
						params=GlobalUtil.getPhpServerKJParam(paramObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				kjhttp.urlPost(url, params, new StringCallBack(){
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject obj=new JSONObject(result);
							int flag=obj.getInt("flag");
							// flag 0, a parse error and a network failure all end in setState(0):
							// the dialog closes and the failure toast shows.
							if(flag==0){
								setState(0);
							}else{
								setState(1);
								// removeValue is called without an id, so the adapter decides
								// which item goes; if the list is then empty while the label is in
								// delete mode, the label is reset.
								adapter.removeValue();
								if(adapter!=null&&adapter.getCount()==0&&edit.getText().equals("取消")){
									edit.setText("编辑");
								}
							}
						} catch (Exception e) {
							setState(0);
						}					
					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						setState(0);
					}
				});			
			}
		}
	}
/**
 * Dismisses and clears the delete progress dialog if it is showing; setState calls it, so every
 * reply path of delete ends here.
 */
private void cancelDialog(){
	if(dialog!=null&&dialog.isShowing()){
		dialog.dismiss();
		dialog=null;
	}
}
}
