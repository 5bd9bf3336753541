/*
 * Models the hot-area request, reusing Area.City for each entry so results carry the same id,
 * name, relation_arealevel and sub fields. Params defaults version to 2, where Area defaults it to
 * 0.
 */
package com.zentevex.october.request.area;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class HotCity {

    private static String sUrl = null;
    public static String getUrl(){
    	if (null == sUrl) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_hot_area));
        }
        return sUrl;
    }
	
    public static class Params {
        public int version = 2;
    }
    
    public static class RespnseModel {
    	public boolean status;
    	public String version;
    	public List<Area.City> area;
    }
}
