/*
 * Shows one article fetched from the server. initData reads typeId and id from the launching
 * Intent, passes them to the shared NetWork helper, and registers a listener that turns the JSON
 * reply into an HTML page for the WebView. initDataFromThread starts the request that initData
 * prepared, initWidget sets the header title from typeId, and onDestroy releases the helper. The
 * listener reports success or failure back through NetWork.ConnectState.
 */
package com.velbetro.ui.activity.detail;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.network.NetWork;

import org.json.JSONObject;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.BaseActivity;

@SuppressWarnings("deprecation")
public class DetailActivity extends BaseActivity {
	@BindView(id = R.id.header_title_tv)
	private TextView titleTv;
	@BindView(id = R.id.detail_webView)
	private WebView webView;
	@BindView(id = R.id.left_back_tv, click = true)
	private TextView mLeftBackTv;
	/**
	 * Defaults to an empty string so the equals checks in initWidget still work when the Intent
	 * carries no typeId.
	 */
	private String typeId="";
	/**
	 * Copied from the Intent as is, so it may be null.
	 */
	private String id="";
	private String url="http://www.travel-app.example/Home/Mobile/getDetailByTypeAndId";
	private JSONObject obj;
	private NetWork netWork;
	/**
	 * Filled only when the reply has a non-empty time other than the text null; it is then printed
	 * in front of the author.
	 */
	private String time="";
	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detail);
		setBackListener(false);
	}

	@Override
	protected void initData() {
		super.initData();
		Intent intent = getIntent();
		String tmp = intent.getStringExtra("typeId");
		if(tmp!=null)
		{
			typeId=tmp;
		}
		id = intent.getStringExtra("id");
		KJStringParams params = new KJStringParams();
		params.put("typeId", typeId);
		params.put("id", id);
		netWork = NetWork.getInstance();
		netWork.init(this, url, params);
		netWork.setOnNetWorkResultListener(new NetWork.OnNetWorkResultListener() {

			@Override
			public void getDataSuccess(String data) {
				try {
					// getString throws when a key is absent, so a reply missing title, time,
					// author or detail ends in the catch block and is reported as no data.
					obj = new JSONObject(data);
					
					StringBuilder builder = new StringBuilder();
					// The style block makes every image in the article fill the view width.
					builder.append("<head> \n"
							+ "<style type=\"text/css\"> \n"
							+ " img {width:100%;}"
							+ "</style> \n "
							+ "</head> \n");
					// A field is shown only when it is non-empty and not the literal text null,
					// which is how a JSON null comes back from getString.
					if(obj.getString("title")!=null&&!obj.getString("title").equals("null")&&obj.getString("title")!=null&&obj.getString("title").length()>0){
						builder.append("<h3 align=\"center\" style=\"border-bottom: 1px dashed #D4D4D4; line-height: 25px;\">"
								+ obj.getString("title") + "</h3>");
					}
					if(obj.getString("time")!=null&&!obj.getString("time").equals("null")&&obj.getString("time")!=null&&obj.getString("time").length()>0){
					
					     time=obj.getString("time");
					
					
					}
					if(obj.getString("author")!=null&&!obj.getString("author").equals("null")&&obj.getString("author")!=null&&obj.getString("author").length()>0){
						// With a time T and an author A the right-aligned line reads "T  A", with
						// two spaces between them.
						if(time.length()>0){
							
							builder.append("<h5 align=\"right\">"
									+time +"  "+ obj.getString("author") + "</h5>");
						
						}else{
								builder.append("<h5 align=\"right\">"
										+ obj.getString("author") + "</h5>");
							}
					}
					
					if(obj.getString("detail")!=null&&!obj.getString("detail").equals("null")&&obj.getString("detail")!=null&&obj.getString("detail").length()>0){
						// The detail text is appended as HTML, unescaped.
						builder.append(obj.getString("detail"));	
					}
					if (builder.toString().length() > 0) {
						webView.loadDataWithBaseURL(null, builder.toString(),
								"text/html", "utf-8", null);
						// Success is reported only after the page has been handed to the WebView.
						netWork.ConnectState(NetWork.SUCC_GETDATA, "");
					} else {
						netWork.ConnectState(NetWork.ERROR_OTHER, NetWork.ERROR_NO_DATA_MSG);
					}
				} catch (Exception e) {
					// Any parse failure is reported the same way as an empty page.
					netWork.ConnectState(NetWork.ERROR_OTHER, NetWork.ERROR_NO_DATA_MSG);
				}

			}
		});
	}

	@Override
	protected void initDataFromThread() {
		super.initDataFromThread();
		// Starts the request configured in initData, so netWork must already be set.
		netWork.execute();
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		// SINGLE_COLUMN lays the content out to fit the screen width.
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Values other than 1, 2 and 3, including the empty default, leave the header text as laid
		// out.
		if (typeId.equals("1")) {
			titleTv.setText("新闻资讯");
		} else if (typeId.equals("2")) {
			titleTv.setText("旅游指南");
		} else if (typeId.equals("3")) {
			titleTv.setText("帮助中心");
		}
	}

	public void exit(View view) {
		this.finish();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.left_back_tv:
			this.finish();
			break;
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// netWork is null if initData never ran; otherwise the shared helper is told this screen
		// is done.
		if (netWork != null) {
			netWork.finish();
		}
	}
}
