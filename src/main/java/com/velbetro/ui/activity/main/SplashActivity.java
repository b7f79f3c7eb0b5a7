/*
 * Shows the splash image and, while setting that background, records the screen size and starts
 * push and analytics services. redirectTo then sends a first launch to GuideActivity and every
 * later launch to HomeActivity, replacing the splash through skipActivity.
 */
package com.velbetro.ui.activity.main;

import android.widget.ImageView;

import com.velbetro.R;
import com.velbetro.ui.activity.GuideActivity;
import com.velbetro.utils.GlobalUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.kymjs.aframe.ui.activity.BaseSplash;

/**
 * 启动欢迎界面
 * */
public class SplashActivity extends BaseSplash{
	private PushAgent mPushAgent;
	/**
	 * The registration result is ignored; the callback exists only to be handed to enable.
	 */
	public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

        @Override
        public void onRegistered(String registrationId) {

        }

    };
    @Override
    protected void setRootBackground(ImageView view) {
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setBackgroundResource(R.drawable.splash_drawable);
        //获取设备可显示的高度，宽度值
        GlobalUtil.getWidthOrHeight(this);
        
      //umeng push
        mPushAgent = PushAgent.getInstance(this);
		// onAppStart is called before enable, so push setup starts at launch.
		mPushAgent.onAppStart();
        mPushAgent.enable(mRegisterCallback);

        //umeng analytics
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
    }

    @Override
    protected void redirectTo() {
        if (GlobalUtil.isFirstEnter(this)) {
        	//若是第一次启动则跳转到引导界面
			skipActivity(this, GuideActivity.class);
		} else {
			//若不是跳转到主界面
			skipActivity(this, HomeActivity.class);
		}
    }

	
}
