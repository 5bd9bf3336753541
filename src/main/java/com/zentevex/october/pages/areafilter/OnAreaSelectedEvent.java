/*
 * Bus event carrying the city picked when the selection type is non-zero.
 */
package com.zentevex.october.pages.areafilter;

import com.zentevex.october.request.area.Area;

public class OnAreaSelectedEvent {
    public Area.City city;
}
