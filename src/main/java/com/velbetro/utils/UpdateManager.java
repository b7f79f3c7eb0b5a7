/*
 * Checks for a newer app version and installs it in three steps. checkUpdateInfo posts the
 * installed version name to CHECK_URL, compares the answer's version with it and records the
 * result in GlobalUtil; if the answer is newer, showNoticeDialog offers it. download then fetches
 * the package on a worker thread into the app's external files folder and starts the system
 * installer. mHandler carries progress and the outcome back to the main thread, since views may
 * only be touched there. mContext must be able to show dialogs, so the notice and progress dialogs
 * need an Activity context.
 */
package com.velbetro.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velbetro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.http.StringCallBack;

/**
 * 版本更新：询问服务器的最新版本，有新版本时提示下载并安装
 */
public class UpdateManager {

	public static final String CHECK_URL = "http://www.travel-app.example/Home/Mobile/checkVersion";

	private Context mContext;
	/**
	 * Bound to the main looper so that posts from the download thread run on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * Sets GlobalUtil.nowVersion, newVersion and isLatest from the server's answer and, when the
	 * server has a newer version, offers it.
	 */
	public void checkUpdateInfo() {
		GlobalUtil.nowVersion = versionName();
		KJStringParams params = new KJStringParams();
		params.put("platform", "android");
		params.put("version", GlobalUtil.nowVersion);
		new KJHttp().urlPost(CHECK_URL, params, new StringCallBack() {
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject res = new JSONObject(json);
					GlobalUtil.newVersion = res.getString("version");
					// Only a strictly newer server version counts; an equal or older one keeps
					// isLatest true and shows nothing.
					GlobalUtil.isLatest = compareVersion(GlobalUtil.newVersion, GlobalUtil.nowVersion) <= 0;
					if (!GlobalUtil.isLatest) {
						// A missing "url" throws and is caught below, so no dialog appears; a
						// missing description becomes an empty string.
						showNoticeDialog(res.getString("url"), res.optString("description"));
					}
				} catch (Exception e) {
					// A non-numeric version part makes compareVersion throw; newVersion may then
					// already be set while isLatest keeps its earlier value.
					e.printStackTrace();
				}
			}
		});
	}

	/** Negative, zero or positive as dotted version a is older than, equal to or newer than b. */
	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		// Missing parts count as 0 and parts compare as numbers, so "1.10" is newer than "1.9" and
		// "1.2" equals "1.2.0".
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
			int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private String versionName() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to "1.0" when the package cannot be found.
			return "1.0";
		}
	}

	private void showNoticeDialog(final String url, String description) {
		new AlertDialog.Builder(mContext).setTitle(R.string.check_update)
				.setMessage("发现新版本：" + GlobalUtil.newVersion + "\n" + description)
				.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						download(url);
					}
				}).setNegativeButton("以后再说", null).show();
	}

	/** Downloads the package with its progress shown, then hands it to the package installer. */
	private void download(final String url) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		final ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);
		final AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle(R.string.download)
				.setView(view).setCancelable(false).show();
		// The file name carries the new version, so each version gets its own file and downloading
		// the same version again overwrites it.
		final File apk = new File(mContext.getExternalFilesDir(null), "velbetro-" + GlobalUtil.newVersion + ".apk");
		new Thread() {
			@Override
			public void run() {
				boolean done = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// The content length is -1 when the server does not send it; the bar then
					// stays at 0 until the download ends.
					final int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apk);
					byte[] buffer = new byte[8192];
					int read = 0;
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
						read += n;
						// A 4 MB read of a 16 MB package gives 25; every buffer posts its own
						// update.
						final int percent = length > 0 ? read * 100 / length : 0;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								progress.setProgress(percent);
							}
						});
					}
					out.close();
					in.close();
					done = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean ok = done;
				// The dialog is dismissed on the main thread whatever the outcome; done is copied
				// into a final local because the Runnable can only capture final locals.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						if (ok) {
							Intent install = new Intent(Intent.ACTION_VIEW);
							// A file Uri with the package-archive MIME type asks the system
							// installer to open the file; NEW_TASK lets the start work when
							// mContext is not an Activity.
							install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(install);
						} else {
							Toast.makeText(mContext, R.string.download_fail, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}
}
