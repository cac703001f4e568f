/*
 * Persists the signed-in user's name, token, avatar and id in the app's default SharedPreferences.
 * getInstance must run first, because it fills the static sharedPreferences field that every
 * accessor reads and creates the one shared SPUtil. Each setter commits synchronously, and each
 * getter returns a default when the key is absent.
 */
package com.gallazo.gift.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SPUtil {
	/** 默认用户id */
	public static final int DEFAULT_USER_ID = -1;

	/** 用户头像key */
	private static final String SP_KEY_USER_AVATAR 	= 	"sp_useravatar";
	/** 用户名key */
	private static final String SP_KEY_USERNAME 	= 	"sp_username";
	/** 用户token key */
	private static final String SP_KEY_USER_TOKEN 	= 	"sp_usertoken";
	/** 用户id key */
	private static final String SP_KEY_USER_ID 		= 	"sp_userid";



	public static SharedPreferences sharedPreferences;
	public static SPUtil instance;


	/**
	 * get Instance
	 */
	public static SPUtil getInstance(Context context){
		// Only the first call's context is used; once the field is set, later contexts are
		// ignored.
		if(sharedPreferences==null){
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		if(instance == null){
			instance = new SPUtil();
		}
		return instance;
	}

	/** 取用户名 */
	public String getUsername(){
		return sharedPreferences.getString(SP_KEY_USERNAME, "");
	}

	/** 存用户名 */
	public void setUsername(String username){
		SharedPreferences.Editor mEditor = sharedPreferences.edit();
		mEditor.putString(SP_KEY_USERNAME, username);
		// commit writes before returning, so a following getUsername sees the new value.
		mEditor.commit();
	}
	/** 取用户token */
	public String getUserToken(){
		return sharedPreferences.getString(SP_KEY_USER_TOKEN, "");
	}
	/** 存用户token */
	public void setUserToken(String token){
		SharedPreferences.Editor mEditor = sharedPreferences.edit();
		mEditor.putString(SP_KEY_USER_TOKEN, token);
		mEditor.commit();
	}
	/** 取用户头像 */
	public String getUserAvatar(){
		return sharedPreferences.getString(SP_KEY_USER_AVATAR, "");
	}

	/** 存用户头像 */
	public void setUserAvatar(String username){
		SharedPreferences.Editor mEditor = sharedPreferences.edit();
		mEditor.putString(SP_KEY_USER_AVATAR, username);
		mEditor.commit();
	}
	/** 取用户id */
	public int getUserId(){
		return sharedPreferences.getInt(SP_KEY_USER_ID, DEFAULT_USER_ID);
	}
	/** 存用户id */
	public void setUserId(int userid){
		SharedPreferences.Editor mEditor = sharedPreferences.edit();
		mEditor.putInt(SP_KEY_USER_ID, userid);
		mEditor.commit();
	}
}
