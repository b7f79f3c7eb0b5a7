/*
 * Shows the personal centre screen: onResume refreshes the title, the cache size and the logged-in
 * panel, and onClick sends each row tap to another screen or action. Every tap first passes
 * GlobalUtil.isFastDoubleClick, and most rows also need GlobalUtil.isLogin, otherwise a login
 * prompt toast appears. Logout goes through a confirmation dialog that hands the "userInfo"
 * preferences to UserService.logout, broadcasts "action.logout" and swaps the panels back. The
 * shared GlobalUtil.isLogin flag and the "userInfo" preferences file are the state this screen
 * reads and other screens change.
 */
package com.velbetro.ui.activity.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.model.UserMessage;
import com.velbetro.service.UserService;
import com.velbetro.ui.activity.about.AboutActivity;
import com.velbetro.ui.activity.order.OrderActivity;
import com.velbetro.ui.activity.order.TicketOrderListActivity;
import com.velbetro.utils.DataCleanManager;
import com.velbetro.utils.GlobalUtil;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.ViewInject;
import org.kymjs.aframe.ui.activity.BaseActivity;

/**
 * 个人中心的信息
 */
public class PersonalCenterActivity extends BaseActivity {

	@BindView(id = R.id.header_title_tv)
	private TextView mHeaderTitleTv; // 头部标题

	/**
	 * click = true sends taps on this view to onClick, where they are matched by view id.
	 */
	@BindView(id = R.id.left_back_tv, click = true)
	private TextView mLeftBackTv;
	
	@BindView(id = R.id.cache_tv)
	private TextView cache_tv;	//缓存大小

	// 登陆状态注册
	@BindView(id = R.id.Login_no)
	private LinearLayout LoginNo;
	@BindView(id = R.id.Login_yes)
	private LinearLayout LoginYes;
	@BindView(id = R.id.loginRegist, click = true)
	private TextView LoginRegistBtn;
	@BindView(id = R.id.user_name)
	private TextView userName;

	/**
	 * Reused for every navigation; each branch overwrites it before starting the next screen.
	 */
	private Intent mIntent;

	@BindView(id = R.id.route_order_lay, click = true)
	private RelativeLayout RouteOrderLay; // 路线订单

	@BindView(id = R.id.ticket_order_lay, click = true)
	private RelativeLayout TicketOrderLay; // 门票订单

	@BindView(id = R.id.route_collec_lay, click = true)
	private RelativeLayout RouteCollecLay; // 路线收藏

	@BindView(id = R.id.ticket_collec_lay, click = true)
	private RelativeLayout TicketCollecLay; // 门票收藏

	@BindView(id = R.id.personal_lay, click = true)
	private RelativeLayout PersonalLay; // 个人资料

	@BindView(id = R.id.change_pwd_lay, click = true)
	private RelativeLayout ChangePwdLay; // 修改密码

	@BindView(id = R.id.about_jh_lay, click = true)
	private RelativeLayout AboutJhLay; // 关于

	@BindView(id = R.id.clear_cache_lay, click = true)
	private RelativeLayout clear_cache; // 清除缓存

	@BindView(id = R.id.img_quit, click = true)
	private Button QuitBtn; // 退出按钮

	// 退出分栏
	@BindView(id = R.id.quit_lay)
	private LinearLayout quit_lay;

	/**
	 * Holds the mobile phone number read from preferences in onResume, shown as the user's name.
	 */
	private String username;

