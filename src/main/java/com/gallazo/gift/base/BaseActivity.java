/*
 * Base activity that lets every screen show a short toast in one call.
 */
package com.gallazo.gift.base;

import android.app.Activity;
import android.widget.Toast;

/**
 * 所有普通界面的基类
 */
public class BaseActivity extends Activity {

	/** 显示提示 */
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
