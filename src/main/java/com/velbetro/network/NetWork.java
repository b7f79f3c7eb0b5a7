/*
 * Shared singleton that sends a form POST through KJHttp and lays a status overlay over the
 * activity. The overlay shows a spinner while loading, an error picture with a retry button when
 * offline, or a no-data picture when the answer is empty or failed. Callers take getInstance, set
 * a listener, call init with the activity, url and params, then call execute. init must come first
 * because execute uses the overlay views and the client it creates. All callers share the same
 * fields, so a new init replaces the previous request, and finish drops them all.
 */
package com.velbetro.network;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.utils.GlobalUtil;

import java.lang.ref.WeakReference;

import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.http.StringCallBack;

/**
 * 网络请求单例
 * 
 */
public class NetWork {

	/**
	 * 网络错误
	 */
	public static final int ERROR_NETWORK = 1;

	/**
	 * 其他错误
	 */
	public static final int ERROR_OTHER = 2;

	/**
	 * SUCESS
	 */
	public static final int SUCC_GETDATA = 3;

	public static final String ERROR_NETWORK_MSG = "网络连接失败";

	public static final String ERROR_NO_DATA_MSG = "暂无数据!";

	/**
	 * Extra pixels taken off the overlay height by the next addView, which then resets this to 0,
	 * so it only affects one init.
	 */
	public static int hight_filter = 0;

	private KJStringParams params = null;
	private KJHttp kjhttp = null;
	private String url;
	private View view;
	private TextView tipTv;
	private OnNetWorkResultListener listener;
	private Activity activity;
	private ImageView img;
	private View linear;
	private Button againBtn;
	private ProgressBar progressPbar;
	private static NetWork instance;
	private WeakReference<OnNetWorkResultListener> ref_listener;
	private WeakReference<Activity> ref_activity;
	private WeakReference<String> ref_url;
	private WeakReference<KJStringParams> ref_params;
	private WeakReference<KJHttp> ref_kjhttp;
	private WeakReference<View> ref_view;

	/**
	 * Created with the instance, so it posts to the Looper of the thread that first calls
	 * getInstance.
	 */
	private Handler handler = new Handler();

	private NetWork() {

	}

	public void setOnNetWorkResultListener(OnNetWorkResultListener listener) {
		this.listener = listener;
		ref_listener = new WeakReference<OnNetWorkResultListener>(listener);
	}

	public interface OnNetWorkResultListener {
		void getDataSuccess(String data);
	}

	/**
	 * Each call inflates a fresh overlay and adds it to the activity's content, so calling it
	 * twice on one activity stacks two overlays.
	 */
	public void init(Activity activity, String url, KJStringParams params) {
		this.activity = activity;
		ref_activity = new WeakReference<Activity>(activity);
		this.url = url;
		ref_url = new WeakReference<String>(url);
		this.params = params;
		ref_params = new WeakReference<KJStringParams>(params);
		kjhttp = new KJHttp();
		ref_kjhttp = new WeakReference<KJHttp>(kjhttp);
		addView();
	}

	private void addView() {
		view = LayoutInflater.from(activity).inflate(R.layout.network_deal,
				null);
		ref_view = new WeakReference<View>(view);
		linear = view.findViewById(R.id.linear);
		img = (ImageView) view.findViewById(R.id.img);
		tipTv = (TextView) view.findViewById(R.id.tip);
		againBtn = (Button) view.findViewById(R.id.btn_again);
		progressPbar = (ProgressBar) view.findViewById(R.id.network_progressBar);
		againBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				execute();
			}
		});
		// Height is screen height minus title bar, status bar and hight_filter, anchored to the
		// bottom; for example 1920 - 96 - 72 - 0 gives 1752 pixels.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, GlobalUtil.height
						- GlobalUtil.title_height - GlobalUtil.status_height
						- hight_filter);
		params.gravity=Gravity.BOTTOM;
		activity.addContentView(view, params);
		hight_filter = 0;
	}

	public static NetWork getInstance() {
		if (instance == null) {
			instance = new NetWork();
		}
		return instance;
	}

	public void execute() {
		initWidget();
		// When offline, no request is sent and the error state with the retry button is shown.
		if (!GlobalUtil.isNetworkConnect(activity)) {
			ConnectState(ERROR_NETWORK, ERROR_NETWORK_MSG);
		} else {
			kjhttp.urlPost(url, params, new StringCallBack() {

				@Override
				public void onSuccess(String result) {
					if (result == null || result.length() == 0) {
						ConnectState(ERROR_OTHER, ERROR_NO_DATA_MSG);
					} else if (listener != null) {
						// The overlay stays up; the listener must call ConnectState(SUCC_GETDATA,
						// ...) to hide it. After finish() the answer is dropped.
						listener.getDataSuccess(result);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// Every failure shows the same no-data state without a retry button; errorNo
					// and strMsg are not shown to the user.
					ConnectState(ERROR_OTHER, ERROR_NO_DATA_MSG);
				}
			});
		}

	}

	/**
	 * Resets the overlay to its loading look, hiding the picture and message group left from a
	 * previous error.
	 */
	private void initWidget() {
		view.setVisibility(View.VISIBLE);
		progressPbar.setVisibility(View.VISIBLE);
		linear.setVisibility(View.GONE);
	}

	/**
	 * 网络连接状态
	 * 
	 * @param code
	 */
	public void ConnectState(final int code, final String msg) {
		// Delayed 500 ms on handler, so views change on its thread; after finish() nothing changes.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (view == null) {
					return;
				}
				// Codes other than the three constants change nothing.
				switch (code) {
				case ERROR_NETWORK:
					view.setVisibility(View.VISIBLE);
					linear.setVisibility(View.VISIBLE);
					img.setImageResource(R.drawable.error);
					progressPbar.setVisibility(View.GONE);
					againBtn.setVisibility(View.VISIBLE);
					tipTv.setText(msg);
					break;
				case ERROR_OTHER:
					view.setVisibility(View.VISIBLE);
					linear.setVisibility(View.VISIBLE);
					img.setImageResource(R.drawable.no_data);
					progressPbar.setVisibility(View.GONE);
					againBtn.setVisibility(View.GONE);
					tipTv.setText(msg);
					break;
				case SUCC_GETDATA:
					view.setVisibility(View.GONE);
					break;
				}
			}
		}, 500);
	}

	/**
	 * Drops the request, listener, views and activity so the activity can be collected.
	 * hight_filter and handler are kept, and execute needs a new init before it can run again.
	 */
	public void finish() {
		if (url != null) {
			url = null;
		}
		if (params != null) {
			params = null;
		}
		if (kjhttp != null) {
			kjhttp = null;
		}
		if (listener != null) {
			listener = null;
		}
		if (view != null) {
			view = null;
		}
		linear = null;
		img = null;
		tipTv = null;
		againBtn = null;
		progressPbar = null;
		if (activity != null) {
			activity = null;
		}
		System.gc();
	}
}