	private UserService userService = new UserService();

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_individual_center);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A tap that the fast double click guard rejects is ignored entirely, including the back
		// button.
		if (!GlobalUtil.isFastDoubleClick()) {

			switch (v.getId()) {
			case R.id.loginRegist: // 登陆注册
				mIntent = new Intent(this, LoginActivity.class);

				// Sets the shared GlobalUtil.finshLogin value to 1 before LoginActivity starts.
				GlobalUtil.finshLogin = 1;
				startActivity(mIntent);
				break;
				
			case R.id.route_order_lay: // 路线订单
				if (GlobalUtil.isLogin) {
					mIntent = new Intent(this, OrderActivity.class);
					startActivity(mIntent);
				} else {
					GlobalUtil.showToast(this, "请登录!");
				}
				break;

			case R.id.ticket_order_lay: // 门票订单
				if (GlobalUtil.isLogin) {
					mIntent = new Intent(this, TicketOrderListActivity.class);
					startActivity(mIntent);
				} else {
					GlobalUtil.showToast(this, "请登录!");
				}
				break;
			case R.id.route_collec_lay: // 我的收藏
				if (GlobalUtil.isLogin) {
					mIntent = new Intent(this, MyCollectListActivity.class);
					// Both collection rows open the same list screen, and the "typeId" extra
					// ("line" here, "ticket" below) chooses which list it shows.
					mIntent.putExtra("typeId", "line");
					startActivity(mIntent);
				} else {
					GlobalUtil.showToast(this, "请登录!");
				}
				break;
			case R.id.ticket_collec_lay: // 我的收藏
				if (GlobalUtil.isLogin) {
					mIntent = new Intent(this, MyCollectListActivity.class);
					mIntent.putExtra("typeId", "ticket");
					startActivity(mIntent);
				} else {
					GlobalUtil.showToast(this, "请登录!");
				}
				break;

			case R.id.personal_lay: // 个人资料
				if (GlobalUtil.isLogin) {
					mIntent = new Intent(this, PersonalEditActivity.class);
					startActivity(mIntent);
				} else {
					GlobalUtil.showToast(this, "请登录!");
				}
				break;
			case R.id.change_pwd_lay: // 修改密码
				if (GlobalUtil.isLogin) {
					mIntent = new Intent(this, PwdReviseActivity.class);
					startActivity(mIntent);
				} else {
					GlobalUtil.showToast(this, "请登录!");
				}
				break;

			case R.id.about_jh_lay: // 关于
				mIntent = new Intent(this, AboutActivity.class);
				startActivity(mIntent);
				break;

			case R.id.clear_cache_lay: // 清除缓存
				// Both the internal and external caches are cleared, but only the internal cache
				// directory is measured again below.
				DataCleanManager.cleanInternalCache(this);
				DataCleanManager.cleanExternalCache(this);

				try {
					// The label and the success toast change only when the new size string is
					// exactly "0.0Byte"; any other result leaves the old text and shows nothing.
					if (DataCleanManager.getCacheSize(this.getCacheDir())
							.equals("0.0Byte")) {
						cache_tv.setText("0.0Byte");
						ViewInject.toast("清除缓存成功!");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.id.img_quit: // 退出按钮
				if (GlobalUtil.isLogin) {
					getExitDialog(PersonalCenterActivity.this);
				} else {
					GlobalUtil.showToast(this, "请登录!");
				}
				break;

			case R.id.left_back_tv:
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Instead of updating in place, the incoming intent is started again and this instance
		// finishes, so the screen is rebuilt from that intent.
		PersonalCenterActivity.this.startActivity(intent);
		PersonalCenterActivity.this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mHeaderTitleTv.setText("个人中心");
		try {
			// Errors while measuring the cache are only printed, leaving the label as it was.
			cache_tv.setText(DataCleanManager.getCacheSize(this.getCacheDir()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Visibility is changed here only for the logged-in case; the logged-out layout comes from
		// the XML or from the logout dialog.
		if (GlobalUtil.isLogin) {
			LoginNo.setVisibility(View.GONE);
			LoginYes.setVisibility(View.VISIBLE);
			SharedPreferences sp = getSharedPreferences("userInfo",
					Context.MODE_PRIVATE);
			UserMessage user = userService.getShare(sp);
			username = user.getMobilePhone();
			userName.setText(username);
			quit_lay.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends the "action.logout" broadcast so receivers elsewhere can react to the logout.
	 */
	private void sendBroad() {
		Intent intent = new Intent();
		intent.setAction("action.logout");
		sendBroadcast(intent);
	}

	/**
	 * The dialog cannot be cancelled, so only its two buttons close it.
	 */
	private void getExitDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确定退出吗？");
		builder.setCancelable(false);
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						UserService user = new UserService();
						SharedPreferences sp = getSharedPreferences("userInfo",
								Context.MODE_PRIVATE);
						user.logout(sp);
						sendBroad();
						// onResume never switches back to the logged-out panels, so the confirm
						// handler must do that itself.
						LoginNo.setVisibility(View.VISIBLE);
						LoginYes.setVisibility(View.GONE);
						quit_lay.setVisibility(View.GONE);
					}
				});
		builder.create();
		builder.show();
	}
}
