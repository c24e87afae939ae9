/*
 * Declares trend preference keys, each carrying a default value of true, which it exposes through
 * PreferenceUtils.DefaultValueInterface.
 */
package com.syrovio.unbounded.activity.trend;

import com.syrovio.unbounded.common.utils.AccountChangeCleaner;
import com.syrovio.unbounded.common.utils.PreferenceUtils;

public enum TrendPreference implements PreferenceUtils.DefaultValueInterface {
	KEY_SHOW_FOLLOW_ALL(true),
	/**
	 * Only the last two keys carry the ResetOnLogout annotation; KEY_SHOW_FOLLOW_ALL does not.
	 */
	@AccountChangeCleaner.ResetOnLogout
	KEY_SHOW_FOLLOW_CREATE(true),
	@AccountChangeCleaner.ResetOnLogout
	KEY_SHOW_FOLLOW_ONLY(true);
	private Object defaultValue;

	@Override
	public Object getDefaultValue() {
		return defaultValue;
	}

	TrendPreference(Object defaultValue) {
		this.defaultValue = defaultValue;
	}
}
