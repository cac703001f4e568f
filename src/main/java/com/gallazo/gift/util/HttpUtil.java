/*
 * Sends every request through one shared AsyncHttpClient. Callers turn a request object into a
 * JSON body with getStringEntity and pass it to execute, which POSTs it and hands the decoded
 * UTF-8 body to the success callback. postFile uploads multipart params, and get passes GET
 * handling straight to the caller's handler. execute records the application context in a static
 * field that postFile later uses for its failure toast, so an upload failure shows a toast only
 * after some execute call has run.
 */
package com.gallazo.gift.util;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

/**
 * 网络请求工具，所有接口共用一个 AsyncHttpClient
 */
public class HttpUtil {

	private static final String TAG = "com.gallazo.gift.util.HttpUtil";
	private static final String CONTENT_TYPE_JSON = "application/json";
	private static final String CHARSET = "UTF-8";

	/**
	 * Created once at class load and reused, so every request shares its settings.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	/** 最近一次请求的应用上下文，供没有传入 context 的上传失败时提示 */
	private static Context appContext;

	/** 请求成功的回调 */
	public interface HTTPCallBack {
		void onSuccess(String result);
	}

	/** 请求失败的回调 */
	public interface HTTPCallBackFail {
		void callback();
	}

	/** 以 JSON 形式 POST 请求 */
	public static void execute(Context context, String url, HttpEntity entity,
			HTTPCallBack callBack) {
		execute(context, url, entity, callBack, null);
	}

	/** 以 JSON 形式 POST 请求，失败时另行回调 */
	public static void execute(final Context context, String url, HttpEntity entity,
			final HTTPCallBack callBack, final HTTPCallBackFail callBackFail) {
		MyLog.i(TAG, "POST " + url);
		// Storing the application context rather than the activity keeps this static field from
		// holding on to a screen after it closes.
		appContext = context.getApplicationContext();
		client.post(context, url, entity, CONTENT_TYPE_JSON, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = bodyString(responseBody);
				MyLog.i(TAG, result);
				// Success here only means the server answered with a 2xx status; any result_code
				// inside the body is left to the callback to check.
				if (callBack != null) {
					callBack.onSuccess(result);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				MyLog.e(TAG, "请求失败 " + statusCode, error);
				// The toast uses the caller's context and always shows, before the optional fail
				// callback runs.
				Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
				if (callBackFail != null) {
					callBackFail.callback();
				}
			}
		});
	}

	/** 上传文件 (multipart) */
	public static void postFile(String url, RequestParams params, final HTTPCallBack callBack) {
		MyLog.i(TAG, "POST file " + url);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (callBack != null) {
					callBack.onSuccess(bodyString(responseBody));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				MyLog.e(TAG, "上传失败 " + statusCode, error);
				// appContext is null only if execute has never been called.
				if (appContext != null) {
					Toast.makeText(appContext, "网络连接失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** GET 请求 */
	public static void get(String url, AsyncHttpResponseHandler handler) {
		MyLog.i(TAG, "GET " + url);
		client.get(url, handler);
	}

	/** 把请求对象转为 JSON 请求体 */
	public static StringEntity getStringEntity(Object dto) {
		String json = JSON.toJSONString(dto);
		MyLog.i(TAG, json);
		try {
			StringEntity entity = new StringEntity(json, CHARSET);
			entity.setContentType(CONTENT_TYPE_JSON);
			return entity;
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	private static String bodyString(byte[] body) {
		if (body == null) {
			// A missing body becomes an empty string, so callbacks never receive null.
			return "";
		}
		try {
			return new String(body, CHARSET);
		} catch (UnsupportedEncodingException e) {
			return new String(body);
		}
	}
}
