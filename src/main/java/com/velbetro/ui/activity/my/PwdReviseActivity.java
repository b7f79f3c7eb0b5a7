/*
 * Lets a logged-in user change their password. Clicking the revise button loads the current
 * account from the "userInfo" shared preferences through UserService and reads the three trimmed
 * password fields. checkInput validates them, and only then does Revisepwd_http post a JSON
 * payload with uid, newPwd and oldPwd through KJHttp. The reply's "success" and "msg" fields
 * decide the toast shown. The progress dialog created in setRootView is shown before the request
 * and dismissed in both callbacks.
 */
package com.velbetro.ui.activity.my;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.model.UserMessage;
import com.velbetro.service.UserService;
import com.velbetro.utils.GlobalUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.http.StringCallBack;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.ViewInject;
import org.kymjs.aframe.ui.activity.BaseActivity;

public class PwdReviseActivity extends BaseActivity{

	@BindView(id=R.id.header_title_tv)
	private TextView header_title_tv;
	@BindView(click=true,id=R.id.left_back_tv)
	private TextView backbtn;
	@BindView(click=true,id=R.id.reviseBtn)
	private Button reviseBtn;
	@BindView(id=R.id.originalpwd)
	private EditText originalpwd;
	@BindView(id=R.id.newpwd)
	private EditText newpwd;
	@BindView(id=R.id.newpwd_again)
	private EditText newpwd_again;
	private UserMessage userinfo;
	private KJHttp kjhttp=new KJHttp();
	private KJStringParams kjStrParams=new KJStringParams();
	SharedPreferences sp;
	/**
	 * Filled by widgetClick just before checkInput and Revisepwd_http read them, so both always
	 * see the values from the same click.
	 */
	String getorgpwd,getnewpwd,getnewpwd_again;
	private UserService userService=new UserService();
	private ProgressDialog pd;
	@Override
	public void setRootView() {
		pd = new ProgressDialog(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pwd_revise);
	}
	
	@Override
	protected void initData() {
		super.initData();
		setBackListener(false);
		header_title_tv.setText("修改密码");
	}
	
	@Override
	public void widgetClick(View v){
		super.widgetClick(v);
		// Drops rapid repeat taps so one press cannot send several change requests.
		if(GlobalUtil.isFastDoubleClick()){
			return;
		}
		switch(v.getId()){
			case R.id.left_back_tv:
				finish();
				break;
			case R.id.reviseBtn:
				// Reloaded on every click so the uid sent is the one currently stored for the
				// logged-in account.
				sp=getSharedPreferences("userInfo", MODE_PRIVATE);
				userinfo=userService.getShare(sp);//得到当前账号信息
				getorgpwd=originalpwd.getText().toString().trim();
				getnewpwd=newpwd.getText().toString().trim();
				getnewpwd_again=newpwd_again.getText().toString().trim();
				try {
					if(checkInput()){		
						Revisepwd_http();
					}
				} catch (JSONException e) {
				
					e.printStackTrace();
				}				
				break;
		}
	}
	
	/**
	 * Checks run in a fixed order and only the first failure is toasted: mismatch, then any empty
	 * field, then length. The length limits are 6 to 16 inclusive. For example, "abc" typed in
	 * both new fields passes the first two checks but fails the 6-character minimum, while a
	 * 17-character password fails the maximum.
	 */
	private boolean checkInput()
	{
		if(!getnewpwd.equals(getnewpwd_again)){
			ViewInject.toast("两次输入的新密码不一致");
		}else if("".equals(getorgpwd)||"".equals(getnewpwd)||"".equals(getnewpwd_again)){
			ViewInject.toast("密码不能为空！");
		}else if (getnewpwd.length()<6) {
			ViewInject.toast("不好意思，你输入的密码个数小于6位");
		}else if (getnewpwd.length()>16) {
			ViewInject.toast("不好意思，你输入的密码个数大于16位");
		}else {
			return true;
		}
		return false;
	}
	
	/**
	 * The uid comes from the userinfo loaded in widgetClick, so this must run only after that
	 * lookup. The reused kjStrParams gets its "param" entry overwritten on each call.
	 */
	private void Revisepwd_http() throws JSONException
	{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid",userinfo.getUid());
		jsonObject.put("newPwd", getnewpwd);
		jsonObject.put("oldPwd", getorgpwd);
		pd.setMessage("正在加载，请稍等。。。。");
		pd.show();
		kjStrParams.put("param", jsonObject.toString());
		kjhttp.urlPost("http://203.0.113.10:8088/jhglWebServer/mobile/modifyPwd.action",kjStrParams,new StringCallBack() {
			JSONObject msg;
			@Override
			public void onSuccess(String t) {
				if (t != null && !"".equals(t)) {
					try {
						msg = new JSONObject(t);
						// The server's "success" field is compared as the string "true", so any
						// other value takes the failure-toast branch.
						if (msg.getString("success").equals("true")) {
							ViewInject.toast(msg.getString("msg"));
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
				pd.dismiss();
			}
		});
	}
	
}
