/*
 * Registration with an SMS verification code. Tapping get_code validates the phone number and
 * starts a 60-second TimeCount that disables the button. getCode then posts the number on a
 * background thread with HttpURLConnection and keeps the reply's session cookie in sessionid.
 * Regist_http later sends phone, password, code and fromType "2", attaching that cookie so the
 * request shares the session in which the code was issued. This means getCode should run before
 * registering. On success the reply goes to UserService.userLogin with the "userInfo" preferences,
 * PersonalCenterActivity opens and an "action.login" broadcast is sent.
 */
package com.velbetro.ui.activity.my;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.service.UserService;
import com.velbetro.utils.GlobalUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.http.StringCallBack;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.ViewInject;
import org.kymjs.aframe.ui.activity.BaseActivity;

public class RegistActivity extends BaseActivity {
	private String TAG = "成功";
	@BindView(click = true, id = R.id.get_code)
	private Button getcode;
	@BindView(click = true, id = R.id.registBtn)
	private Button regist;
	@BindView(click = true, id = R.id.left_back_tv)
	private TextView backbtn;
	@BindView(id = R.id.header_title_tv)
	private TextView header_title_tv;
	@BindView(id = R.id.RegistPhone)
	private EditText phone;
	@BindView(id = R.id.pwd)
	private EditText pswd;
	@BindView(id = R.id.code)
	private EditText code;
	/**
	 * Created once in setRootView and reused, so each get_code tap restarts the same countdown.
	 */
	private TimeCount time;
	/**
	 * Holds only the name=value part of the cookie. It is written by getCode's worker thread and
	 * read by Regist_http on the UI thread.
	 */
	private String sessionid;
	private String phonenum, pswdnum, codeNum;
	private KJHttp kjHttp = new KJHttp();
	private KJStringParams kjStrParams = new KJStringParams();
	/**
	 * Kept separate from kjStrParams so the code request and the registration request each carry
	 * their own "param" entry. Its toString form is written directly as the request body.
	 */
	private KJStringParams kjparms = new KJStringParams();
	private UserService userservice = new UserService();
	private JSONObject msg;
	private ProgressDialog pd;

	@Override
	public void setRootView() {
		pd = new ProgressDialog(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist);
		// Counts down 60000 ms in ticks of 1000 ms, so the button shows about sixty countdown
		// steps.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
	}

	@Override
	protected void initData() {
		super.initData();
		header_title_tv.setText("注册");
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if(GlobalUtil.isFastDoubleClick()){
            return;
        }
		switch (v.getId()) {
		case R.id.get_code:
			phonenum = phone.getText().toString();
			if (GlobalUtil.isMobilePhone(phonenum)) {
				// The countdown starts before the request and does not depend on whether the code
				// is actually sent.
				time.start();
				getCode();
			}
			break;
		case R.id.registBtn:
			try {
				Regist_http();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.left_back_tv:
			finish();
			break;
		}
	}

	// 倒数计时
	class TimeCount extends CountDownTimer {
		/**
		 * Passes both durations straight to CountDownTimer.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Restores the button text and makes it tappable again so a new code can be requested.
		 */
		@Override
		public void onFinish() {// 计时完毕时触发
			getcode.setText("获取验证码");
			getcode.setClickable(true);
		}

		/**
		 * Integer division drops the fraction. For example, 59400 ms remaining shows 59, and the
		 * last tick shows 0 or 1.
		 */
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getcode.setClickable(false);
			getcode.setText(millisUntilFinished / 1000 + "秒之后重发");
		}
	}

	/**
	 * Checks are made in order: phone, password, then code, all trimmed. Only the first empty
	 * field is reported, and true is returned only when all three have text.
	 */
	private boolean checkEdit() {
		if ("".equals(phone.getText().toString().trim())) {// 判断账号是否为空
			ViewInject.toast("电话号码不能为空");
		} else if ("".equals(pswd.getText().toString().trim())) {// 判断密码是否为空
			ViewInject.toast("密码不能为空");
		} else if (!"".equals(code.getText().toString().trim())) {
			return true;
		} else {
			ViewInject.toast("验证码不能为空");
		}
		return false;
	}

