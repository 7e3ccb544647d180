/*
 * Shared authorization settings: the app key, the redirect URL and the requested scope "all".
 */
package com.dalberio.littlenurse.helper.auth;

public interface Constants {

	public static final String APP_KEY = "YOUR_APP_KEY"; // 替换为开发者的appkey
	public static final String REDIRECT_URL = "http://";// 替换为开发者的REDIRECT_URL
	public static final String SCOPE = "all";
}
