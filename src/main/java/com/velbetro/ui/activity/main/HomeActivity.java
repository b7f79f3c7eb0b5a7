/*
 * Hosts the main screen: onCreate marks the app as already launched, checks for an update, puts
 * HomeFragment in the content frame, builds a left sliding menu holding LeftMenuFragment, and
 * starts automatic login from the userInfo preferences. The menu is kept in a static field so
 * other code can reach it, and is cleared when this screen is destroyed. Back presses are
 * intercepted so the app closes only on a second press within two seconds.
 */
package com.velbetro.ui.activity.main;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.velbetro.R;
import com.velbetro.service.UserService;
import com.velbetro.ui.fragment.main.HomeFragment;
import com.velbetro.ui.fragment.main.LeftMenuFragment;
import com.velbetro.utils.GlobalUtil;
import com.velbetro.utils.UpdateManager;
import com.umeng.analytics.MobclickAgent;

import org.kymjs.aframe.ui.KJActivityManager;
import org.kymjs.aframe.ui.activity.I_KJActivity;

/**
 * 导航界面
 * */
public class HomeActivity extends SlidingFragmentActivity implements
		I_KJActivity {
	public static SlidingMenu mSlidingMenu;
	/**
	 * Created along with the activity and committed once in onCreate; a transaction cannot be
	 * committed twice, so any later fragment change needs a new one, as initSlidingMenu does.
	 */
	private FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
	private UserService userService=new UserService();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//标识不是第一次启动
		SharedPreferences sp = this.getSharedPreferences(GlobalUtil.GUIDE_SHARED, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(GlobalUtil.ISFIRST, "false");
		ed.commit();
		// Registers this screen with the framework's activity stack by hand, since it extends
		// SlidingFragmentActivity rather than BaseActivity.
		KJActivityManager.create().addActivity(this);
		setContentView(R.layout.activity_home);
		UpdateManager upmanager = new UpdateManager(this);
		upmanager.checkUpdateInfo();
		mFragmentTransaction.replace(R.id.content_frame, new HomeFragment(),HomeFragment.TAG).commit();
		initSlidingMenu(savedInstanceState);
		//自动登录
		userService.autoLogin(this.getSharedPreferences("userInfo", Context.MODE_PRIVATE));
	}
	@Override
    protected void onPause(){
        super.onPause();
        //umeng
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume(){
        super.onResume();
        //umeng
        MobclickAgent.onResume(this);
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static menu holds this screen's views: let them go with it.
		if (mSlidingMenu == getSlidingMenu()) {
			mSlidingMenu = null;
		}
	}
	/**
	 * 初始化侧边栏
	 * */
	private void initSlidingMenu(Bundle savedInstanceState) {
		setBehindContentView(R.layout.sliding_menu_left);
		getFragmentManager().beginTransaction().replace(R.id.left_menu_flyt, new LeftMenuFragment()).commit();
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow_left_menu);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// Offset and shadow sizes come from dimension resources; the fade degree sets how much the
		// menu dims while it slides in.
		mSlidingMenu.setFadeDegree(0.35f);
		// Full-screen touch mode lets a swipe anywhere on the content open the menu.
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		mSlidingMenu.setMode(SlidingMenu.LEFT);
	}

	@Override
	public void widgetClick(View arg0) {
		
	}

	/**
	 * The I_KJActivity callbacks are left empty; all setup happens in onCreate.
	 */
	@Override
	public void initialize() {
		
	}

	@Override
	public void setRootView() {
		
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean isStop = true;
        // The back key is always consumed, so the default handler never closes the screen; only
        // the first down event of a press, not auto-repeats, counts toward exiting.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0){
                exitApp();
            }
        }else{
            isStop = super.onKeyDown(keyCode, event);
        }
        return isStop;
    }
    private long exitTime = 0;

    /**
     * 退出App
     * */
    private void exitApp(){
        // With presses at 0 ms and 1500 ms the second finishes the screen; a second press at 2500
        // ms instead shows the toast again and restarts the two-second window.
        if(System.currentTimeMillis() - exitTime >2000){
            Toast.makeText(this, "再按一次退出示例出行", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        }else {
            finish();
        }
    }
}