	/**
	 * The phone format is checked before checkEdit, so an empty phone gets the format toast rather
	 * than checkEdit's empty-phone toast. The values sent are untrimmed, while checkEdit tests
	 * trimmed copies.
	 */
	private void Regist_http() throws Exception {
		phonenum = phone.getText().toString();
		pswdnum = pswd.getText().toString();
		codeNum = code.getText().toString();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("mobilePhone", phonenum);
		jsonObject.put("password", pswdnum);
		jsonObject.put("sendCode", codeNum);
		jsonObject.put("fromType", "2");
		if (!GlobalUtil.isMobilePhone(phonenum)) {
			ViewInject.toast("手机号填写错误");
		} else if (checkEdit()) {
			pd.setMessage("正在加载，请稍等。。。。");
			pd.show();
			kjStrParams.put("param", jsonObject.toString());
			Log.v("传送的数据是", "mobilePhone=" + phonenum);
			// The cookie header is added only if getCode captured one. The same KJHttp instance
			// then keeps that header for any later requests.
			if (sessionid != null) {
				kjHttp.addHeader("cookie", sessionid);
			}
			kjHttp.urlPost("http://203.0.113.10:8088/jhglWebServer/mobile/register.action",
					kjStrParams, new StringCallBack() {
						JSONObject msg;
						@Override
						public void onSuccess(String t) {
							Log.v("返回的json", t);
							if (t != null && !"".equals(t)) {
								Log.v("返回的json", t);
								try {
									msg = new JSONObject(t);
									if (msg.getString("success").equals("true")) {
										ViewInject.toast("注册成功！");
										SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
										// Passes the raw reply and phone number to UserService,
										// which stores the login into "userInfo" before the
										// personal centre opens.
										userservice.userLogin(t, phonenum, sp);
										startActivity(new Intent(RegistActivity.this,PersonalCenterActivity.class));// 跳到个人中心
										// 发送登录广播
										sendBroad();
										finish();
										pd.dismiss();
									} else {
										ViewInject.toast(msg.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								ViewInject.toast("失败");
							}
							pd.dismiss();
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							ViewInject.toast("失败");
							pd.dismiss();
						}
					});
		}
	}

	/**
	 * The network call runs on a new thread because HttpURLConnection blocks. Only a reply with
	 * "success" of "true" is toasted.
	 */
	private void getCode() { 
		JSONObject jsonCode = new JSONObject();
		phonenum = phone.getText().toString();
		try {
			jsonCode.put("mobilePhone", phonenum);
			kjparms.put("param", jsonCode.toString());
			new Thread() {
				public void run() {
					try {
						URL url = new URL("http://203.0.113.10:8088/jhglWebServer/mobile/sendIDCode.action");
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setRequestMethod("POST");
						conn.setReadTimeout(5000);
						// 设置HttpURLConnection的参数
						conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
						conn.setDoOutput(true);
						OutputStream os = conn.getOutputStream();
						os.write(kjparms.toString().getBytes());
						os.close();
						// 保存会话cookie，注册时带上
						String cookieval = conn.getHeaderField("set-cookie");
						if (cookieval != null) {
							// Keeps the text before the first ';'. For example, "SID=abc; Path=/"
							// becomes "SID=abc", the form sent back in the cookie header.
							sessionid = cookieval.substring(0, cookieval.indexOf(";"));
						}
						if (conn.getResponseCode() == conn.HTTP_OK) {
							InputStream is = conn.getInputStream();
							String data = GlobalUtil.readInputStream(is);
							msg = new JSONObject(data);
							if (data != null && !"".equals(data)) {
								if (msg.getString("success").equals("true")) {
									ViewInject.toast(msg.getString("msg"));
								}
							}
						}
						conn.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends an implicit broadcast with action "action.login" so any registered receivers can react
	 * to the new login.
	 */
	private void sendBroad() {
		Intent intent = new Intent();
		intent.setAction("action.login");
		sendBroadcast(intent);
	}
}
