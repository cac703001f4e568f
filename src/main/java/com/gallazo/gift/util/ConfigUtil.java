/*
 * Gathers the server interface endpoints as string constants, each built by appending a relative
 * path to one base root. It also holds a local image folder path and a mutable network-environment
 * switch. All endpoint values are fixed when the class loads, so later changes to the switch do
 * not alter them.
 */
package com.gallazo.gift.util;

public class ConfigUtil {
	
	/**
	 * Base root for every endpoint below; changing it moves all of them at once, since each
	 * constant concatenates onto it.
	 */
	public final static String HTTP_SERVER = "http://app.gift-server.example:8080/";
	
	/** 注册 */
	public final static String HTTP_REGISTER = HTTP_SERVER + "gift/intf/user/register.shtml";
	/** 登陆接口 */
	public final static String HTTP_LOGIN = HTTP_SERVER + "gift/intf/user/login.shtml";
	/** 获取登陆界面的验证码 */
	public final static String HTTP_GET_LOGIN_VAL_CODE = HTTP_SERVER + "gift/intf/user/getLoginValCode.shtml";
	/** 修改用户信息 */
	public final static String HTTP_MODIFY = HTTP_SERVER + "gift/intf/user/modify.shtml";
	/** 添加收藏 */
	public final static String HTTP_FAVORITE_ADD = HTTP_SERVER + "gift/intf/favorite/add.shtml";
	public final static String HTTP_FAVORITE_LIST = HTTP_SERVER + "gift/intf/favorite/list.shtml";
	/** 品牌推荐列表  */
	public final static String HTTP_FAVORITE_BRAND_LIST = HTTP_SERVER + "gift/intf/favorite/brand/list.shtml";
	public final static String HTTP_FAVORITE_BRAND_ADD = HTTP_SERVER + "gift/intf/favorite/brand/add.shtml";
	public final static String HTTP_BRAND_LIST = HTTP_SERVER + "gift/intf/brand/list.shtml";
	public final static String HTTP_BRAND_CONTENT = HTTP_SERVER + "gift/intf/brand/content.shtml";
	public final static String HTTP_NICE = HTTP_SERVER + "gift/intf/prod/nice.shtml";
	/**
	 * Same nice resource as HTTP_NICE but under the v2 path segment; the two are distinct
	 * endpoints.
	 */
	public final static String HTTP_V2_PROD_NICE = HTTP_SERVER + "gift/intf/v2/prod/nice.shtml";
	/** 首页幻灯片  */
	public final static String HTTP_PROD_SLIDE = HTTP_SERVER + "gift/intf/v2/prod/slide.shtml";
	public final static String HTTP_HOT_PRODUCT = HTTP_SERVER + "gift/intf/v2/prod/hot.shtml";
	public final static String HTTP_TOKEN_REGISTER = HTTP_SERVER + "gift/intf/token/register.shtml";
	public final static String HTTP_LOGOUT = HTTP_SERVER + "gift/intf/user/logout.shtml";
	public final static String HTTP_CATEGORY_LIST = HTTP_SERVER + "gift/intf/category/list.shtml";
	public final static String HTTP_OAUTH_LOGIN = HTTP_SERVER + "gift/intf/user/oauthLogin.shtml";
	public final static String HTTP_SET_LIST = HTTP_SERVER + "gift/intf/v2/set/list.shtml";
	/** 检查版本升级  */
	public final static String HTTP_CHECK_UPDATE = HTTP_SERVER + "gift/intf/prod/checkUpdate.shtml";
	public final static String HTTP_SEARCH_PROD = HTTP_SERVER + "gift/intf/v2/prod/search.shtml";
	/** 验证新注册的用户是否已经存在 */
	public final static String HTTP_VALIDATE = HTTP_SERVER + "gift/intf/user/validate.shtml";
	/** 清空收藏品牌推送标记  */
	public final static String HTTP_CLEAN = HTTP_SERVER + "gift/intf/favorite/brand/update/clean.shtml";
	/** 更换用户头像  */
	public final static String HTTP_CHANGE_AVATAR = HTTP_SERVER + "gift/intf/user/avatar/change.shtml";

	/**
	 * Starts and ends with a slash, so a file name can be appended directly.
	 */
	public static final String DEFAULT_IMAGE_FILE_PATH = "/gallazo/image/";

	/** 网络环境设定为非正常、内网测试和外网发布版本  */
	public final static int NET_ALPHA = -1,NET_BETA = 0,NET_OFFICIAL = 1;
	/**
	 * Not final: starts at NET_ALPHA (-1) and may be reassigned to NET_BETA (0) or NET_OFFICIAL
	 * (1) at runtime; no constant in this class reads it.
	 */
	public static int NET_CONNECT = NET_ALPHA;
}
