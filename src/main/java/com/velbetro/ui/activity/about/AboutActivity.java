/*
 * Shows the About screen with the app version and update status read from GlobalUtil. It also has
 * rows that open the store listing, feedback, the help center, a call dialog, or an update check.
 * Fields annotated with click = true are the views whose taps arrive in widgetClick, which routes
 * each one by its id.
 */
package com.velbetro.ui.activity.about;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.ui.activity.company.MessagesActivity;
import com.velbetro.ui.activity.my.FeedbackActivity;
import com.velbetro.ui.dialog.CustomTelDialog;
import com.velbetro.utils.GlobalUtil;
import com.velbetro.utils.UpdateManager;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.BaseActivity;

public class AboutActivity extends BaseActivity {

	@BindView(id = R.id.header_title_tv)
	private TextView header_title_tv;
	@BindView(click = true, id = R.id.left_back_tv)
	private TextView left_back_tv;
	@BindView(click = true, id = R.id.relative_mark)
	private View mark;
	@BindView(click = true, id = R.id.relative_feedback)
	private View feedback;
	@BindView(click = true, id = R.id.relative_help_center)
	private View help_center;
	@BindView(click = true, id = R.id.relative_check_update)
	private View check_update;
	@BindView(id = R.id.version_tv)
	private TextView version_tv;
	@BindView(id = R.id.version_explain)
	private TextView version_explain;
	@BindView(click = true, id = R.id.about_call)
	private ImageView call;

	private Intent mIntent;

	private CustomTelDialog dialog;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		setBackListener(false);
	}

	@Override
	protected void initData() {
		super.initData();
		header_title_tv.setText("关于示例");
		// The dialog is built once here, so the about_call case only has to show it.
		dialog = new CustomTelDialog(this);
		version_tv.setText("示例旅游" + GlobalUtil.nowVersion);
		// GlobalUtil.isLatest decides both this label and what the check-update row does, so the
		// two always agree.
		if (GlobalUtil.isLatest) {
			version_explain.setText("当前已是最新版本");
		} else {
			version_explain.setText("发现最新版本：" + GlobalUtil.newVersion);
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.left_back_tv:
			finish();
			break;
		case R.id.relative_mark:
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			mIntent = new Intent(Intent.ACTION_VIEW, uri);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mIntent);
			break;
		case R.id.relative_feedback:
			mIntent = new Intent(this, FeedbackActivity.class);
			startActivity(mIntent);
			break;
		case R.id.relative_help_center:
			mIntent = new Intent(this, MessagesActivity.class);
			// typeId "3" makes MessagesActivity title itself as the help center and request that
			// message type.
			mIntent.putExtra("typeId", "3");
			startActivity(mIntent);
			break;
		case R.id.relative_check_update:
			if (GlobalUtil.isLatest) {
				GlobalUtil.showToast(this, "当前已是最新版本");
			} else {
				// Control passes to UpdateManager only when a newer version is known.
				UpdateManager manager = new UpdateManager(this);
				manager.checkUpdateInfo();
			}
			break;
		case R.id.about_call:
			dialog.showDialog();
			break;
		default:
			break;
		}
	}
}
