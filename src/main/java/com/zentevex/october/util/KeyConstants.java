/*
 * Holds key strings in nested classes; each preference key's value equals its own constant name.
 */
package com.zentevex.october.util;

public class KeyConstants {

	public static class BUNDLE_KEYS {
	}

	public static class PREFERENCE_KEYS {
		public static final String CARD_ACTIVITY_DETAIL = "CARD_ACTIVITY_DETAIL";
		public static final String CARD_ACTIVITY_SIGN_RESULT = "CARD_ACTIVITY_SIGN_RESULT";
	}
}
