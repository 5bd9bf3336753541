/*
 * Carries one Area.Sub value in a public field, nothing else.
 */
package com.zentevex.october.pages.activity;

import com.zentevex.october.request.area.Area;

public class FilterCountySelectedEvent {
	public Area.Sub sub;
}
