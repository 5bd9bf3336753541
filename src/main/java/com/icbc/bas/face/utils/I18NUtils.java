/*
 * Switches the language used for resource lookups by rewriting the Locale in the context's
 * resource configuration.
 */
package com.icbc.bas.face.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 切换界面语言：0-简体中文，1-英文。
 */
public class I18NUtils {

	public static void changeLanguage(int language, Context context) {
		// Any value other than 1 selects simplified Chinese.
		Locale locale = language == 1 ? Locale.ENGLISH : Locale.SIMPLIFIED_CHINESE;
		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();
		configuration.setLocale(locale);
		// The configuration is changed in place, so resources looked up afterwards use the new
		// locale.
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}
}
