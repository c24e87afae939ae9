/*
 * Preference keys shared across the app. Each constant carries the default value it was built with
 * and returns it through getDefaultValue for PreferenceUtils. The time-offset key defaults to a
 * long zero, and the two user-info keys default to null and carry the ResetOnLogout annotation.
 */
package com.syrovio.unbounded.common;

import com.syrovio.unbounded.common.utils.AccountChangeCleaner;
import com.syrovio.unbounded.common.utils.PreferenceUtils;

public enum CommonPreference implements PreferenceUtils.DefaultValueInterface {

	/**
	 * 客户端时间减去服务端时间, 用作修改客户端时间后增量补偿
	 */
	KEY_CURRENT_TIME_OFFSET(0l),

	@AccountChangeCleaner.ResetOnLogout
	/*保存登录用户信息*/
	KEY_USER_INFO(null),

	/*存储拉取的个人信息*/
	@AccountChangeCleaner.ResetOnLogout
	KEY_GET_USERINFO(null);

	/**
	 * Typed as Object, so the 0l default is stored as a boxed Long.
	 */
	private Object defaultValue;

	@Override
	public Object getDefaultValue() {
		return defaultValue;
	}

	private CommonPreference(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

}
