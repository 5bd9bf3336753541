/*
 * Models the nation list request: getUrl caches the base URL plus the other_nation resource, and
 * RespnseModel returns a status, a version held as a string and a list of Data entries with id and
 * name.
 */
package com.zentevex.october.request.area;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class Country {
    
    private static String sUrl = null;
    public static String getUrl(){
    	if (null == sUrl) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_nation));
        }
        return sUrl;
    }
	
    public static class Params {
        public int version = 0;
    }
    
    public static class RespnseModel {
    	public boolean status;
    	public String version;
    	public List<Data> data;
    }
    
    public class  Data {
    	public String id;
    	public String name;
    }
}
