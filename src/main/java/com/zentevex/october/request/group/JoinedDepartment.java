/*
 * Lists, page by page, the departments linked to a given zyzid. ResponseModel adds a help_url and
 * totoalcount, and each Department gives its type and check_status with matching display names,
 * times and the department's name and thumb.
 */
package com.zentevex.october.request.group;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class JoinedDepartment {

    private static String sUrl = null;

    public static String getUrl() {
        if (null == sUrl) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.department_mydepartment));
        }
        return sUrl;
    }

    public static class Params {

        public String zyzid;
        public int page=1;
        public int pagesize = 10;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public String help_url;
        public int totoalcount;
        public List<Department> data;
    }
    
    public static class Department{
    	public String type;
        public String type_name;
        public String check_status;
        public String check_status_name;
        public String time;
        /**
         * departmentid and department_id map to two separate keys, and each is filled only from
         * its own key.
         */
        public String departmentid;
        public String department_id;
        public String full_name;
        public String create_time;
        public String signup_people;
        public String department_name;
        public String department_thumb;
    }
}
