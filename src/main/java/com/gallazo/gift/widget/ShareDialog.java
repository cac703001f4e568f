/*
 * Offers three share targets in a dialog and hands the ShareJavaBean to ShareUtil for the target
 * that was tapped. Each tap first dismisses the dialog, then checks that the target app's package
 * is installed; if it is not, a toast is shown instead of sharing. The two WeChat targets choose
 * between the bean's share image and its local image. The Sina target appends the site address to
 * the content and then passes the whole bean on.
 */
package com.gallazo.gift.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.gallazo.gift.R;
import com.gallazo.gift.module.javabean.ShareJavaBean;
import com.gallazo.gift.util.APPUtil;
import com.gallazo.gift.util.ShareUtil;

public class ShareDialog extends Dialog implements View.OnClickListener {

	Activity context;
	ShareJavaBean shareJavaBean;

	public ShareDialog(Activity context, int theme,
			ShareJavaBean shareJavaBean) {
		super(context, theme);
		this.context = context;
		this.shareJavaBean = shareJavaBean;
	}

	/**
	 * Uses the ShareDialog style. Every share method reads the bean, so it must be non-null before
	 * a button is tapped.
	 */
	public ShareDialog(Activity context, ShareJavaBean shareJavaBean) {
		super(context, R.style.ShareDialog);
		this.context = context;
		this.shareJavaBean = shareJavaBean;
	}

	/**
	 * These two constructors set no bean, so shareJavaBean stays null unless it is assigned from
	 * this package before a button is tapped.
	 */
	public ShareDialog(Activity context) {
		super(context);
		this.context = context;
	}

	public ShareDialog(Activity context, int theme) {
		super(context, theme);
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
		findViewById(R.id.bt1).setOnClickListener(this);
		findViewById(R.id.bt2).setOnClickListener(this);
		findViewById(R.id.bt3).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissing before the install check means a missing app leaves only the toast on screen.
		dismiss();
		switch (v.getId()) {
		case R.id.bt1:
			// bt1 and bt2 both need the WeChat package. The break inside the if skips the share
			// call when the package is missing.
			if (!APPUtil.isAPPInstalled(context, "com.tencent.mm")) {
				Toast.makeText(context, "请先安装微信..", Toast.LENGTH_SHORT).show();
				break;
			}
			share2WeiXin();
			break;
		case R.id.bt2:
			if (!APPUtil.isAPPInstalled(context, "com.tencent.mm")) {
				Toast.makeText(context, "请先安装微信..", Toast.LENGTH_SHORT).show();
				break;
			}
			share2WeiXinCircle();
			break;
		case R.id.bt3:
			if (!APPUtil.isAPPInstalled(context, "com.sina.weibo")) {
				Toast.makeText(context, "请先安装新浪微博..", Toast.LENGTH_SHORT).show();
				break;
			}
			share2Sina();
			break;
		default:
			break;
		}

	}

	/**
	 * 分享给微信
	 */
	protected void share2WeiXin() {
		// A null share image falls back to the local image; when both are set, the share image is
		// used.
		if (shareJavaBean.getShareImage() == null) {
			ShareUtil.share2WX(context, shareJavaBean.getShareTitle(),
					shareJavaBean.getShareContent(),
					shareJavaBean.getShareLocalImage(), shareJavaBean.getShareUrl());
		} else {
			ShareUtil.share2WX(context, shareJavaBean.getShareTitle(),
					shareJavaBean.getShareContent(),
					shareJavaBean.getShareImage(), shareJavaBean.getShareUrl());
		}

	}

	protected void share2WeiXinCircle() {
		if (shareJavaBean.getShareImage() == null) {
			ShareUtil.share2WXCircle(context, shareJavaBean.getShareTitle(),
					shareJavaBean.getShareContent(),
					shareJavaBean.getShareLocalImage(), shareJavaBean.getShareUrl());
		} else {
			ShareUtil.share2WXCircle(context, shareJavaBean.getShareTitle(),
					shareJavaBean.getShareContent(),
					shareJavaBean.getShareImage(), shareJavaBean.getShareUrl());
		}
	}

	/**
	 * The site address is added to the end of the current content and written back into the bean,
	 * so the change stays in the bean after sharing.
	 */
	protected void share2Sina() {
		shareJavaBean.setShareContent(shareJavaBean.getShareContent()
				+ "http://www.shop.example");
		ShareUtil.share2Sina(context, shareJavaBean);

	}
}
