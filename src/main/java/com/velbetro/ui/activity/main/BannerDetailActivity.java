/*
 * Shows a banner's web page in a WebView with JavaScript enabled, using the url and title passed
 * in the launching Intent. Back navigation, from the header label or the device key, first walks
 * back through the page history and closes the screen only when none is left. MyWebViewClient
 * watches link clicks: four known link patterns open the matching native screen and close this
 * one, while every other link loads in place.
 */
package com.velbetro.ui.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.ui.activity.route.RouteDetailActivity;
import com.velbetro.ui.activity.search.SearchResultActivity;
import com.velbetro.ui.activity.ticket.TicketActivity;
import com.velbetro.ui.activity.ticket.TicketInfoActivity;
import com.velbetro.utils.GlobalUtil;

import java.util.HashSet;
import java.util.Set;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.BaseActivity;

/**
 * 轮播图详情页面
 * */
public class BannerDetailActivity extends BaseActivity{
	@BindView(id = R.id.header_title_tv)
	private TextView mHeaderTitleTv;
	@BindView(id = R.id.banner_detail_wv)
	private WebView mBannerDetailWv;
	@BindView(id = R.id.left_back_tv, click = true)
	private TextView mLeftBackTv;
	
	/**
	 * Read from the Intent in initData and used unchanged by initWidget; neither is checked for
	 * null.
	 */
	private String murl;
	private String mtitle;
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_banner_detail);
	}
	
	@Override
	protected void initData() {
		super.initData();
		Intent intent=getIntent();
		murl=intent.getStringExtra("url");
		mtitle=intent.getStringExtra("title");
	}
	
	@Override
	protected void initWidget() {
		super.initWidget();
		// The client is set before loadUrl so that link clicks in the very first page already pass
		// through MyWebViewClient.
		mBannerDetailWv.setWebViewClient(new MyWebViewClient());
		mBannerDetailWv.getSettings().setJavaScriptEnabled(true);
		mBannerDetailWv.loadUrl(murl);
		mHeaderTitleTv.setText(mtitle);
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.left_back_tv:
			if(mBannerDetailWv.canGoBack()){
				mBannerDetailWv.goBack();
			}else{
				finish();
			}
			break;
		}
	}
	
	/**
	 * 监听手机上返回键
	 * */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {    

	    if ((keyCode == KeyEvent.KEYCODE_BACK)) {    
	        if (mBannerDetailWv.canGoBack()) {    
	        	mBannerDetailWv.goBack();    
	            return true;    
	        }else{    
	            // With no history left the screen finishes and the key still goes on to the
	            // default handling.
	            finish();    
	        }    
	    }    
	    return super.onKeyDown(keyCode, event);    
	}  
	
	/**
	 * 添加自定义链接点击
	 * */
	private class MyWebViewClient extends WebViewClient {
		  //拦截应用内链接并跳转到对应页面，其余链接交给WebView处理
		  @Override
		  public boolean shouldOverrideUrlLoading(WebView view, String url) {     
			  // The lid value is the text between the first '=' and the next '&': a link ending in
			  // details?lid=15&from=app gives 15.
			  if (url != null && url.contains("Line/details?lid=")) {      
				  Intent intent = new Intent(BannerDetailActivity.this, RouteDetailActivity.class);  
				  intent.putExtra("lineId", url.split("=")[1].split("&")[0]);
				  startActivity(intent);
				  finish();
	      }else if(url != null && url.contains("Line/index?lineName=")){
	    	  Intent mIntent=new Intent(BannerDetailActivity.this,SearchResultActivity.class);
	    	  SharedPreferences mSharedPreferences = getSharedPreferences("SEARCH_HISTORY", Activity.MODE_PRIVATE);
	    	  //复制一份，直接修改getStringSet返回的集合不会被保存
	    	  Set<String> mHistorySet=new HashSet<String>(mSharedPreferences.getStringSet("SEARCH_HISTORY", new HashSet<String>()));
	    	  // Limit -1 keeps a trailing empty piece, so a link ending in lineName= yields an
	    	  // empty str[1] instead of an index error.
	    	  String[] str=url.split("=", -1);
	    	  // Blank keywords are kept out of the stored history but are still passed on as
	    	  // keyWord.
	    	  if(str[1]!=null&&!"".equals(str[1].trim())){
					mHistorySet.add(str[1]);
				}
	    	  SharedPreferences.Editor mEditor=mSharedPreferences.edit();
	    	  mEditor.putStringSet("SEARCH_HISTORY", mHistorySet);
				// commit writes synchronously, so the history is saved before the search screen
				// opens.
				mEditor.commit();
				mIntent.putExtra("keyWord", str[1]);
	    	  mIntent.putExtra("hotSearchList", GlobalUtil.mHotSearchList);
	    	  startActivity(mIntent);
	    	  finish();
	      }else if(url != null && url.contains("Ticket/tList/?topSearch=")){
	    	  String ticketSearch=null;
	    	  String[] s1=url.split("=", -1);
	    	  // For a link ending in tList/?topSearch=sea&page=2 the search text is sea; without
	    	  // an '&' the whole remainder is used.
	    	  if(s1[1].contains("&")){
	    		  ticketSearch=s1[1].split("&")[0];
	    	  }else{
	    		  ticketSearch=s1[1];
	    	  }
	    	  Intent intent = new Intent(BannerDetailActivity.this, TicketActivity.class);  
			  intent.putExtra("ticketSearch", ticketSearch);
	    	  startActivity(intent);
	    	  finish();
	      }else if(url != null && url.contains("Ticket/tInfo/scenicId/")){
	    	  // The id is everything after the last '/', so a link ending in scenicId/88 gives 88.
	    	  String scenicId=url.substring(url.lastIndexOf("/")+1);
	    	  Intent intent = new Intent(BannerDetailActivity.this, TicketInfoActivity.class);  
			  intent.putExtra("ticketId", scenicId);
	    	  startActivity(intent);
	    	  finish();
	      }else{   
	          return super.shouldOverrideUrlLoading(view, url);
	      }   
	    // Returning true tells the WebView not to load a link that was routed to a native screen.
	    return true;   
		  }
	}
	
}
