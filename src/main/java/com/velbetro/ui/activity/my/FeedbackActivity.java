/*
 * Collects free-text feedback and optional contact details, posts them to the server and closes
 * the screen when the reply reports success. Clicks on the bound submit and back views arrive in
 * widgetClick, which drops rapid repeat taps before calling submitContent. submitContent validates
 * the input, shows a cancelable progress dialog and sends the form asynchronously. The shared pd
 * field holds the one progress dialog, and dismissDialog is the only place it is closed and
 * cleared, on success, parse error and failure alike.
 */
package com.velbetro.ui.activity.my;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.utils.GlobalUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.http.StringCallBack;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.ViewInject;
import org.kymjs.aframe.ui.activity.BaseActivity;

public class FeedbackActivity extends BaseActivity {

	@BindView(click = true, id = R.id.submitBtn)
	private Button submitBtn;
	@BindView(click = true, id = R.id.left_back_tv)
	private ImageView back;
	@BindView(id = R.id.header_title_tv)
	private TextView header_title_tv;
	
	@BindView(id = R.id.objection)
	private EditText objection;
	@BindView(id = R.id.contact)
	private EditText contact;
	
	
	/**
	 * Current progress dialog, or null when none has been shown; set by submitContent and cleared
	 * by dismissDialog.
	 */
	private Dialog pd;
	private String objectContent, mobilephone;
	
	private KJStringParams kjstringparams;
	private KJHttp kjhttp = new KJHttp();
	private JSONObject js;

	@Override
	public void setRootView() {
		// The no-title feature has to be requested before setContentView, or Android throws once
		// the content is already added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feed_back);
		setBackListener(false);
	}
	
	@Override
	protected void initData() {
		super.initData();
		header_title_tv.setText("意见反馈");
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Taps that GlobalUtil.isFastDoubleClick reports are ignored, so a quick second press does
		// not post the same feedback twice.
		if(!GlobalUtil.isFastDoubleClick()){
			switch (v.getId()) {
			case R.id.submitBtn:
				submitContent();
				break;
			case R.id.left_back_tv:
				finish();
				break;
			default:
	    		break;
			}
		}
	}
	
	private void submitContent(){
		if (!GlobalUtil.isNetworkConnect(this)) {
			GlobalUtil.showToast(this, "网络连接失败!");
		} else {
			objectContent = objection.getText().toString().trim();
			mobilephone = contact.getText().toString().trim();
			
			// Only content is required; contact may be empty and is then sent as an empty string.
			// Whitespace-only content trims to length 0 and is rejected here.
			if(objectContent.length() == 0){
				GlobalUtil.showToast(this, "请输入反馈内容!");
			} else {
				// Any dialog left from an earlier submit is closed first, so pd never loses track
				// of a dialog that is still showing.
				dismissDialog();
				pd = ProgressDialog.show(this, "", "数据正在处理，请稍等");
				// Cancelling the dialog does not stop the request, since nothing here listens for
				// the cancel; the callback still runs when the reply arrives.
				pd.setCancelable(true);
				pd.setCanceledOnTouchOutside(true);
				
				kjstringparams = new KJStringParams();
				kjstringparams.put("feedContent", objectContent);
				kjstringparams.put("contactInfo", mobilephone);
				kjhttp.urlPost("http://www.travel-app.example/Home/Mobile/feedback", kjstringparams, new StringCallBack() {
					public void onSuccess(String result) {
						try {
							js = new JSONObject(result);
							// Only a reply whose flag field equals 1 counts as success; any other
							// flag shows a generic error and keeps the screen open so the user can
							// submit again.
							if (result == null || "".equals(result) || js.getInt("flag") != 1) {
								ViewInject.toast("操作异常");
								return;
							}
							ViewInject.toast(js.getString("msg"));
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
							ViewInject.toast("操作异常");
						} finally {
							// Runs on every way out of onSuccess, including the early return and a
							// JSONException, so the dialog never stays up after a reply.
							dismissDialog();
						}
					}
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissDialog();
						ViewInject.toast("操作异常");
					}
				});
			}
		}
	}
	
	/**
	 * Dismisses and forgets pd only while it is showing; when nothing is showing the call does
	 * nothing.
	 */
	private void dismissDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
	}
}
