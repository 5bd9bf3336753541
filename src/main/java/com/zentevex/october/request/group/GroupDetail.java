/*
 * Models the detail request for one group, identified by id and zyzid, with page and pagesize for
 * the paged parts of the reply. Data combines the group's profile, contact and location fields
 * with counters such as total_people, signup_people and recruit_people, activity lists typed as
 * CustomBean, a ZYZ list of avatars and names, and message_list entries reused from
 * CommentRequest.Data.
 */
package com.zentevex.october.request.group;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.AppShare;
import com.zentevex.october.request.CommentRequest;
import com.zentevex.october.request.CustomBean;

import java.util.List;

public class GroupDetail {

    private static String sUrl = null;

    public static String getUrl() {
        if (null == sUrl) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.department_detail));
        }
        return sUrl;
    }

    public static class Params {
        public String id;
        public String zyzid;
        public int page=1;
        public int pagesize = 10;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public Data data;
    }

    public static class Data {
        public String id;
        public String title;
        public String description;
        public String thumb;
        public String location;
        /**
         * create_time is a long here, whereas ArticleList and JoinedDepartment keep their
         * create_time as a string.
         */
        public long create_time;
        public String department_id;
        public String department_name;
        public String department_thumb;
        public String contact;
        public String contact_tel;
        public String address;
        public String city;
        public String hours;
        public String avatar;
        public String content;
        /**
         * Flags such as is_main, is_signup and is_recruit are held as int, so whatever number the
         * server sends is kept as is.
         */
        public int is_main;
        public String category;
        public String province;
        public String county;
        public String content_url;
        public int total_people;
        public AppShare app_share;
        public List<CustomBean> nav;
        public int signup_people;
        public int is_signup;
        public int is_recruit;
        public int recruit_people;
        public List<CustomBean> recruit_activity_list;
        public List<CustomBean> card_activity_list;
        public List<ZYZ> zyz;
        public String message_total;
        public List<CommentRequest.Data> message_list;
    }
    
    public static class ZYZ{
    	public String avatar;
    	public String real_name;
    }
    
    public static class GroupActivity{
    	public String id;
    	public String title;
    }
}
