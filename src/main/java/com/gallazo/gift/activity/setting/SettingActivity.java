/*
 * Settings screen that routes four views through one click handler. Close finishes the activity,
 * share opens a share dialog filled with fixed app text, contact opens an email composer, and
 * clear cache asks for confirmation before deleting cached images. Every action except close also
 * records an analytics event right after it starts its action.
 */
package com.gallazo.gift.activity.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.gallazo.gift.R;
import com.gallazo.gift.base.BaseActivity;
import com.gallazo.gift.module.javabean.ShareJavaBean;
import com.gallazo.gift.util.ImageLoaderBuilderUtil;
import com.gallazo.gift.util.UmengCount;
import com.gallazo.gift.widget.ShareDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置页面
 */
 
public class SettingActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Used as the Context for the analytics events and the share dialog.
	 */
	private final Activity context = this;
	View ivClose;//退出键
	View share;//推荐
	View contact;//反馈
	View clearCache;//清除缓存
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initWidget();
	}
	
	/**
	 * 初始化控件
	 */
	private void initWidget() {
		ivClose = findViewById(R.id.activity_setting_close);
		share = findViewById(R.id.activity_setting_share);
		contact = findViewById(R.id.activity_setting_contact_us);
		clearCache = findViewById(R.id.activity_setting_clear_cache);
		// All four views share this activity as their listener, so onClick must dispatch on the
		// view id; an unmatched id falls to default and does nothing.
		ivClose.setOnClickListener(this);
		share.setOnClickListener(this);
		contact.setOnClickListener(this);
		clearCache.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_setting_close:
			finish();
			break;
		case R.id.activity_setting_share://分享
			shareAPP();
			// The event is logged once the dialog has been shown, not when a share actually
			// completes.
			MobclickAgent.onEvent(context, UmengCount.SETTING_RECOMMEND);
			break;
		case R.id.activity_setting_contact_us://联系我们
			sendMail();
			MobclickAgent.onEvent(context, UmengCount.SETTING_OBJECTION);
			break;
		case R.id.activity_setting_clear_cache:
			showClearDialog();
			MobclickAgent.onEvent(context, UmengCount.SETTING_CLEAR_CACHE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 清除缓存
	 */
	private void showClearDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle("提示信息!").setMessage("确定清除缓存么?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Runs only on the positive button; cancelling or backing out of the dialog
				// deletes nothing.
				ImageLoaderBuilderUtil.deleteCache();
				showToast("已清除");
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
		
	}

	/**
	 * 发送邮件
	 */
	private void sendMail(){
		Intent mEmailIntent = new Intent(Intent.ACTION_SENDTO);
		// ACTION_SENDTO with a mailto URI limits the handlers to email apps; subject and body are
		// sent empty, so the user writes both.
		mEmailIntent.setData(Uri.parse("mailto:feedback@shop.example"));

		mEmailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
		mEmailIntent.putExtra(Intent.EXTRA_TEXT, "");

		// startActivity throws ActivityNotFoundException when no app handles mailto; catching it
		// shows a toast instead of crashing.
		try {
			startActivity(mEmailIntent);
		} catch (ActivityNotFoundException e) {
			showToast("没有可用的邮件应用");
		}
	}
	
	/**
	 * 分享app
	 */
	private void shareAPP(){
		ShareJavaBean jb = new ShareJavaBean();
		jb.setShareTitle("给你，甄选挚爱");
		jb.setShareContent("给你是一款精选的“高端情侣礼物APP”。从约会到表白、从求婚到居家、到每一个纪念日，“给你”帮你围绕情感场景甄选礼物。“给你”小编会竭尽全力保证商品的正品性，让你送的放心，尽早俘获真爱。 你可以收藏愿望清单、关注品牌，分享自己的礼物清单。");
		// No remote image is given, so the share uses the bundled drawable set on the next line.
		jb.setShareImage(null);
		jb.setShareLocalImage(R.drawable.welcome5);
		jb.setShareUrl("http://www.shop.example");
		ShareDialog dialog = new ShareDialog(context, R.style.ShareDialog, jb);
		dialog.show();
	}
}
