/*
 * Shows one web page in a WebView. onCreate binds the views, configures the WebView, then reads
 * the url from the intent and loads it, so the settings and clients are in place before the first
 * load. Links followed inside the page stay in this WebView, and Back walks the page history
 * before closing the screen.
 */
package com.gallazo.gift.activity.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gallazo.gift.R;
import com.gallazo.gift.application.MyApplication;
import com.gallazo.gift.base.BaseActivity;

/**
 * 简单网页：显示 intent 中 webview_url 指向的页面
 */
public class SimpleWebviewActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Extra key under which a caller puts the page url; a missing or empty value falls back to
	 * WebviewActivity.DEFAULT_URL.
	 */
	public static final String INTENT_WEBVIEW_KEY_URL = "webview_url";

	WebView webView;
	TextView tvLoading;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_webview);
		initWidget();
		initWebViewSettings();
		initIntent();
		webView.loadUrl(url);
	}

	private void initWidget() {
		webView = (WebView) findViewById(R.id.activity_simple_webview_webview);
		tvLoading = (TextView) findViewById(R.id.activity_simple_webview_webview_loading);
		findViewById(R.id.activity_simple_webview_back).setOnClickListener(this);
	}

	private void initIntent() {
		Intent intent = getIntent();
		url = intent.getStringExtra(INTENT_WEBVIEW_KEY_URL);
		if (url == null || url.length() == 0) {
			url = WebviewActivity.DEFAULT_URL;
		}
	}

	private void initWebViewSettings() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUserAgentString("giftforyou/" + MyApplication.APP_VERSION);
		// Every load goes to the network instead of the cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the url here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new android.webkit.WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only the final value 100 hides the label, and nothing here shows it again for
				// later page loads.
				if (newProgress == 100) {
					tvLoading.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 有历史时返回上一页，否则关闭
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_simple_webview_back:
			// The on-screen back button closes the screen at once and skips the page history,
			// unlike the hardware key.
			finish();
			break;
		}
	}
}
