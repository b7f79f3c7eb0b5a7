/*
 * Password recovery by phone number. The trimmed number is read on every click, and pwdBackBtn
 * sends it as "mobilePhone" inside a JSON "param" form field. The request is sent only when
 * GlobalUtil.isMobilePhone accepts the number; otherwise the tap has no visible effect. When the
 * reply reports success, the server message is toasted and LoginActivity replaces this screen. The
 * progress dialog is dismissed on every callback path.
 */
package com.velbetro.ui.activity.my;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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

public class PwdbackActivity extends BaseActivity{

	@BindView(id=R.id.header_title_tv)
	private TextView header_title_tv;
	@BindView(id=R.id.phoneback)
	private EditText phoneback;
	@BindView(click=true,id=R.id.left_back_tv)
	private TextView backbtn;
	@BindView(click=true,id=R.id.pwdBackBtn)
	private Button pwdBackBtn;
	private String phone;
	private JSONObject obj;
	private KJHttp kjhttp=new KJHttp();
	private KJStringParams kjstringparams=new KJStringParams();
	private ProgressDialog pd;
	@Override
	public void setRootView() {
		pd = new ProgressDialog(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pwd_back);
	}
	@Override
	protected void initData() {
		super.initData();
		header_title_tv.setText("找回密码");
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Read before the double-click guard, so even an ignored tap refreshes the stored number.
		phone = phoneback.getText().toString().trim();
		if(GlobalUtil.isFastDoubleClick()){
            return;
        }
		switch (v.getId()) {
		case R.id.pwdBackBtn:
			pwdback_http();
			break;
		case R.id.left_back_tv:
			finish();
			break;
		}
	}
	
	/**
	 * The JSON payload is built and stored in kjstringparams before the phone check, but it is
	 * sent only if the check passes.
	 */
	private void pwdback_http(){
		try {
			obj = new JSONObject();
			obj.put("mobilePhone", phone);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		kjstringparams.put("param", obj.toString());
		if (GlobalUtil.isMobilePhone(phone)) {
			pd.setMessage("正在加载，请稍等。。。。");
			pd.show();
			kjhttp.urlPost("http://203.0.113.10:8088/jhglWebServer/mobile/findPwd.action",
					kjstringparams, new StringCallBack() {
						JSONObject msg;

						@SuppressWarnings("static-access")
						public void onSuccess(String t) {
							try {
								if (t != null && !"".equals(t)) {
									msg = new JSONObject(t);
									// Only a "true" success produces a toast here; any other value
									// just closes the dialog below.
									if (msg.getString("success").equals("true")) {
										ViewInject.toast(msg.getString("msg"));
										// Opens the login screen and finishes this one, so Back
										// does not return to the recovery form.
										startActivity(new Intent(PwdbackActivity.this,LoginActivity.class));
										finish();
									}
								} else {
									ViewInject.toast("失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							pd.dismiss();
						}

						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							pd.dismiss();
						}
					});
		}
	}
}
