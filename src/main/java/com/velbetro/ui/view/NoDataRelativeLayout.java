/*
 * Overlay that shows a loading spinner, an error or empty-result message, or nothing, depending on
 * a status code. It starts in the loading state. setViewVisibility applies a code after a 500 ms
 * delay through a Handler. The retry button returns the view to loading before calling
 * ReloadListner.reloadData, so the caller can fetch again and report the next code.
 */
package com.velbetro.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbetro.R;

/**
 * Layout当无网络或无数据时显示
 */
public class NoDataRelativeLayout extends RelativeLayout {

	/**
	 * 刷新数据接口
	 * 
	 */
	public interface ReloadListner {
		void reloadData();
	}

	private Context mContext;

	/**
	 * 根布局
	 */
	private View mRootView;
	/**
	 * 错误代码提示布局
	 */
	private LinearLayout mNoDataLayout;
	/**
	 * 错误代码图片
	 */
	private ImageView mNoDataImage;
	/**
	 * 错误代码文字
	 */
	private TextView mNoDataText;
	/**
	 * 加载动画
	 */
	private ProgressBar mLoadingBar;
	/**
	 * 重试
	 */
	private Button mReloadButton;

	/**
	 * Created during construction, so it posts to the Looper of the thread that built this view.
	 */
	private Handler mHandler = new Handler();
	/**
	 * 刷新数据接口对象
	 */
	private ReloadListner mReloadListner;

	public NoDataRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		this.initView();
	}

	public NoDataRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.initView();
	}

	public NoDataRelativeLayout(Context context) {
		super(context);
		this.mContext = context;
		this.initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// With attachToRoot true, inflate returns this layout itself, so mRootView's visibility is
		// the visibility of the whole view.
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.layout_no_data, this, true);
		this.mNoDataLayout = (LinearLayout) mRootView.findViewById(R.id.no_data_linelyt);
		this.mNoDataImage = (ImageView) mRootView.findViewById(R.id.no_data_iv);
		this.mNoDataText = (TextView) mRootView.findViewById(R.id.no_data_tv);
		this.mReloadButton = (Button) mRootView.findViewById(R.id.reload_btn);
		this.mLoadingBar = (ProgressBar) mRootView.findViewById(R.id.loading_progbar);

		this.mReloadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loading is shown first, so any code the listener reports next replaces it.
				initData();
				if (mReloadListner != null) {
					mReloadListner.reloadData();
				}
			}
		});
		initData();
	}

	/**
	 * 默认状态为加载
	 */
	private void initData() {
		this.mRootView.setVisibility(VISIBLE);
		this.mNoDataLayout.setVisibility(GONE);
		this.mLoadingBar.setVisibility(VISIBLE);
	}

	/**
	 * 设置刷新数据接口对象
	 * 
	 * @param reloadListner 接口对象
	 */
	public void setReloadListner(ReloadListner reloadListner) {
		this.mReloadListner = reloadListner;
	}

	/**
	 * 错误状态码 -1：网络异常 0：无结果 1:成功 2:加载中
	 * 
	 * @param code
	 */
	public void setViewVisibility(int code) {
		setViewVisibility(code, null);
	}

	/**
	 * 错误状态码 -1：网络异常 0：无结果 1:成功 2:加载中
	 * 
	 * @param code
	 *            错误状态码
	 * @param msg
	 *            结果为零时显示的文字
	 */
	public void setViewVisibility(int code, final String msg) {
		// Each call posts its own delayed task and none is cancelled. Codes from quick successive
		// calls are therefore applied in posting order, each 500 ms after its call, and the last
		// one posted decides the final state.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				switch (code) {
				case -1:// 网络异常
					mRootView.setVisibility(VISIBLE);
					mNoDataLayout.setVisibility(VISIBLE);
					mNoDataImage.setImageResource(R.drawable.error);
					// A null msg keeps whatever text was last shown, unlike code 0, which falls
					// back to its default text.
					if (msg != null) {
						mNoDataText.setText(msg);
					}
					mReloadButton.setVisibility(VISIBLE);
					mLoadingBar.setVisibility(GONE);
					break;
				case 0:// 无结果
					mRootView.setVisibility(VISIBLE);
					mNoDataLayout.setVisibility(VISIBLE);
					mNoDataImage.setImageResource(R.drawable.no_data);
					if (msg != null) {
						mNoDataText.setText(msg);
					} else {
						mNoDataText.setText("暂无数据");
					}
					mReloadButton.setVisibility(GONE);
					mLoadingBar.setVisibility(GONE);
					break;
				case 1:// 成功
					// Hides the whole layout; inner views keep their last state until another code
					// changes them.
					mRootView.setVisibility(GONE);
					break;
				case 2:// 加载中
					mRootView.setVisibility(VISIBLE);
					mNoDataLayout.setVisibility(GONE);
					mLoadingBar.setVisibility(VISIBLE);
					break;
				// Codes other than -1, 0, 1 and 2 change nothing.
				default:
					break;
				}
			}
		}, 500);
	}
}
