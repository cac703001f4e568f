/*
 * Logs in through WeChat or Weibo, and shares a web page to a WeChat chat, the WeChat timeline or
 * Weibo. init creates the shared IWXAPI that wxLogin and the WeChat share path send their requests
 * through. The share path calls init itself when nothing is registered yet, but wxLogin does not,
 * so init must run before a WeChat login. A Weibo login keeps its SsoHandler in a static field
 * until addSsoCallback, fed from the activity's result, hands the result back. A successful
 * authorization then posts the Weibo user data to the server and stores the returned user in
 * SPUtil before the caller's callback runs.
 */
package com.gallazo.gift.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallazo.gift.application.MyApplication;
import com.gallazo.gift.module.dto.request.OauthLoginRequestDTO;
import com.gallazo.gift.module.dto.response.OauthLoginResponseDTO;
import com.gallazo.gift.module.javabean.ShareJavaBean;
import com.gallazo.gift.module.javabean.User;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WeiboMessage;
import com.sina.weibo.sdk.share.WeiboShareHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

/**
 * 微信、微博的登录与分享
 */
public class ShareUtil {

	private static final String TAG = "com.gallazo.gift.util.ShareUtil";

	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	/** 授权登录的类型：1 微博，2 微信，3 QQ */
	private static final int OAUTH_TYPE_SINA = 1;
	/** 分享缩略图的边长 */
	private static final int THUMB_SIZE = 150;

	/**
	 * Null until init runs or a WeChat share creates it.
	 */
	private static IWXAPI wxApi;
	/** 正在进行的微博授权 */
	private static SsoHandler ssoHandler;

	/** 微博登录成功的回调 */
	public interface SinaLoginCallback {
		void callback();
	}

