/*
 * Models a paged group ranking selected by a type string, with page 1 and pagesize 10 by default.
 * Each DataItem carries department_id, title, description, avatar and hours as a float; getUrl
 * caches the address built from department_ranking.
 */
package com.zentevex.october.request.group;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class GroupRanking {
	
	private static String sUrl = null;
    
    public static String getUrl() {
        if (null == sUrl) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.department_ranking));
        }
        return sUrl;
    }
    
    public static class Params {

        public String type;
        public int page=1;
        public int pagesize = 10;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public List<DataItem> data;
    }

    public class DataItem {

        public String department_id;
        public String title;
        public String description;
        public String avatar;
        public float hours;
    }
}
