/*
 * Stand-in for WeChat's sign-in service at https://api.weixin.qq.com, which can't be had: a small
 * HTTPS server on 127.0.0.1:443 (the hosts file in stubs/ points api.weixin.qq.com here) built on
 * the JDK's com.sun.net.httpserver and fastjson. Its certificate for api.weixin.qq.com is the
 * self-signed one in stubs/weixin.p12, which the test JVM takes as its trust store (see pom.xml).
 *
 * The WeChat app's part (played by tests) is authorize(): the user agrees, and the app gets a
 * one-time code for that user and app id. sns/oauth2/access_token exchanges such a code for an
 * access token and the user's openid for that app; sns/userinfo answers openid, nickname and
 * headimgurl for that token. Refused requests get WeChat's errcode / errmsg answer.
 */
package com.gallazo.gift.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WeChatServer {

	public static final int PORT = 443;
	private static final String KEYSTORE = "stubs/weixin.p12";
	private static final char[] PASSWORD = "weixin-stand-in".toCharArray();

	/** A user's grant to one app. */
	private static class Grant {
		String appId;
		String openid;
		String nickname;
		String headimgurl;
	}

	private static HttpsServer server;
	private static ExecutorService executor;
	private static final Map<String, Grant> codes = new HashMap<>();
	private static final Map<String, Grant> tokens = new HashMap<>();
	private static final SecureRandom random = new SecureRandom();

	/** Starts the service with no grants; does nothing while it runs. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		codes.clear();
		tokens.clear();
		try (InputStream in = Files.newInputStream(Paths.get(KEYSTORE))) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, PASSWORD);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, PASSWORD);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		} catch (IOException | GeneralSecurityException e) {
			throw new IllegalStateException("can't start the WeChat stand-in", e);
		}
		executor = GiftServer.serve(server, "/sns/", WeChatServer::handle, "wechat-server");
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/** The user agrees in the WeChat app to sign in to appId: the one-time code WeChat hands the app. */
	public static synchronized String authorize(String appId, String nickname, String headimgurl) {
		Grant g = new Grant();
		g.appId = appId;
		g.openid = "o" + hex(sha256(appId + "/" + nickname)).substring(0, 27);
		g.nickname = nickname;
		g.headimgurl = headimgurl;
		String code = hex(randomBytes());
		codes.put(code, g);
		return code;
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> q = GiftServer.query(ex.getRequestURI().getRawQuery());
			JSONObject out;
			synchronized (WeChatServer.class) {
				switch (ex.getRequestURI().getPath()) {
				case "/sns/oauth2/access_token": out = accessToken(q); break;
				case "/sns/userinfo": out = userInfo(q); break;
				default: out = error(40066, "invalid url");
				}
			}
			byte[] data = out.toJSONString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			ex.sendResponseHeaders(200, data.length);
			ex.getResponseBody().write(data);
		} finally {
			ex.close();
		}
	}

	private static JSONObject accessToken(Map<String, String> q) {
		// Any non-empty secret is accepted in this stub, unlike real WeChat, which refuses a
		// secret that does not belong to the app id.
		if (isEmpty(q.get("appid")) || isEmpty(q.get("secret"))) {
			return error(41002, "appid or secret missing");
		}
		if (!"authorization_code".equals(q.get("grant_type"))) {
			return error(40002, "invalid grant_type");
		}
		Grant g = codes.remove(String.valueOf(q.get("code")));
		if (g == null || !g.appId.equals(q.get("appid"))) {
			return error(40029, "invalid code");
		}
		String token = hex(randomBytes());
		tokens.put(token, g);
		JSONObject out = new JSONObject(true);
		out.put("access_token", token);
		// Tokens never lapse in this stub, though expires_in says 7200 seconds; real WeChat access
		// tokens stop working after that time.
		out.put("expires_in", 7200);
		out.put("openid", g.openid);
		// There is no refresh_token in this answer, unlike real WeChat, whose access_token answer
		// includes one.
		out.put("scope", "snsapi_userinfo");
		return out;
	}

	private static JSONObject userInfo(Map<String, String> q) {
		Grant g = tokens.get(String.valueOf(q.get("access_token")));
		if (g == null) {
			return error(40014, "invalid access_token");
		}
		if (!g.openid.equals(q.get("openid"))) {
			return error(40003, "invalid openid");
		}
		JSONObject out = new JSONObject(true);
		// Only openid, nickname and headimgurl are answered in this stub, unlike real WeChat,
		// whose userinfo also gives sex, province, city, country and privilege.
		out.put("openid", g.openid);
		out.put("nickname", g.nickname);
		out.put("headimgurl", g.headimgurl);
		return out;
	}

	private static JSONObject error(int code, String msg) {
		JSONObject out = new JSONObject(true);
		out.put("errcode", code);
		out.put("errmsg", msg);
		return out;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static byte[] randomBytes() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		return b;
	}

	private static byte[] sha256(String s) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x));
		}
		return s.toString();
	}
}
