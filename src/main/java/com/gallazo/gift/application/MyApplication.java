/*
 * Application subclass whose onCreate sets up image loading, the login flag, sharing, JPush push
 * and Umeng session timing, then logs that startup finished. The login flag comes from the user id
 * that SPUtil has stored, so other code can read MyApplication.isLogin without touching storage.
 */
package com.gallazo.gift.application;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;

import com.gallazo.gift.util.ImageLoaderBuilderUtil;
import com.gallazo.gift.util.MyLog;
import com.gallazo.gift.util.SPUtil;
import com.gallazo.gift.util.ShareUtil;
import com.umeng.analytics.MobclickAgent;

public class MyApplication extends Application{
	
	private static final String TAG = "com.nothing.gift.application.MyApplication";
	 /**
     * app版本号
     */
    public final static String APP_VERSION = "1.0.1";
    /**
     * 判断用户是否登录,false 未登录 ，true 已登陆
     */
    public static boolean isLogin = false;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoaderBuilderUtil.initImageLoader(getApplicationContext());
		initState();
		ShareUtil.init(getApplicationContext());
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		MobclickAgent.setSessionContinueMillis(86400L);
		MyLog.i(TAG, "初始化完毕！");
	}

	/**
     * 获得系统版本
     */
    private int getAndroidSDKVersion() {
        int version = 0;
        try {
            // Build.VERSION.SDK is a string; if it cannot be parsed as an integer, the method
            // returns 0.
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {

        }
        return version;
    }
    
	public static String getDeviceName(Context context){
		// The context argument is unused; the result is just the Build.MODEL string.
		return android.os.Build.MODEL;
	}
	
	/**
	 * 初始化用户登录状态
	 */
	private void initState(){
		// Any stored id other than SPUtil.DEFAULT_USER_ID counts as logged in; the flag is set
		// only here at startup, so later changes to the stored id are not seen unless something
		// else assigns isLogin.
		int id  = SPUtil.getInstance(getApplicationContext()).getUserId();
		if(id==SPUtil.DEFAULT_USER_ID){
			isLogin = false;
		}else{
			isLogin = true;
		}
	}
}
