/*
 * Bus event carrying the city picked when the selection type is 0.
 */
package com.zentevex.october.pages.areafilter;

import com.zentevex.october.request.area.Area;

public class OnCitySelectedEvent {
    public Area.City city;
}
