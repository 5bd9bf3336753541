/*
 * Describes the home-screen request: getUrl joins the base web address with a string resource,
 * Params carries a city and coordinates, and HomeDataModel holds the parsed reply, whose lists
 * reuse item types from the activity and article request classes.
 */
package com.zentevex.october.request.home;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.request.activity.ActivityDetail;
import com.zentevex.october.request.article.ArticleList;

import java.util.List;

public class HomeRequest {
    /**
     * Builds the address on every call and reads the resource through App.me, so that instance
     * must be set before the first call.
     */
    public static String getUrl() {
        return App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.home));
    }

    public static class Params {
        /**
         * Defaults to a fixed city name, which is sent unless the caller replaces it.
         */
        public String city = "杭州市";

        /**
         * Latitude and longitude stay 0.0 when left unset.
         */
        public double earth_lat;
        public double earth_lng;
    }

    public static class HomeDataModel {
        public boolean status;
        public String message;

        public int rankingMaxPage;
        public int indexActivityPageSize;

        public String regIntroduceActionUrl;
        public String appIntroducActionUrl;

        public CityInfo cityInfo;
        public static class CityInfo {
            public String zyz_amount;
            public String picture;
        }

        public List<CustomBean> navList;
        public List<ActivityDetail.Data> activeList;

        public List<GroupSuggest> groupSuggest;
        public static class GroupSuggest {
            public String id;
            public String title;
            public String thumb;
            public String action_url;
        }

        public List<ArticleList.Data> adBanner;
        public List<ArticleList.Data> pictureBanner;
    }
}
