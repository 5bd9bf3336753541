/*
 * Describes the area lookup request: getUrl builds the endpoint address once, Params carries the
 * version sent with it, and ResponseModel receives a tree of provinces, each holding cities, each
 * holding Sub entries. All three levels share id, name and relation_arealevel fields, and only
 * City also exposes getters and setters.
 */
package com.zentevex.october.request.area;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class Area {

    private static String sUrl = null; //  地区接口

    /**
     * Resolves the path through App.me's resources on the first call and reuses the cached string
     * afterward, so App.me must already be set by then.
     */
    public static String getUrl() {
        if (null == sUrl) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_area));
        }
        return sUrl;
    }

    public static class Params {

        public int version = 0;
    }

    public static class ResponseModel {

        public boolean status;
        public int version;
        public List<Province> area;
    }

    public static class Province {

        public String id = "";
        public String name = "";
        public String relation_arealevel = "";
        public List<City> city;
    }
    
    public static class City {
    	public String id = "";
        public String name = "";
        public String relation_arealevel = "";
        public List<Sub> sub;
        
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getRelation_arealevel() {
			return relation_arealevel;
		}
		public void setRelation_arealevel(String relation_arealevel) {
			this.relation_arealevel = relation_arealevel;
		}
		public List<Sub> getSub() {
			return sub;
		}
		public void setSub(List<Sub> sub) {
			this.sub = sub;
		}
        
    }
    
    public static class Sub {
        public String id = "";
        public String name = "";
        public String relation_arealevel = "";
    }
}
