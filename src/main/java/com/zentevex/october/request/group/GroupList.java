/*
 * Models the paged, filterable group list: Params combines paging, zyzid, an ordertype, a latitude
 * and longitude pair, region fields, category and search_title. ResponseModel returns the
 * available ordertype and category options as FilterBean lists beside totoalcount and the Data
 * items, each with FilterBean info rows and icon strings.
 */
package com.zentevex.october.request.group;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.FilterBean;

import java.util.List;

public class GroupList {

    public static String getUrl() {
        // sUrl is a local, so the null check always passes and each call builds a fresh address.
        String sUrl = null;
        if (null == sUrl) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.department_list));
        }
        return sUrl;
    }

    public static class Params {
        public int page=1;
        public int pagesize = 10;
        public String zyzid;
        public String ordertype;
        public double earth_lat;
        public double earth_lng;
        public String city;
        public String category;
        public String county;
        public String province;
        public String search_title;//搜索
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public int totoalcount;
        public List<FilterBean> ordertype;
        public List<FilterBean> category;
        public List<Data> data;
    }

    public static class Data{
    	public String id;
    	public List<FilterBean> info;
    	public List<String> icon;
    	public String title;
    	public String location;
    	public String avatar;
    }
}
