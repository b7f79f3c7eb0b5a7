/*
 * Lists messages of one type, chosen by the typeId intent extra; that value sets the title and is
 * sent as the request parameter. The shared NetWork instance is initialized, given a result
 * listener, and then executed. The listener fills the adapter and reports success or no data back
 * to NetWork, and onDestroy finishes NetWork.
 */
package com.velbetro.ui.activity.company;

import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.model.Messages;
import com.velbetro.network.NetWork;
import com.velbetro.ui.adapter.MessagesAdapter;
import com.velbetro.utils.JsonUtils;

import java.util.ArrayList;

import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.BaseActivity;

public class MessagesActivity extends BaseActivity {
	@BindView(id = R.id.header_title_tv)
	private TextView titleTv;
	@BindView(click = true, id = R.id.left_back_tv)
	private TextView mLeftBackTv;
	@BindView(id =R.id.messages_listView)
	private ListView messagesLv;
	private MessagesAdapter adapter;
	private NetWork netWork;
	private String value = "";
	private String url="http://travel.example/Home/Mobile/getListByType";
	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_messages);
		setBackListener(false);
	}

	@Override
	public void initData() {

		value = getIntent().getStringExtra("typeId");
		// Only "1", "2" and "3" set a title; any other value leaves the layout's default text.
		if(value.equals("1")){
			titleTv.setText("公司新闻");
		}else if(value.equals("2")){
			titleTv.setText("旅游指南");
		}else if(value.equals("3")){
			titleTv.setText("帮助中心");
		}
		adapter=new MessagesAdapter(this);
		adapter.setTypeId(value);
		messagesLv.setAdapter(adapter);
		
		
		// 网络请求
		KJStringParams params = new KJStringParams();
		params.put("typeId", value);
        netWork =  NetWork.getInstance();
        netWork.init(this, url, params);
        // The listener is registered before execute so that the response has a handler.
        netWork.setOnNetWorkResultListener(new NetWork.OnNetWorkResultListener() {
			@Override
			public void getDataSuccess(String data) {
				try{
					// This local value is the parsed list, and it hides the typeId field inside
					// the callback.
					ArrayList<Messages> value = JsonUtils.fromJson(data,  JsonUtils.createCollectionType(ArrayList.class, Messages.class));
					if(value != null && value.size() > 0){
						adapter.setValue(value);
						adapter.notifyDataSetChanged();
						netWork.ConnectState(NetWork.SUCC_GETDATA, "");
					}else{
						// An empty list and a parse error are both reported the same way, as no
						// data.
						netWork.ConnectState(NetWork.ERROR_OTHER, NetWork.ERROR_NO_DATA_MSG);
					}
				}catch(Exception e){
					netWork.ConnectState(NetWork.ERROR_OTHER, NetWork.ERROR_NO_DATA_MSG);
				}
			}        	
        });
        netWork.execute();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.left_back_tv:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// netWork is assigned only in initData, hence the null check.
		if(netWork != null)
			netWork.finish();
	}
	
	public void exit(View view){
		finish();
	}
}
