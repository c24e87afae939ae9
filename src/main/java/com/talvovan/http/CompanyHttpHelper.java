/*
 * Holds the host address and the Authorization header name used by the request classes. It also
 * builds the registration URL, with each user value URL-encoded in UTF-8.
 */
package com.talvovan.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CompanyHttpHelper {
	public static final String Address = "";
	public static final String AUTHORIZATION_KEY = "Authorization";
	public static String getHostAddress() {
		return Address;
	}
	
	public static String getRegisterUrl(String email, String nickname, String password, String resoureID) {
		StringBuilder app = new StringBuilder();
		app.append(getHostAddress()).append("/user/examplemobileregist?");
		app.append("email=");
		app.append(encodeParam(email));
		app.append("&nick=");
		app.append(encodeParam(nickname));
		app.append("&password=");
		app.append(encodeParam(password));
		app.append("&ref=android:");
		app.append("1");
		return app.toString();
	}
	
	/**
	 * For example, "a b@c" becomes "a+b%40c". A null value stays null, and StringBuilder.append
	 * writes it as the text "null".
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
}
