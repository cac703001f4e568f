/*
 * Part of the stand-in for the gift app's own server (see GiftServer): the catalogue read from
 * stubs/server/catalogue.json, the users, favourites and follows kept in memory, and the JSON
 * answers to the interfaces under /gift/intf/, each computed from the catalogue and the request.
 */
package com.gallazo.gift.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

class Shop {

	/** A request refused: answered with a non-zero result_code. */
	static class Refused extends RuntimeException {
		final int code;

		Refused(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	static class User {
		int id;
		String nick;
		String avatar;
		String token;
		/** Collected product ids, oldest first. */
		final LinkedHashSet<Integer> favorites = new LinkedHashSet<>();
		/** Followed brand ids, oldest first, each with the ids of its new products seen since. */
		final LinkedHashMap<Integer, Set<Integer>> follows = new LinkedHashMap<>();
	}

	static class Upload {
		String filename;
		String type;
		byte[] data;
	}

	/** result_code of refused requests. */
	private static final int RC_BAD_INPUT = 1, RC_TOKEN = 2, RC_NO_USER = 3, RC_NOT_FOUND = 4;

	final Map<Integer, JSONObject> brands = new LinkedHashMap<>();
	final Map<Integer, JSONObject> products = new LinkedHashMap<>();
	final Map<Integer, JSONObject> sets = new LinkedHashMap<>();
	final Map<Integer, JSONObject> webPages = new LinkedHashMap<>();
	final Map<Integer, JSONObject> scenes = new LinkedHashMap<>();
	final JSONArray slides;
	final String defaultAvatar;
	/** The gift feed: products newest first, a set after every 4th, a web page after every 7th. */
	final List<JSONObject> feed = new ArrayList<>();

	private final Map<Integer, User> users = new HashMap<>();
	private final Map<String, User> usersByKey = new HashMap<>();
	private final Map<String, String> pendingCodes = new HashMap<>();
	private final Map<String, String> sentCodes = new HashMap<>();
	/** Uploaded avatars by url path; read by the server's threads outside the lock. */
	final Map<String, Upload> avatars = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();
	private int nextUserId = 1;
	private int avatarVersion = 0;

	Shop(String catalogueJson) {
		JSONObject cat = JSON.parseObject(catalogueJson);
		index(cat.getJSONArray("brands"), brands);
		index(cat.getJSONArray("products"), products);
		index(cat.getJSONArray("sets"), sets);
		index(cat.getJSONArray("web_pages"), webPages);
		index(cat.getJSONArray("scenes"), scenes);
		slides = cat.getJSONArray("slides");
		defaultAvatar = cat.getJSONObject("default_avatar").getString("pic_src");

		List<JSONObject> newest = sorted(new ArrayList<>(products.values()), 2);
		List<JSONObject> setList = new ArrayList<>(sets.values());
		List<JSONObject> pageList = new ArrayList<>(webPages.values());
		int s = 0, w = 0;
		for (int i = 0; i < newest.size(); i++) {
			feed.add(newest.get(i));
			if ((i + 1) % 4 == 0 && s < setList.size()) {
				feed.add(setList.get(s++));
			}
			if ((i + 1) % 7 == 0 && w < pageList.size()) {
				feed.add(pageList.get(w++));
			}
		}
		feed.addAll(setList.subList(s, setList.size()));
		feed.addAll(pageList.subList(w, pageList.size()));
	}

	private static void index(JSONArray list, Map<Integer, JSONObject> into) {
		for (int i = 0; i < list.size(); i++) {
			into.put(list.getJSONObject(i).getInteger("id"), list.getJSONObject(i));
		}
	}

	synchronized String lastCode(String tel) {
		return sentCodes.get(tel);
	}

	synchronized String userKey(int userId) {
		for (Map.Entry<String, User> e : usersByKey.entrySet()) {
			if (e.getValue().id == userId) {
				return e.getKey();
			}
		}
		return null;
	}

	/** The answer to /gift/intf/{name}.shtml, or null when there is no such interface. */
	synchronized JSONObject answer(String name, JSONObject req, Upload upload) {
		JSONObject out = new JSONObject(true);
		out.put("result_code", 0);
		out.put("result_msg", "成功");
		try {
			switch (name) {
			case "user/getLoginValCode": getLoginValCode(req); break;
			case "user/login": login(req, out); break;
			case "user/oauthLogin": oauthLogin(req, out); break;
			case "user/logout": caller(req, true).token = null; break;
			case "user/modify": modify(req, out); break;
			case "user/avatar/change": avatarChange(req, upload, out); break;
			case "favorite/add": favoriteAdd(req); break;
			case "favorite/list": favoriteList(req, out); break;
			case "favorite/brand/add": favoriteBrandAdd(req); break;
			case "favorite/brand/list": favoriteBrandList(req, out); break;
			case "v2/prod/nice": nice(req, out); break;
			case "v2/prod/hot": hot(req, out); break;
			case "v2/prod/slide": slide(out); break;
			case "v2/set/list": setList(req, out); break;
			case "v2/prod/search": search(req, out); break;
			case "category/list": categoryList(req, out); break;
			case "brand/list": brandList(req, out); break;
			case "brand/content": brandContent(req, out); break;
			default: return null;
			}
		} catch (Refused r) {
			out.clear();
			out.put("result_code", r.code);
			out.put("result_msg", r.getMessage());
		}
		return out;
	}

	// ---- users ----

	/**
	 * The user a request names by id (or user_id), or, naming none, by its access_token alone. An
	 * access_token that the request sends must be that user's.
	 */
	private User caller(JSONObject req, boolean required) {
		int id = req.getIntValue("id") > 0 ? req.getIntValue("id") : req.getIntValue("user_id");
		String token = req.getString("access_token");
		boolean hasToken = token != null && !token.isEmpty();
		User user = null;
		if (id > 0) {
			user = users.get(id);
			if (user == null) {
				throw new Refused(RC_NO_USER, "用户不存在");
			}
		} else if (hasToken) {
			for (User u : users.values()) {
				if (token.equals(u.token)) {
					user = u;
				}
			}
		} else if (!required) {
			return null;
		} else {
			throw new Refused(RC_NO_USER, "请先登录");
		}
		if (hasToken && (user == null || !token.equals(user.token))) {
			throw new Refused(RC_TOKEN, "登录已失效，请重新登录");
		}
		return user;
	}

	private void getLoginValCode(JSONObject req) {
		String tel = req.getString("tel");
		if (tel == null || !tel.matches("1\\d{10}")) {
			throw new Refused(RC_BAD_INPUT, "手机号码有误");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		pendingCodes.put(tel, code);
		sentCodes.put(tel, code);
		System.out.println("[gift-server] SMS to " + tel + ": 您的登录验证码是 " + code);
	}

	private void login(JSONObject req, JSONObject out) {
		String tel = req.getString("tel");
		String code = tel == null ? null : pendingCodes.get(tel);
		if (code == null || !code.equals(req.getString("val_code"))) {
			throw new Refused(RC_BAD_INPUT, "验证码错误");
		}
		pendingCodes.remove(tel);
		User user = findOrCreate("tel:" + tel, "用户" + tel.substring(7), defaultAvatar);
		out.put("user", userJson(signIn(user)));
	}

	private void oauthLogin(JSONObject req, JSONObject out) {
		String authId = req.getString("auth_id");
		if (authId == null || authId.isEmpty() || req.getIntValue("type") <= 0) {
			throw new Refused(RC_BAD_INPUT, "授权信息有误");
		}
		JSONObject info;
		try {
			info = JSON.parseObject(req.getString("info"));
		} catch (RuntimeException e) {
			info = null;
		}
		if (info == null) {
			info = new JSONObject();
		}
		String nick = first(info, "nickname", "screen_name", "nick_name", "name");
		String avatar = first(info, "headimgurl", "figureurl_qq_2", "figureurl_qq_1", "figureurl_2",
				"figureurl_1", "figureurl", "avatar_hd", "avatar_large", "profile_image_url", "avatar");
		User user = findOrCreate("oauth:" + req.getIntValue("type") + ":" + authId,
				nick != null ? nick : "用户" + nextUserId, avatar != null ? avatar : defaultAvatar);
		out.put("user", userJson(signIn(user)));
	}

	private static String first(JSONObject info, String... keys) {
		for (String key : keys) {
			String v = info.getString(key);
			if (v != null && !v.trim().isEmpty()) {
				return v.trim();
			}
		}
		return null;
	}

	private User findOrCreate(String key, String nick, String avatar) {
		User user = usersByKey.get(key);
		if (user == null) {
			user = new User();
			user.id = nextUserId++;
			user.nick = nick;
			user.avatar = avatar;
			users.put(user.id, user);
			usersByKey.put(key, user);
		}
		return user;
	}

	private User signIn(User user) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder token = new StringBuilder();
		for (byte x : b) {
			token.append(String.format("%02x", x));
		}
		user.token = token.toString();
		return user;
	}

	private static JSONObject userJson(User u) {
		JSONObject o = new JSONObject(true);
		o.put("id", u.id);
		o.put("nick_name", u.nick);
		o.put("avatar", u.avatar);
		o.put("access_token", u.token);
		return o;
	}

	private void modify(JSONObject req, JSONObject out) {
		User user = caller(req, true);
		String name = req.getString("name");
		if (name == null || name.trim().isEmpty()) {
			throw new Refused(RC_BAD_INPUT, "昵称不能为空");
		}
		user.nick = name.trim();
		out.put("user", userJson(user));
	}

	private void avatarChange(JSONObject req, Upload upload, JSONObject out) {
		User user = caller(req, true);
		if (upload == null || upload.data == null || upload.data.length == 0) {
			throw new Refused(RC_BAD_INPUT, "没有收到头像");
		}
		String name = upload.filename == null ? "" : upload.filename.toLowerCase(Locale.ROOT);
		String ext = name.endsWith(".png") ? ".png" : ".jpg";
		if (upload.type == null || !upload.type.startsWith("image/")) {
			upload.type = ext.equals(".png") ? "image/png" : "image/jpeg";
		}
		// a new url for each upload, so no cache shows the old picture
		String path = "/gift/avatar/" + user.id + "-" + (++avatarVersion) + ext;
		avatars.put(path, upload);
		user.avatar = GiftServer.BASE + path;
		out.put("user", userJson(user));
	}

	// ---- favourites and follows ----

	private JSONObject product(int id) {
		JSONObject p = products.get(id);
		if (p == null) {
			throw new Refused(RC_NOT_FOUND, "商品不存在");
		}
		return p;
	}

	private JSONObject brand(int id) {
		JSONObject b = brands.get(id);
		if (b == null) {
			throw new Refused(RC_NOT_FOUND, "品牌不存在");
		}
		return b;
	}

	private void favoriteAdd(JSONObject req) {
		User user = caller(req, true);
		int id = product(req.getIntValue("prod_id")).getIntValue("id");
		user.favorites.remove(id);
		if (req.getIntValue("favorite") == 1) {
			user.favorites.add(id);
		}
	}

	private void favoriteList(JSONObject req, JSONObject out) {
		User user = caller(req, true);
		List<JSONObject> list = new ArrayList<>();
		for (int id : user.favorites) {
			list.add(products.get(id));
		}
		Collections.reverse(list);
		out.put("data", render(page(list, req, 10), p -> productJson(p, user)));
	}

	private void favoriteBrandAdd(JSONObject req) {
		User user = caller(req, true);
		int id = brand(req.getIntValue("brand_id")).getIntValue("id");
		if (req.getIntValue("favorite") == 1) {
			user.follows.putIfAbsent(id, new LinkedHashSet<>());
		} else {
			user.follows.remove(id);
		}
	}

	/** Followed brands, latest first; update_count counts the brand's new products not yet seen on its page. */
	private void favoriteBrandList(JSONObject req, JSONObject out) {
		User user = caller(req, true);
		List<JSONObject> list = new ArrayList<>();
		for (int id : user.follows.keySet()) {
			list.add(brands.get(id));
		}
		Collections.reverse(list);
		out.put("data", render(page(list, req, 10), b -> {
			JSONObject o = brandJson(b, user);
			int count = 0;
			for (JSONObject p : brandProducts(b.getIntValue("id"))) {
				if (p.getIntValue("is_new") == 1 && !user.follows.get(b.getIntValue("id")).contains(p.getIntValue("id"))) {
					count++;
				}
			}
			o.put("update_count", count);
			return o;
		}));
	}

	// ---- catalogue ----

	private void nice(JSONObject req, JSONObject out) {
		User user = caller(req, false);
		// feed entries are the catalogue's own objects, so identity tells their kind
		out.put("data", render(page(feed, req, 20), e -> {
			if (products.get(e.getIntValue("id")) == e) {
				return productJson(e, user);
			}
			return sets.get(e.getIntValue("id")) == e ? setJson(e) : webPageJson(e);
		}));
	}

	private void hot(JSONObject req, JSONObject out) {
		User user = caller(req, false);
		List<JSONObject> list = new ArrayList<>(products.values());
		list.sort(Comparator.comparingInt((JSONObject p) -> -p.getIntValue("hot")).thenComparingInt(p -> p.getIntValue("id")));
		out.put("data", render(page(list, req, 30), p -> productJson(p, user)));
	}

	private void slide(JSONObject out) {
		JSONArray data = new JSONArray();
		for (int i = 0; i < slides.size(); i++) {
			JSONObject s = slides.getJSONObject(i);
			int type = s.getIntValue("data_type");
			int id = s.getIntValue("id");
			JSONObject entry = new JSONObject(true);
			entry.put("data_type", type);
			switch (type) {
			case 1: entry.put("data", productJson(product(id), null)); break;
			case 2: entry.put("data", setJson(sets.get(id))); break;
			case 3: entry.put("data", webPageJson(webPages.get(id))); break;
			default: entry.put("data", scenes.get(id)); break;
			}
			data.add(entry);
		}
		out.put("data", data);
	}

	private void setList(JSONObject req, JSONObject out) {
		User user = caller(req, false);
		JSONObject set = sets.get(req.getIntValue("set_id"));
		if (set == null) {
			throw new Refused(RC_NOT_FOUND, "专题不存在");
		}
		List<JSONObject> list = new ArrayList<>();
		for (Object id : set.getJSONArray("products")) {
			list.add(products.get((Integer) id));
		}
		out.put("title", set.getString("title"));
		out.put("data", render(page(sorted(list, req.getIntValue("sort")), req, 10), p -> productJson(p, user)));
	}

	/** Products whose name, description, brand or a tag holds the key (ignoring case); a blank key finds none. */
	private void search(JSONObject req, JSONObject out) {
		User user = caller(req, false);
		String key = req.getString("key") == null ? "" : req.getString("key").trim().toLowerCase(Locale.ROOT);
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject p : key.isEmpty() ? Collections.<JSONObject>emptyList() : products.values()) {
			StringBuilder text = new StringBuilder(p.getString("name")).append('\n').append(p.getString("desc"))
					.append('\n').append(brands.get(p.getIntValue("brand_id")).getString("title"));
			for (Object tag : p.getJSONArray("tags")) {
				text.append('\n').append(tag);
			}
			if (text.toString().toLowerCase(Locale.ROOT).contains(key)) {
				list.add(p);
			}
		}
		out.put("data", render(page(sorted(list, req.getIntValue("sort")), req, 30), p -> productJson(p, user)));
	}

