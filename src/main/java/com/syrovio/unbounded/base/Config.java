package com.syrovio.unbounded.base;

public class Config {

	public static final String APK_URL = "http://sandbox.gallery.example/";

	public enum Env {
		SANDBOX("http://sandbox.gallery.example/"),
		RC("http://rc.gallery.example/"),
		ONLINE("https://api.gallery.example/");

		public final String host;

		Env(String host) {
			this.host = host;
		}

		@Override
		public String toString() {
			// Brackets the selected environment, e.g. "[ONLINE]" when ONLINE is active and plain
			// "SANDBOX" otherwise.
			return this == env ? ("[" + name() + "]") : name();
		}

	}

	/**
	 * Defaults to ONLINE. setEnv changes what getHost() returns for later calls, unless the system
	 * property gallery.host names another server (for example http://127.0.0.1:8080/).
	 */
	private static Env env = Env.ONLINE;

	public static String getHost() {
		String host = System.getProperty("gallery.host");
		return host != null && !host.isEmpty() ? host : env.host;
	}

	/**
	 * WeChat's open-platform server, unless the system property weixin.host names another (for
	 * example http://127.0.0.1:8080/).
	 */
	public static String getWeixinHost() {
		String host = System.getProperty("weixin.host");
		return host != null && !host.isEmpty() ? host : "https://api.weixin.qq.com/";
	}

	public static Env getEnv() {
		return Config.env;
	}

	public static void setEnv(Env env) {
		Config.env = env;
	}

}