	/** 注册到微信 */
	public static void init(Context context) {
		// The application context is used because the API object is static and outlives the
		// activity that may call init.
		wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), WX_APP_ID);
		wxApi.registerApp(WX_APP_ID);
	}

	/** 处理微博授权的返回结果 */
	public static void addSsoCallback(int requestCode, int resultCode, Intent data) {
		// The pending handler is cleared only when it reports that it consumed this result;
		// results of other requests leave an unfinished Weibo login in place.
		if (ssoHandler != null && ssoHandler.authorizeCallBack(requestCode, resultCode, data)) {
			ssoHandler = null;
		}
	}

	/** 微信登录，结果由 WXEntryActivity 处理 */
	public static void wxLogin() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "gift_wx_login";
		// The current time in milliseconds makes the transaction string differ from call to call.
		req.transaction = "auth" + System.currentTimeMillis();
		wxApi.sendReq(req);
	}

	/** 微博登录 */
	public static void sinaLogin(final Activity context, final SinaLoginCallback callback) {
		// A new handler replaces any pending one, and it must stay in the field so that
		// addSsoCallback can pass it the activity result.
		ssoHandler = new SsoHandler(context, SINA_APP_KEY);
		ssoHandler.authorize(new WeiboAuthListener() {

			@Override
			public void onComplete(Bundle values) {
				// The Bundle is read for uid, nickname and avatar in sinaOauthLogin.
				sinaOauthLogin(context, values, callback);
			}

			@Override
			public void onError(String message) {
				MyLog.e(TAG, "微博授权失败 " + message);
				Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				// Cancelling only logs; no toast is shown and the callback is not run.
				MyLog.i(TAG, "取消微博授权");
			}
		});
	}

	/** 用微博授权的结果登录服务器 */
	private static void sinaOauthLogin(final Activity context, Bundle values,
			final SinaLoginCallback callback) {
		// The uid goes both into the info JSON and into auth_id.
		String uid = values.getString("uid");
		JSONObject info = new JSONObject();
		info.put("uid", uid);
		info.put("nickname", values.getString("nickname"));
		info.put("avatar", values.getString("avatar"));
		OauthLoginRequestDTO request = new OauthLoginRequestDTO();
		request.setType(OAUTH_TYPE_SINA);
		request.setApp_v(MyApplication.APP_VERSION);
		request.setDevice_type(android.os.Build.MODEL);
		request.setSys_v(android.os.Build.VERSION.SDK);
		request.setAuth_id(uid);
		// info travels as one JSON string inside the request object, not as separate request
		// fields.
		request.setInfo(info.toJSONString());
		HttpUtil.execute(context, "http://app.shop.example:8080/gift/intf/user/oauthLogin.shtml",
				HttpUtil.getStringEntity(request), new HttpUtil.HTTPCallBack() {

					@Override
					public void onSuccess(String result) {
						// A nonzero result_code or a missing user counts as failure: nothing is
						// stored, isLogin is left alone and the callback is not run.
						OauthLoginResponseDTO response = JSON.parseObject(result,
								OauthLoginResponseDTO.class);
						User user = response.getUser();
						if (response.getResult_code() != 0 || user == null) {
							Toast.makeText(context, "登陆失败", Toast.LENGTH_SHORT).show();
							return;
						}
						// Each field is stored only when the server sent it, so a missing value
						// keeps what SPUtil already held; the id is skipped when it equals
						// SPUtil.DEFAULT_USER_ID.
						if (user.getAvatar() != null) {
							SPUtil.getInstance(context).setUserAvatar(user.getAvatar());
						}
						if (user.getNick_name() != null) {
							SPUtil.getInstance(context).setUsername(user.getNick_name());
						}
						if (user.getId() != SPUtil.DEFAULT_USER_ID) {
							SPUtil.getInstance(context).setUserId(user.getId());
						}
						if (user.getAccess_token() != null) {
							SPUtil.getInstance(context).setUserToken(user.getAccess_token());
						}
						// isLogin is set only after the user is stored, so the callback runs with
						// the new user already in SPUtil.
						MyApplication.isLogin = true;
						callback.callback();
					}
				});
	}

	/** 分享给微信好友，网络图片 */
	public static void share2WX(Activity context, String title, String text, String imageUrl,
			String url) {
		// A network image gives the message a thumbnail URL and no thumbnail bytes.
		share2WeiXin(context, title, text, imageUrl, null, url, SendMessageToWX.Req.SCENE_SESSION);
	}

	/** 分享给微信好友，本地图片 */
	public static void share2WX(Activity context, String title, String text, int localImage,
			String url) {
		// The resource is drawn into JPEG thumbnail bytes; a resource id of 0 gives null and so no
		// thumbnail.
		share2WeiXin(context, title, text, null, localImageBytes(context, localImage), url,
				SendMessageToWX.Req.SCENE_SESSION);
	}

	/** 分享到微信朋友圈，网络图片 */
	public static void share2WXCircle(Activity context, String title, String text,
			String imageUrl, String url) {
		share2WeiXin(context, title, text, imageUrl, null, url, SendMessageToWX.Req.SCENE_TIMELINE);
	}

	/** 分享到微信朋友圈，本地图片 */
	public static void share2WXCircle(Activity context, String title, String text,
			int localImage, String url) {
		share2WeiXin(context, title, text, null, localImageBytes(context, localImage), url,
				SendMessageToWX.Req.SCENE_TIMELINE);
	}

	/**
	 * Builds a web page message with url as its link and title and text as its title and
	 * description. It carries either a thumbnail URL or thumbnail bytes, and scene chooses a chat
	 * (SCENE_SESSION) or the timeline (SCENE_TIMELINE).
	 */
	private static void share2WeiXin(Activity context, String title, String text,
			String imageUrl, byte[] imageData, String url, int scene) {
		// Creates the API on first use, so sharing works even when init never ran.
		if (wxApi == null) {
			init(context);
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = text;
		// An empty image URL is sent as null rather than as an empty string.
		msg.thumbUrl = StringUtil.isEmptyStr(imageUrl) ? null : imageUrl;
		msg.thumbData = imageData;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		wxApi.sendReq(req);
	}

	/** 分享到新浪微博 */
	public static void share2Sina(Activity context, ShareJavaBean shareJavaBean) {
		WeiboMessage msg = new WeiboMessage();
		msg.title = shareJavaBean.getShareTitle();
		msg.text = shareJavaBean.getShareContent();
		msg.actionUrl = shareJavaBean.getShareUrl();
		// The network image wins; the local resource is drawn only when getShareImage is empty,
		// and a local id of 0 then leaves imageData null.
		if (!StringUtil.isEmptyStr(shareJavaBean.getShareImage())) {
			msg.imageUrl = shareJavaBean.getShareImage();
		} else {
			msg.imageData = localImageBytes(context, shareJavaBean.getShareLocalImage());
		}
		new WeiboShareHandler(context, SINA_APP_KEY).share(msg);
	}

	/** 把本地图片画成分享用的缩略图 */
	private static byte[] localImageBytes(Context context, int resId) {
		// Resource id 0 marks the case of no local image.
		if (resId == 0) {
			return null;
		}
		Drawable drawable = context.getResources().getDrawable(resId);
		// The drawable is stretched to fill the square bitmap, 150 by 150 pixels, whatever its own
		// aspect ratio.
		Bitmap bitmap = Bitmap.createBitmap(THUMB_SIZE, THUMB_SIZE, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, THUMB_SIZE, THUMB_SIZE);
		drawable.draw(new Canvas(bitmap));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The bitmap is encoded as JPEG at quality 85 and then recycled, since only the bytes are
		// returned.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		bitmap.recycle();
		return out.toByteArray();
	}
}