	/** The sets of a category list: type 0 give her, 1 give him, 2 hot categories. */
	private void categoryList(JSONObject req, JSONObject out) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject s : sets.values()) {
			if (s.getIntValue("category") == req.getIntValue("type")) {
				list.add(s);
			}
		}
		out.put("data", render(list, Shop::setJson));
	}

	private void brandList(JSONObject req, JSONObject out) {
		User user = caller(req, false);
		out.put("data", render(page(new ArrayList<>(brands.values()), req, 20), b -> brandJson(b, user)));
	}

	/** A brand's products newest first; a follower's view of them counts its new products as seen. */
	private void brandContent(JSONObject req, JSONObject out) {
		User user = caller(req, false);
		JSONObject brand = brand(req.getIntValue("brand_id"));
		int id = brand.getIntValue("id");
		List<JSONObject> shown = page(brandProducts(id), req, 20);
		boolean followed = user != null && user.follows.containsKey(id);
		if (followed) {
			for (JSONObject p : shown) {
				user.follows.get(id).add(p.getIntValue("id"));
			}
		}
		out.put("data", render(shown, p -> productJson(p, user)));
		out.put("picture", brand.getJSONObject("picture"));
		out.put("is_favorited", followed ? 1 : 0);
	}

	private List<JSONObject> brandProducts(int brandId) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject p : products.values()) {
			if (p.getIntValue("brand_id") == brandId) {
				list.add(p);
			}
		}
		return sorted(list, 2);
	}

	/** sort 1: price low to high, 2: newest first, 3: price high to low, else catalogue order. */
	private static List<JSONObject> sorted(List<JSONObject> list, int sort) {
		Comparator<JSONObject> byId = Comparator.comparingInt(p -> p.getIntValue("id"));
		Comparator<JSONObject> byPrice = Comparator.comparingDouble(p -> Double.parseDouble(p.getString("price")));
		switch (sort) {
		case 1: list.sort(byPrice.thenComparing(byId)); break;
		case 2: list.sort(byId.reversed()); break;
		case 3: list.sort(byPrice.reversed().thenComparing(byId)); break;
		default: list.sort(byId); break;
		}
		return list;
	}

	/** The request's page (1-based) of count entries. */
	private static List<JSONObject> page(List<JSONObject> all, JSONObject req, int defaultCount) {
		int page = Math.max(1, req.getIntValue("page"));
		int count = req.getIntValue("count") > 0 ? req.getIntValue("count") : defaultCount;
		long from = (long) (page - 1) * count;
		if (from >= all.size()) {
			return new ArrayList<>();
		}
		return all.subList((int) from, (int) Math.min(all.size(), from + count));
	}

	private static JSONArray render(List<JSONObject> list, Function<JSONObject, JSONObject> f) {
		JSONArray a = new JSONArray();
		for (JSONObject o : list) {
			a.add(f.apply(o));
		}
		return a;
	}

	private JSONObject productJson(JSONObject p, User user) {
		JSONObject o = new JSONObject(true);
		o.put("type", 1);
		o.put("id", p.getIntValue("id"));
		o.put("name", p.getString("name"));
		o.put("desc", p.getString("desc"));
		o.put("price", p.getString("price"));
		o.put("unit_type", p.getIntValue("unit_type"));
		o.put("picture", p.getJSONObject("picture"));
		o.put("source", p.getJSONObject("source"));
		o.put("brand", brandJson(brands.get(p.getIntValue("brand_id")), user));
		JSONArray tags = new JSONArray();
		for (Object t : p.getJSONArray("tags")) {
			JSONObject tag = new JSONObject();
			tag.put("name", t);
			tags.add(tag);
		}
		o.put("tags", tags);
		o.put("is_favorited", user != null && user.favorites.contains(p.getIntValue("id")) ? 1 : 0);
		return o;
	}

	private static JSONObject brandJson(JSONObject b, User user) {
		JSONObject o = new JSONObject(true);
		o.put("id", b.getIntValue("id"));
		o.put("title", b.getString("title"));
		o.put("desc", b.getString("desc"));
		o.put("picture", b.getJSONObject("picture"));
		o.put("is_favorited", user != null && user.follows.containsKey(b.getIntValue("id")) ? 1 : 0);
		return o;
	}

	private static JSONObject setJson(JSONObject s) {
		JSONObject o = new JSONObject(true);
		o.put("type", 2);
		o.put("id", s.getIntValue("id"));
		o.put("title", s.getString("title"));
		o.put("desc", s.getString("desc"));
		o.put("picture", s.getJSONObject("picture"));
		return o;
	}

	private static JSONObject webPageJson(JSONObject w) {
		JSONObject o = new JSONObject(true);
		o.put("type", 3);
		o.put("id", w.getIntValue("id"));
		o.put("title", w.getString("title"));
		o.put("src", w.getString("src"));
		o.put("picture", w.getJSONObject("picture"));
		return o;
	}
}
