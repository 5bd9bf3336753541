/*
 * Holds the extra keys for a location result, a default zoom level, and the two halves of a static
 * map image URL that are joined around a lat,lng pair.
 */
package com.zentevex.october.wangyiim.location.activity;

/**
 * 位置结果信息 Bundle 中的 key
 */
public interface LocationExtras {
    String LATITUDE = "latitude";
    String LONGITUDE = "longitude";
    String ADDRESS = "address";
    String ZOOM_LEVEL = "zoom_level";
    String IMG_URL = "img_url";
    String CALLBACK = "callback";
    int DEFAULT_ZOOM_LEVEL = 15;
    String STATIC_MAP_URL_1 = "http://maps.google.cn/maps/api/staticmap?size=200x100&zoom=13&markers=color:red|label:YourPosition|";
    String STATIC_MAP_URL_2 = "&maptype=roadmap&sensor=false&format=jpg";
}
