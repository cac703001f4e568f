/*
 * Shows a product detail page in a WebView and lets the user share it, mark or unmark it as a
 * favorite, or open its source page. onCreate binds the views, configures the WebView, and reads
 * the product fields from the launching Intent. It then loads the page with a custom User-Agent
 * header and fills the price bar. The isFavorite field is shared state: initData picks the icon
 * from it, onClick uses it to choose between adding and removing, and the request's success
 * callback updates both it and the icon. Favoriting needs a stored user id other than SPUtil's
 * default; without one, the login screen opens instead.
 */
package com.gallazo.gift.activity.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallazo.gift.R;
import com.gallazo.gift.activity.login.LoginActivity;
import com.gallazo.gift.application.MyApplication;
import com.gallazo.gift.base.BaseActivity;
import com.gallazo.gift.module.dto.request.FavoriteAddRequestDTO;
import com.gallazo.gift.module.dto.response.FavoriteAddResponseDTO;
import com.gallazo.gift.module.javabean.ShareJavaBean;
import com.gallazo.gift.util.HttpUtil;
import com.gallazo.gift.util.SPUtil;
import com.gallazo.gift.util.StringUtil;
import com.gallazo.gift.util.UmengCount;
import com.gallazo.gift.widget.ShareDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class WebviewActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Lets anonymous callbacks and the share dialog refer to this activity without qualifying
	 * this.
	 */
	private final Activity context=this;
	public static final String DEFAULT_URL="http://www.baidu.com";
	public static final String INTENT_WENVIEW_KEY_SHARE_CONTENT="webview_share_content";
	public static final String INTENT_WEBVIEW_KEY_PRODUCT_ID="webview_product_id";
	public static final String INTENT_WEBVIEW_KEY_PRICE="webview_price";
	public static final String INTENT_WEBVIEW_KEY_TITLE="webview_title";
	public static final String INTENT_WEBVIEW_KEY_PICURL="webview_picurl";
	public static final String INTENT_WEBVIEW_KEY_SOURCE_NAME="webview_source_name";
	public static final String INTENT_WEBVIEW_IS_FAVORITE="webview_is_favorite";
	public static final String INTENT_WEBVIEW_KEY_SOURCE_URL="webview_source_url";

	
	WebView webView;
	TextView tvLoading;
	String url;
	String price;
	String title;
	String pirUrl;
	ImageView ivShare;
	ImageView ivCollection;
	TextView tvPrice;
	View shareBt;
	View collctionBt;
	View priceBt;
	int productId;
	String source;
	/**
	 * 0 means not favorited and 1 means favorited. initIntent overwrites it only when the extra is
	 * present, so a missing extra leaves 0.
	 */
	int isFavorite=0;
	String sourceUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		initWidget();
		initWebViewSettings();
		// initWidget must run first because it assigns webView, and initWebViewSettings must run
		// before initData, which loads the url. initData runs last because it reads the fields
		// initIntent fills.
		initIntent();
		initData();
		
	}

	private void initWidget() {
		webView = (WebView) findViewById(R.id.activity_webview_webview);
		ivShare=(ImageView) findViewById(R.id.activity_webview_share);
		ivCollection=(ImageView) findViewById(R.id.activity_webview_collection);
		tvPrice=(TextView) findViewById(R.id.activity_webview_price);
		shareBt=findViewById(R.id.activity_webview_share_bt);
		collctionBt=findViewById(R.id.activity_webview_collection_bt);
		priceBt=findViewById(R.id.activity_webview_price_bt);
		tvLoading=(TextView) findViewById(R.id.activity_webview_webview_loading);
		findViewById(R.id.activity_webview_back).setOnClickListener(this);
		shareBt.setOnClickListener(this);
		collctionBt.setOnClickListener(this);
		ivCollection.setOnClickListener(this);
		priceBt.setOnClickListener(this);
	}
	
	private void initData() {
		Map<String, String> headers=new HashMap<String,String>();
		headers.put("User-Agent", "giftforyou/" + MyApplication.APP_VERSION);
		// The header repeats the User-Agent set in initWebViewSettings, so the first request and
		// later navigations identify the app the same way.
		webView.loadUrl(url,headers);
		tvPrice.setText(StringUtil.formatPrice(price)+" "+source);
		// Any value other than 0 or 1 leaves the icon from the layout unchanged.
		if(isFavorite==0){
			ivCollection.setImageDrawable(getResources().getDrawable(R.drawable.like_white));
		}else if(isFavorite==1){
			ivCollection.setImageDrawable(getResources().getDrawable(R.drawable.activity_main_tabs_gift_on));
		}
		ivCollection.setOnClickListener(this);
	}

	private void initIntent() {
		Intent intent=getIntent();
		if(intent.getStringExtra(INTENT_WEBVIEW_KEY_PRICE)!=null){
			this.price=intent.getStringExtra(INTENT_WEBVIEW_KEY_PRICE);
		}
		if(intent.getStringExtra(INTENT_WEBVIEW_KEY_TITLE)!=null){
			this.title=intent.getStringExtra(INTENT_WEBVIEW_KEY_TITLE);
		}
		if(intent.getStringExtra(INTENT_WEBVIEW_KEY_PICURL)!=null){
			this.pirUrl=intent.getStringExtra(INTENT_WEBVIEW_KEY_PICURL);
		}
		if(intent.getStringExtra(INTENT_WEBVIEW_KEY_SOURCE_NAME)!=null){
			this.source=intent.getStringExtra(INTENT_WEBVIEW_KEY_SOURCE_NAME);
		}
		// -1 is the "absent" sentinel, so a caller passing -1 explicitly has the same effect as
		// passing nothing.
		if(intent.getIntExtra(INTENT_WEBVIEW_IS_FAVORITE, -1)!=-1){
			this.isFavorite=intent.getIntExtra(INTENT_WEBVIEW_IS_FAVORITE, -1);
		}
		if(intent.getStringExtra(INTENT_WEBVIEW_KEY_SOURCE_URL)!=null){
			this.sourceUrl=intent.getStringExtra(INTENT_WEBVIEW_KEY_SOURCE_URL);
		}
		// With a product id of 42, for example, the url becomes the detail page with prodId=42. A
		// missing id falls back to DEFAULT_URL, and productId stays 0.
		if(intent.getIntExtra(INTENT_WEBVIEW_KEY_PRODUCT_ID, -1)!=-1){
			this.productId=intent.getIntExtra(INTENT_WEBVIEW_KEY_PRODUCT_ID, -1);
			url="http://app.present-shop.example:8080/gift/page/prod/detail.shtml?prodId="+productId;
		}else{
			url=DEFAULT_URL;
		}
	}

	private void initWebViewSettings() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setUserAgentString("giftforyou/" + MyApplication.APP_VERSION);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Loading the link in the same view and returning true keeps navigation inside this
		// WebView rather than handing it to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// The custom client only hides the loading label once progress reaches 100.
		webView.setWebChromeClient(new WebChromeClient());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		// While the WebView has history, the back key steps back a page. Otherwise the default
		// handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			result=true;
		} else {
			result=super.onKeyDown(keyCode, event);

		}
		return result;
	}
	
	private void share() {
		ShareJavaBean jb=new ShareJavaBean();
		jb.setShareTitle(title);
		jb.setShareContent("给你是一款精选的“高端情侣礼物APP”。从约会到表白、从求婚到居家、到每一个纪念日，“给你”帮你围绕情感场景甄选礼物。“给你”小编会竭尽全力保证商品的正品性，让你送的放心，尽早俘获真爱。"
				+" 你可以收藏愿望清单、关注品牌，分享自己的礼物清单。");
		jb.setShareImage(pirUrl);
		// Shares the detail-page url built in initIntent, not any page the user has navigated to
		// since.
		jb.setShareUrl(url);
		
		ShareDialog dialog=new ShareDialog(context,R.style.ShareDialog,jb);
		dialog.show();
		 
	}
	/**
	 * operate is 1 to add the favorite and 0 to remove it. iv is the icon redrawn after the server
	 * confirms.
	 */
	private void collction(final int operate,final ImageView iv){
		// Only a user id different from SPUtil's default counts as logged in.
		if(SPUtil.getInstance(context).getUserId()!=SPUtil.DEFAULT_USER_ID){
			FavoriteAddRequestDTO request=new FavoriteAddRequestDTO();
			request.setApp_v(MyApplication.APP_VERSION);
			request.setDevice_type(android.os.Build.MODEL);
			request.setSys_v(android.os.Build.VERSION.SDK);
			request.setId(SPUtil.getInstance(context).getUserId());
			request.setProd_id(productId);
			request.setFavorite(operate);
			HttpUtil.execute(context,"http://app.present-shop.example:8080/gift/intf/favorite/add.shtml", HttpUtil.getStringEntity(request), new HttpUtil.HTTPCallBack() {
				
				@Override
				public void onSuccess(String result) {
					FavoriteAddResponseDTO response=JSON.parseObject(result, FavoriteAddResponseDTO.class);
					// Only result_code 0 changes isFavorite and the icon. Any other code leaves
					// both as they were and shows nothing.
					if(response.getResult_code()==0){
						if(operate==1){
							showToast("已甄藏");
							isFavorite=1;
						}else if(operate==0){
							showToast("已取消");
							isFavorite=0;
						}
						if(isFavorite==0){
							iv.setImageDrawable(getResources().getDrawable(R.drawable.like_white));
						}else if(isFavorite==1){
							iv.setImageDrawable(getResources().getDrawable(R.drawable.activity_main_tabs_gift_on));
						}
					}
				}
			});
		}else{
			showToast("请先登录");
			Intent intent=new Intent(context, LoginActivity.class);
			startActivity(intent);
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.activity_webview_back:
			MobclickAgent.onEvent(context, UmengCount.PRODUCT_DETAIL_FINISH);
			finish();
			break;
		case R.id.activity_webview_share_bt:
			share();
			MobclickAgent.onEvent(context, UmengCount.PRODUCT_DETAIL_SHARE);
			break;
		// Both the icon and its surrounding button toggle the favorite. When isFavorite is 0 an
		// add (1) is sent, and for any other value a remove (0) is sent.
		case R.id.activity_webview_collection:case R.id.activity_webview_collection_bt:
			MobclickAgent.onEvent(context, UmengCount.PRODUCT_DETAIL_COLLECTION);
			if(isFavorite==0){
				collction(1,ivCollection);
			}else{
				collction(0,ivCollection);
			}
			break;
		case R.id.activity_webview_price_bt:
			MobclickAgent.onEvent(context, UmengCount.PRODUCT_DETAIL_PRICE);
			Intent intent=new Intent(context, SimpleWebviewActivity.class);
			// Passes the source page under the key "webview_url", which differs from the WEBVIEW
			// constants above.
			intent.putExtra("webview_url", sourceUrl);
			startActivity(intent);
			break;
		
		}
		
	}

	class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The label stays visible through partial progress and disappears only on completion.
			if(newProgress==100){
				tvLoading.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
