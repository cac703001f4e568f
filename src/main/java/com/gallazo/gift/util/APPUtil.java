/*
 * Stateless static helpers: a dp to pixel conversion and an installed-package check.
 */
package com.gallazo.gift.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class APPUtil {

	/** dp 转 px */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.625 gives
		// 26.25 + 0.5 = 26.75, which truncates to 26.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 判断某个应用是否已安装 */
	public static boolean isAPPInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
