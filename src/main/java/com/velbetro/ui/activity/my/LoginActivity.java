/*
 * Signs a user in with phone number and password, records the server's reply and then moves on to
 * another screen. widgetClick handles login, back, password recovery and registration clicks
 * behind the double-click filter. A login tap first passes the input through
 * UserService.checkLogin, and only then does Login_http post the credentials. On a reply whose
 * success field is "true", UserService.userLogin gets the reply, GlobalUtil.finshLogin picks the
 * next screen, an action.login broadcast goes out and the activity finishes. The one
 * ProgressDialog built in setRootView is dismissed at the end of both callbacks.
 */
package com.velbetro.ui.activity.my;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.service.UserService;
import com.velbetro.ui.activity.order.OrderTicketActivity;
import com.velbetro.ui.activity.route.RouteOrderActivity;
import com.velbetro.utils.GlobalUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.http.StringCallBack;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.ViewInject;
import org.kymjs.aframe.ui.activity.BaseActivity;

public class LoginActivity extends BaseActivity {
	@BindView(click = true, id = R.id.loginBtn)
	private Button loginBtn;

	@BindView(click = true, id = R.id.left_back_tv)
	private TextView backbtn;
	@BindView(click = true, id = R.id.right_image_tv)
	private TextView regist_btn;
	@BindView(id = R.id.header_title_tv)
	private TextView header_title_tv;
	@BindView(click = true, id = R.id.find_pwd)
	private LinearLayout findpwd;
	@BindView(id = R.id.loginphone)
	private EditText loginphone;
	@BindView(id = R.id.loginpwd)
	private EditText loginpwd;

	private String phone;
	private String pswd;
	private KJHttp kjhttp = new KJHttp();
	/**
	 * Created once and reused for every login attempt; each attempt puts the same two keys into it
	 * again.
	 */
	private KJStringParams kjstringparams = new KJStringParams();
	private ProgressDialog pd;
	private UserService userService = new UserService();
	private String tag = "成功";

	@Override
	public void setRootView() {
		// Built here so it exists before any click can reach pd.show or a callback can reach
		// pd.dismiss.
		pd = new ProgressDialog(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);

	}

	@Override
	protected void initData() {
		super.initData();
		setBackListener(false);
		regist_btn.setText("注册");
		header_title_tv.setText("登录");
		regist_btn.setVisibility(View.VISIBLE);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if(!GlobalUtil.isFastDoubleClick()){
		Intent intent;
		Intent regist;
		switch (v.getId()) {
		case R.id.loginBtn:
			phone = loginphone.getText().toString().trim();
			pswd = loginpwd.getText().toString().trim();

			// checkLogin decides locally whether the entered values may be sent; when it rejects
			// them, no request is made and the dialog is not shown.
			boolean flag = userService.checkLogin(phone, pswd);
			if (flag) {
				Login_http();
				pd.setMessage("数据正在处理，请稍等");
				pd.show();
			} else {
				ViewInject.toast("用户名或者密码不正确！");
			}
			break;
		case R.id.left_back_tv:
			finish();
			break;
		case R.id.find_pwd:
			intent = new Intent();
			intent.setClass(this, PwdbackActivity.class);
			startActivity(intent);
			break;
		case R.id.right_image_tv:
			regist = new Intent();
			regist.setClass(this, RegistActivity.class);
			startActivity(regist);
			break;
		default:
			break;
		}
		}

	}

	private void Login_http() {

		kjstringparams.put("mobilePhone", phone);
		kjstringparams.put("password", pswd);
		kjhttp.urlPost("http://www.travel-app.example/Home/Mobile/login",
				kjstringparams, new StringCallBack() {
					JSONObject msg;

					public void onSuccess(String result) {
						if (result != null && !"".equals(result)) {
							// 解析用户登录ID
							try {
								msg = new JSONObject(result);
								// success is compared as a string; org.json's getString also turns
								// a JSON boolean true into "true", so that form matches as well.
								if (msg.getString("success").equals("true")) {
									// The raw reply, the entered phone and the private userInfo
									// preferences go to UserService.userLogin before any
									// navigation, so the next screen opens only after that call
									// returns.
									SharedPreferences sp = getSharedPreferences(
											"userInfo", MODE_PRIVATE);
									userService
											.userLogin(result, phone, sp);
									Intent back=new Intent();
									
									// finshLogin selects the follow-up screen: 1 opens
									// PersonalCenterActivity, 2 RouteOrderActivity, 3
									// OrderTicketActivity; any other value opens nothing and the
									// activity simply finishes.
									if(GlobalUtil.finshLogin==1){
									back.setClass(LoginActivity.this,
											PersonalCenterActivity.class);
									startActivity(back);
									}else if(GlobalUtil.finshLogin==2){
										back.setClass(LoginActivity.this,
												RouteOrderActivity.class);
										startActivity(back);
									}else if(GlobalUtil.finshLogin==3){
										back.setClass(LoginActivity.this,
												OrderTicketActivity.class);
										startActivity(back);
									}
									// Sent after the next screen is started and before finish, so
									// receivers registered for action.login hear of the login.
									sendBroad();
									finish();
								} else {
									ViewInject.toast(msg.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ViewInject.toast("失败");
							}

						} else {
							ViewInject.toast("不好意思，网络连接错误！");
						}
						// Reached on every onSuccess path because the JSONException is caught
						// above, so the dialog closes after any reply.
						pd.dismiss();
					}

					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						ViewInject.toast("失败");
						pd.dismiss();
					}

				});

	}

	// 发送广播通知自己和别人登录
	private void sendBroad() {
		Intent intent = new Intent();
		// Receivers must filter on this exact action string; the intent carries no extras.
		intent.setAction("action.login");
		sendBroadcast(intent);
	}
}
