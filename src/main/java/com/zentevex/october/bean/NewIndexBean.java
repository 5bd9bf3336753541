/*
 * Holds a nested data tree as plain holder objects. The top level keeps an error code, a message
 * and a DataEntity, and DataEntity groups a CityInfoEntity, a WeiboListEntity, nine plain strings
 * and fourteen lists of item types. Fields are read and written through plain getter and setter
 * pairs that store and return references unchanged, with no validation, no copying and no defaults
 * beyond Java's null and zero. Most item types repeat one shape: url, url_islogin, a url_param
 * holder with an id, androidversion, and an app_share holder with four strings. Only
 * TodayHotListEntity writes its fields to a Parcel and reads them back, while BottomListEntity and
 * the two RecommendActivityListEntity holders are Serializable.
 */
package com.zentevex.october.bean;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * Turns off Android lint's ParcelCreator check, which reports a Parcelable class that declares no
 * static CREATOR field.
 */
@SuppressLint("ParcelCreator")
public class NewIndexBean implements Parcelable {

    /**
     * Status code held as text exactly as received. Nothing in this class compares it or turns it
     * into success or failure, so callers decide which values mean an error and must also handle
     * null when it was never set.
     */
    private String errCode;
    /**
     * Text that travels with errCode; like every field here it starts as null and changes only
     * through its setter.
     */
    private String message;
    /**
     * Root of the payload tree and the only route to every section. When it was never set, a chain
     * such as getData().getTabList() fails at the first call unless that call is null-checked.
     */
    private DataEntity data;

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Stores the given DataEntity reference as is, so a later change made to that object through
     * any other reference also shows up here.
     */
    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * Returns the stored string with no trimming or default, so an absent code comes back as null
     * rather than as an empty string.
     */
    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the live DataEntity, not a copy; setting a list on it through this reference changes
     * what every holder of this bean sees.
     */
    public DataEntity getData() {
        return data;
    }

    /**
     * Container for all sections. Each field is independent, so a missing section leaves only its
     * own field null while the others fill normally, and nothing here checks sizes, order or
     * relations between the lists.
     */
    public static class DataEntity {

        /**
         * A single object rather than a list; null when absent, so chains such as
         * getCityInfo().getCity_thumb() need a guard at the first step.
         */
        private CityInfoEntity cityInfo;
        /**
         * The URL-named strings in this group are stored exactly as received; nothing here checks
         * that they are well formed, absolute or non-empty before a caller opens them.
         */
        private String zyzHelpUrl;
        private String regIntroduceActionUrl;
        /**
         * Plain text like its neighbours; this class attaches no meaning to it and never reads it
         * itself.
         */
        private String newAppStartup;
        private String stealthIntroducActionUrl;
        private String appIntroducActionUrl;
        private String doubtHelpUrl;
        /**
         * A wrapper object, not a List: the items sit one level lower in WeiboListEntity.list,
         * beside an int click count.
         */
        private WeiboListEntity weiboList;
        private String commentUrl;
        private String commentDetailUrl;
        private String faceCollectUrl;
        /**
         * Each list field keeps null and empty apart: null means the list was never set, an empty
         * list means it was set with no items, and callers see exactly which of the two arrived.
         */
        private List<TabListEntity> tabList;
        /**
         * Its elements implement Parcelable, so this list can be written to a Parcel with
         * writeTypedList and read back with readTypedList and TodayHotListEntity.CREATOR; no other
         * element type here is Parcelable.
         */
        private List<TodayHotListEntity> todayHotList;
        private List<ScrollListEntity> scrollList;

        /**
         * Items with the long field set, including both the link_url and url link families and an
         * app_share holder.
         */
        private List<FunctionNavListEntity> functionNavList;
        /**
         * Element type NavListEntity names its parameter class UrlParamBean, not UrlParamEntity,
         * unlike the other element types that carry a url_param.
         */
        private List<NavListEntity> navList;
        private List<BusinessListEntity> businessList;
        private List<ViewPointListEntity> viewPointList;
        private List<ChoiceListEntity> choiceList;
        private List<SpecialareaListEntity> specialareaList;
        /**
         * NotifyListEntity items; their field set matches TagNavListEntity apart from that type's
         * two colour fields.
         */
        private List<NotifyListEntity> notifyList;
        /**
         * RecommendActivityListEntity and BottomListEntity items share one url_param type and one
         * app_share type, so code that reads those two holders can serve both lists.
         */
        private List<RecommendActivityListEntity> recommendActivityList;
        private List<ActivityListEntity> activityList;
        private List<BottomListEntity> bottomList;
        /**
         * TagNavListEntity items, the only list elements that carry color and backgroundColor.
         */
        private List<TagNavListEntity> tagNavList;

        /**
         * Returns the raw string, or null when it was never set.
         */
        public String getNewAppStartup() {
            return newAppStartup;
        }

        public void setNewAppStartup(String newAppStartup) {
            this.newAppStartup = newAppStartup;
        }

        /**
         * Returns the stored list reference itself, so adding, removing or sorting through it
         * changes what every later call returns.
         */
        public List<TabListEntity> getTabList() {
            return tabList;
        }

        /**
         * Keeps the caller's list without copying, so edits the caller makes to that list
         * afterwards show through getTabList.
         */
        public void setTabList(List<TabListEntity> tabList) {
            this.tabList = tabList;
        }

        /**
         * Same reference rules as getTabList: the result is the live list or null.
         */
        public List<FunctionNavListEntity> getFunctionNavList() {
            return functionNavList;
        }

        public void setFunctionNavList(List<FunctionNavListEntity> functionNavList) {
            this.functionNavList = functionNavList;
        }

        public List<NotifyListEntity> getNotifyList() {
            return notifyList;
        }

        public void setNotifyList(List<NotifyListEntity> notifyList) {
            this.notifyList = notifyList;
        }

        public List<TagNavListEntity> getTagNavList() {
            return tagNavList;
        }

        public void setTagNavList(List<TagNavListEntity> tagNavList) {
            this.tagNavList = tagNavList;
        }

        /**
         * Returns the stored list of Parcelable items. After a Parcel round trip, this list gives
         * new item objects holding equal strings, not the same instances.
         */
        public List<TodayHotListEntity> getTodayHotList() {
            return todayHotList;
        }

        public void setTodayHotList(List<TodayHotListEntity> todayHotList) {
            this.todayHotList = todayHotList;
        }

        /**
         * Replaces the whole city object; nothing is merged with earlier values.
         */
        public void setCityInfo(CityInfoEntity cityInfo) {
            this.cityInfo = cityInfo;
        }

        /**
         * Returns the wrapper. Reaching the items takes getWeiboList().getList(), and either step
         * can give null.
         */
        public WeiboListEntity getWeiboList() {
            return weiboList;
        }

        public void setWeiboList(WeiboListEntity weiboList) {
            this.weiboList = weiboList;
        }

        /**
         * Setters in this group only assign. None of them rejects null or blank input, so an empty
         * string is kept as an empty string.
         */
        public void setZyzHelpUrl(String zyzHelpUrl) {
            this.zyzHelpUrl = zyzHelpUrl;
        }

        public void setRegIntroduceActionUrl(String regIntroduceActionUrl) {
            this.regIntroduceActionUrl = regIntroduceActionUrl;
        }

        public void setStealthIntroducActionUrl(String stealthIntroducActionUrl) {
            this.stealthIntroducActionUrl = stealthIntroducActionUrl;
        }

        public void setAppIntroducActionUrl(String appIntroducActionUrl) {
            this.appIntroducActionUrl = appIntroducActionUrl;
        }

        public void setDoubtHelpUrl(String doubtHelpUrl) {
            this.doubtHelpUrl = doubtHelpUrl;
        }

        public void setCommentUrl(String commentUrl) {
            this.commentUrl = commentUrl;
        }

        public void setCommentDetailUrl(String commentDetailUrl) {
            this.commentDetailUrl = commentDetailUrl;
        }

        public void setFaceCollectUrl(String faceCollectUrl) {
            this.faceCollectUrl = faceCollectUrl;
        }

        /**
         * Assigns the list reference; passing null returns the section to its never-set state.
         */
        public void setScrollList(List<ScrollListEntity> scrollList) {
            this.scrollList = scrollList;
        }

        public void setNavList(List<NavListEntity> navList) {
            this.navList = navList;
        }

        public void setBusinessList(List<BusinessListEntity> businessList) {
            this.businessList = businessList;
        }

        public void setViewPointList(List<ViewPointListEntity> viewPointList) {
            this.viewPointList = viewPointList;
        }

        public void setChoiceList(List<ChoiceListEntity> choiceList) {
            this.choiceList = choiceList;
        }

        public void setSpecialareaList(List<SpecialareaListEntity> specialareaList) {
            this.specialareaList = specialareaList;
        }

        public void setRecommendActivityList(List<RecommendActivityListEntity> recommendActivityList) {
            this.recommendActivityList = recommendActivityList;
        }

        public void setActivityList(List<ActivityListEntity> activityList) {
            this.activityList = activityList;
        }

        public void setBottomList(List<BottomListEntity> bottomList) {
            this.bottomList = bottomList;
        }

        /**
         * Getters in this group return the fields directly with no fallback value; each URL-named
         * one gives null when its key was absent.
         */
        public CityInfoEntity getCityInfo() {
            return cityInfo;
        }

        public String getZyzHelpUrl() {
            return zyzHelpUrl;
        }

        public String getRegIntroduceActionUrl() {
            return regIntroduceActionUrl;
        }

        public String getStealthIntroducActionUrl() {
            return stealthIntroducActionUrl;
        }

        public String getAppIntroducActionUrl() {
            return appIntroducActionUrl;
        }

        public String getDoubtHelpUrl() {
            return doubtHelpUrl;
        }

        public String getCommentUrl() {
            return commentUrl;
        }

        public String getCommentDetailUrl() {
            return commentDetailUrl;
        }

        public String getFaceCollectUrl() {
            return faceCollectUrl;
        }

        /**
         * Returns the live list. A caller that is iterating it while another caller swaps in a new
         * list through setScrollList keeps iterating the old list, because only the field
         * reference changes.
         */
        public List<ScrollListEntity> getScrollList() {
            return scrollList;
        }

        public List<NavListEntity> getNavList() {
            return navList;
        }

        public List<BusinessListEntity> getBusinessList() {
            return businessList;
        }

        /**
         * Elements have no id field, so code that keys items by getId cannot be used for this
         * list.
         */
        public List<ViewPointListEntity> getViewPointList() {
            return viewPointList;
        }

        public List<ChoiceListEntity> getChoiceList() {
            return choiceList;
        }

        public List<SpecialareaListEntity> getSpecialareaList() {
            return specialareaList;
        }

        public List<RecommendActivityListEntity> getRecommendActivityList() {
            return recommendActivityList;
        }

        /**
         * Elements expose getName and getIntro instead of getTitle and getDescription.
         */
        public List<ActivityListEntity> getActivityList() {
            return activityList;
        }

        /**
         * Elements are Serializable, so each item in this list can be stored with Java
         * serialization on its own.
         */
        public List<BottomListEntity> getBottomList() {
            return bottomList;
        }

        /**
         * The only item type in DataEntity that implements Parcelable.
         */
        public static class TodayHotListEntity implements Parcelable{
            /**
             * title :
             * desc :
             * icon :
             */

            private String title;
            /**
             * These three strings are the only fields that writeToParcel sends. A field added here
             * is lost in a Parcel round trip unless it is also written below and read in the
             * constructor at the same position.
             */
            private String desc;
            private String icon;

            /**
             * Returns null for a title that was never set or that was written to a Parcel as null.
             */
            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            /**
             * Returns 0 because an item holds only strings and no file descriptors, which is what
             * this bitmask reports.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes title, desc and icon in that order. A Parcel stores values by position with
             * no keys, so the constructor must read them back in the same order. Null strings are
             * written as null and read back as null. The flags value is not consulted, since no
             * field depends on whether the item is a return value.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.title);
                dest.writeString(this.desc);
                dest.writeString(this.icon);
            }

            /**
             * Needed because declaring the Parcel constructor removes Java's implicit no-argument
             * constructor; without this one, new TodayHotListEntity() would no longer compile.
             */
            public TodayHotListEntity() {
            }

            /**
             * Rebuilds an item from a Parcel positioned at its first string, reading the three
             * values in write order. Example: written as "A", null, "B", it reads title "A", desc
             * null and icon "B"; reading icon before desc would instead set icon to null and desc
             * to "B".
             */
            protected TodayHotListEntity(Parcel in) {
                this.title = in.readString();
                this.desc = in.readString();
                this.icon = in.readString();
            }

            /**
             * The Parcelable contract finds this field by name to recreate items, so it must stay
             * public, static, final and named CREATOR.
             */
            public static final Parcelable.Creator<TodayHotListEntity> CREATOR = new Parcelable.Creator<TodayHotListEntity>() {
                // Delegates to the Parcel constructor, so the read order is defined in a single
                // place.
                @Override
                public TodayHotListEntity createFromParcel(Parcel source) {
                    return new TodayHotListEntity(source);
                }

                // Allocates an array of the requested size whose slots are all null; the framework
                // fills them when it reads typed arrays.
                @Override
                public TodayHotListEntity[] newArray(int size) {
                    return new TodayHotListEntity[size];
                }
            };

        }

        /**
         * Tab item with two link families side by side: link_url with link_url_islogin and
         * is_link_url, and url with url_islogin and url_param. Nothing here picks one family over
         * the other, so the caller decides which one is used. It has no app_share holder, and it
         * is the only item type with bottomMenuDisplay and switchMode.
         */
        public static class TabListEntity {
            /**
             * url :
             * url_islogin :
             * url_param : {"id":""}
             * title :
             * androidversion :
             */

            private String id;
            private String title;
            private String description;
            private String thumb;
            /**
             * First link family; is_link_url and link_url_islogin go with it, and all three are
             * text.
             */
            private String link_url;
            /**
             * Flag held as a string, not a boolean. Nothing here parses it, so callers compare it
             * with whatever literal the payload uses and must treat null as a separate case.
             */
            private String link_url_islogin;
            private String share;
            private String share_thumb;
            private String keywords;
            private String new_thumb;
            private String is_link_url;
            /**
             * Counts held as strings. Integer.parseInt throws NumberFormatException on an empty or
             * non-numeric value, so parsing needs a guard; for example "120" parses to 120, while
             * "" throws.
             */
            private String visits;
            private String set_visits;
            private String author;
            private String extended_id;
            private String extended_name;
            /**
             * Start and finish times are unparsed strings. Comparing them as text matches time
             * order only when both use one fixed-width format; otherwise they need parsing first.
             */
            private String start_time;
            private String finish_time;
            private String is_mobile_fullscreen;
            /**
             * Together with switchMode, present only on this item type among all the nested items.
             */
            private String bottomMenuDisplay;
            private String switchMode;

            /**
             * Second link family: url travels with url_param and url_islogin, and the caller reads
             * each of them separately.
             */
            private String url;
            /**
             * Stored as text; nothing here compares it with the running app or system version.
             */
            private String androidversion;
            /**
             * Typed as this class's own UrlParamEntity. That class is distinct from the equally
             * named ones nested in other items, so an instance from one item type cannot be
             * assigned to another type's url_param.
             */
            private UrlParamEntity url_param;
            private String url_islogin;

            public String getAndroidversion() {
                return androidversion;
            }

            public void setAndroidversion(String androidversion) {
                this.androidversion = androidversion;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            /**
             * Returns the first-family link as received; how it is combined with getUrl is left
             * entirely to the caller.
             */
            public String getLink_url() {
                return link_url;
            }

            public void setLink_url(String link_url) {
                this.link_url = link_url;
            }

            public String getLink_url_islogin() {
                return link_url_islogin;
            }

            public void setLink_url_islogin(String link_url_islogin) {
                this.link_url_islogin = link_url_islogin;
            }

            public String getShare() {
                return share;
            }

            public void setShare(String share) {
                this.share = share;
            }

            public String getShare_thumb() {
                return share_thumb;
            }

            public void setShare_thumb(String share_thumb) {
                this.share_thumb = share_thumb;
            }

            public String getKeywords() {
                return keywords;
            }

            public void setKeywords(String keywords) {
                this.keywords = keywords;
            }

            public String getNew_thumb() {
                return new_thumb;
            }

            public void setNew_thumb(String new_thumb) {
                this.new_thumb = new_thumb;
            }

            public String getIs_link_url() {
                return is_link_url;
            }

            public void setIs_link_url(String is_link_url) {
                this.is_link_url = is_link_url;
            }

            public String getVisits() {
                return visits;
            }

            public void setVisits(String visits) {
                this.visits = visits;
            }

            public String getSet_visits() {
                return set_visits;
            }

            public void setSet_visits(String set_visits) {
                this.set_visits = set_visits;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getExtended_id() {
                return extended_id;
            }

            public void setExtended_id(String extended_id) {
                this.extended_id = extended_id;
            }

            public String getExtended_name() {
                return extended_name;
            }

            public void setExtended_name(String extended_name) {
                this.extended_name = extended_name;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getFinish_time() {
                return finish_time;
            }

            public void setFinish_time(String finish_time) {
                this.finish_time = finish_time;
            }

            public String getIs_mobile_fullscreen() {
                return is_mobile_fullscreen;
            }

            public void setIs_mobile_fullscreen(String is_mobile_fullscreen) {
                this.is_mobile_fullscreen = is_mobile_fullscreen;
            }


            public String getSwitchMode() {
                return switchMode;
            }

            public void setSwitchMode(String switchMode) {
                this.switchMode = switchMode;
            }

            /**
             * Returns the raw string; no default applies when the key was missing.
             */
            public String getBottomMenuDisplay() {
                return bottomMenuDisplay;
            }

            public void setBottomMenuDisplay(String bottomMenuDisplay) {
                this.bottomMenuDisplay = bottomMenuDisplay;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            /**
             * Returns the nested object itself, or null when absent, so getUrl_param().getId()
             * needs a guard at the first step.
             */
            public UrlParamEntity getUrl_param() {
                return url_param;
            }

            public void setUrl_param(UrlParamEntity url_param) {
                this.url_param = url_param;
            }

            public String getUrl_islogin() {
                return url_islogin;
            }

            public void setUrl_islogin(String url_islogin) {
                this.url_islogin = url_islogin;
            }

            /**
             * One-field holder for the id that accompanies url; this class has its own copy of a
             * shape that recurs across the item types.
             */
            public static class UrlParamEntity {
                /**
                 * id :
                 */

                private String id;

                /**
                 * Assigns the id; repeated calls overwrite it and keep no record of earlier
                 * values.
                 */
                public void setId(String id) {
                    this.id = id;
                }

                public String getId() {
                    return id;
                }
            }
        }

        /**
         * Same fields as TabListEntity minus bottomMenuDisplay and switchMode, plus an app_share
         * holder. Its nested AppShareEntity and UrlParamEntity are its own types, not those of the
         * other items.
         */
        public static class FunctionNavListEntity {
            /**
             * url :
             * url_islogin :
             * url_param : {"id":""}
             * title :
             * androidversion :
             * id :
             * app_share : {"title":"","linkurl":"","describe":"","thumb":""}
             */

            private String id;
            private String title;
            private String description;
            private String thumb;
            private String link_url;
            private String link_url_islogin;
            /**
             * Flat share text, kept beside the structured app_share holder below; both may be
             * present, and nothing here keeps them consistent.
             */
            private String share;
            private String share_thumb;
            private String keywords;
            private String new_thumb;
            private String is_link_url;
            private String visits;
            private String set_visits;
            private String author;
            private String extended_id;
            private String extended_name;
            private String start_time;
            private String finish_time;
            /**
             * Text flag like the others in this class; it is never converted to a boolean.
             */
            private String is_mobile_fullscreen;

            private String url;
            private String androidversion;
            /**
             * Structured share data. It is null when absent, so building a share from it needs a
             * check before its four strings are read.
             */
            private AppShareEntity app_share;
            private UrlParamEntity url_param;
            private String url_islogin;

            public String getAndroidversion() {
                return androidversion;
            }

            public void setAndroidversion(String androidversion) {
                this.androidversion = androidversion;
            }

            /**
             * Returns the nested share object itself, not a copy.
             */
            public AppShareEntity getApp_share() {
                return app_share;
            }

            public void setApp_share(AppShareEntity app_share) {
                this.app_share = app_share;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public String getLink_url() {
                return link_url;
            }

            public void setLink_url(String link_url) {
                this.link_url = link_url;
            }

            public String getLink_url_islogin() {
                return link_url_islogin;
            }

            public void setLink_url_islogin(String link_url_islogin) {
                this.link_url_islogin = link_url_islogin;
            }

            public String getShare() {
                return share;
            }

            public void setShare(String share) {
                this.share = share;
            }

            public String getShare_thumb() {
                return share_thumb;
            }

            public void setShare_thumb(String share_thumb) {
                this.share_thumb = share_thumb;
            }

            public String getKeywords() {
                return keywords;
            }

            public void setKeywords(String keywords) {
                this.keywords = keywords;
            }

            public String getNew_thumb() {
                return new_thumb;
            }

            public void setNew_thumb(String new_thumb) {
                this.new_thumb = new_thumb;
            }

            public String getIs_link_url() {
                return is_link_url;
            }

            public void setIs_link_url(String is_link_url) {
                this.is_link_url = is_link_url;
            }

            public String getVisits() {
                return visits;
            }

            public void setVisits(String visits) {
                this.visits = visits;
            }

            public String getSet_visits() {
                return set_visits;
            }

            public void setSet_visits(String set_visits) {
                this.set_visits = set_visits;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getExtended_id() {
                return extended_id;
            }

            public void setExtended_id(String extended_id) {
                this.extended_id = extended_id;
            }

            public String getExtended_name() {
                return extended_name;
            }

            public void setExtended_name(String extended_name) {
                this.extended_name = extended_name;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getFinish_time() {
                return finish_time;
            }

            public void setFinish_time(String finish_time) {
                this.finish_time = finish_time;
            }

            public String getIs_mobile_fullscreen() {
                return is_mobile_fullscreen;
            }

            public void setIs_mobile_fullscreen(String is_mobile_fullscreen) {
                this.is_mobile_fullscreen = is_mobile_fullscreen;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public UrlParamEntity getUrl_param() {
                return url_param;
            }

            public void setUrl_param(UrlParamEntity url_param) {
                this.url_param = url_param;
            }

            public String getUrl_islogin() {
                return url_islogin;
            }

            public void setUrl_islogin(String url_islogin) {
                this.url_islogin = url_islogin;
            }

            /**
             * Four strings for shared content: title, linkurl, describe and thumb. Each starts as
             * null and is never given a default, so a share built from a partly filled holder
             * needs fallbacks.
             */
            public static class AppShareEntity {
                /**
                 * title :
                 * linkurl :
                 * describe :
                 * thumb :
                 */

                private String title;
                private String linkurl;
                private String describe;
                private String thumb;

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setLinkurl(String linkurl) {
                    this.linkurl = linkurl;
                }

                public void setDescribe(String describe) {
                    this.describe = describe;
                }

                public void setThumb(String thumb) {
                    this.thumb = thumb;
                }

                public String getTitle() {
                    return title;
                }

                public String getLinkurl() {
                    return linkurl;
                }

                public String getDescribe() {
                    return describe;
                }

                public String getThumb() {
                    return thumb;
                }
            }

            /**
             * Holds only an id; it is a separate type from TabListEntity.UrlParamEntity even
             * though both have the same single field.
             */
            public static class UrlParamEntity {
                /**
                 * id :
                 */

                private String id;

                public void setId(String id) {
                    this.id = id;
                }

                public String getId() {
                    return id;
                }
            }
        }

        /**
         * Same fields as NotifyListEntity plus color and backgroundColor; the sample key list
         * above matches the declared fields one for one.
         */
        public static class TagNavListEntity {
            /**
             * id :
             * title :
             * description :
             * thumb :
             * link_url :
             * link_url_islogin :
             * share :
             * share_thumb :
             * keywords :
             * new_thumb :
             * is_link_url :
             * visits :
             * set_visits :
             * author :
             * extended_id :
             * extended_name :
             * start_time :
             * finish_time :
             * is_mobile_fullscreen :
             * app_share : {"title":"","linkurl":"","describe":"","thumb":""}
             * androidversion :
             * url :
             * url_param : {"id":""}
             * url_islogin :
             * color:
             * backgroundColor:
             */

            private String id;
            private String title;
            private String description;
            private String thumb;
            private String link_url;
            private String link_url_islogin;
            private String share;
            private String share_thumb;
            private String keywords;
            private String new_thumb;
            private String is_link_url;
            private String visits;
            private String set_visits;
            private String author;
            private String extended_id;
            private String extended_name;
            private String start_time;
            private String finish_time;
            private String is_mobile_fullscreen;
            /**
             * Structured share holder; like every nested object here, it is null when its key is
             * missing.
             */
            private AppShareEntity app_share;
            private String androidversion;
            private String url;
            private UrlParamEntity url_param;
            private String url_islogin;
            /**
             * Colour values are raw strings. Converting them with Color.parseColor throws
             * IllegalArgumentException on an unknown format, so that call needs wrapping; for
             * example "#FF0000" parses, while "red5" throws.
             */
            private String color;
            /**
             * Independent of color: one may be set while the other stays null.
             */
            private String backgroundColor;

            public String getAndroidversion() {
                return androidversion;
            }

            public void setAndroidversion(String androidversion) {
                this.androidversion = androidversion;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public String getLink_url() {
                return link_url;
            }

            public void setLink_url(String link_url) {
                this.link_url = link_url;
            }

            public String getLink_url_islogin() {
                return link_url_islogin;
            }

            public void setLink_url_islogin(String link_url_islogin) {
                this.link_url_islogin = link_url_islogin;
            }

            public String getShare() {
                return share;
            }

            public void setShare(String share) {
                this.share = share;
            }

            public String getShare_thumb() {
                return share_thumb;
            }

            public void setShare_thumb(String share_thumb) {
                this.share_thumb = share_thumb;
            }

            public String getKeywords() {
                return keywords;
            }

            public void setKeywords(String keywords) {
                this.keywords = keywords;
            }

            public String getNew_thumb() {
                return new_thumb;
            }

            public void setNew_thumb(String new_thumb) {
                this.new_thumb = new_thumb;
            }

            public String getIs_link_url() {
                return is_link_url;
            }

            public void setIs_link_url(String is_link_url) {
                this.is_link_url = is_link_url;
            }

            public String getVisits() {
                return visits;
            }

            public void setVisits(String visits) {
                this.visits = visits;
            }

            public String getSet_visits() {
                return set_visits;
            }

            public void setSet_visits(String set_visits) {
                this.set_visits = set_visits;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getExtended_id() {
                return extended_id;
            }

            public void setExtended_id(String extended_id) {
                this.extended_id = extended_id;
            }

            public String getExtended_name() {
                return extended_name;
            }

            public void setExtended_name(String extended_name) {
                this.extended_name = extended_name;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getFinish_time() {
                return finish_time;
            }

            public void setFinish_time(String finish_time) {
                this.finish_time = finish_time;
            }

            public String getIs_mobile_fullscreen() {
                return is_mobile_fullscreen;
            }

            public void setIs_mobile_fullscreen(String is_mobile_fullscreen) {
                this.is_mobile_fullscreen = is_mobile_fullscreen;
            }

            public AppShareEntity getApp_share() {
                return app_share;
            }

            public void setApp_share(AppShareEntity app_share) {
                this.app_share = app_share;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public UrlParamEntity getUrl_param() {
                return url_param;
            }

            public void setUrl_param(UrlParamEntity url_param) {
                this.url_param = url_param;
            }

            public String getUrl_islogin() {
                return url_islogin;
            }

            public void setUrl_islogin(String url_islogin) {
                this.url_islogin = url_islogin;
            }

            /**
             * Returns the stored colour text unchanged; no parsing or fallback colour is applied
             * here.
             */
            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public String getBackgroundColor() {
                return backgroundColor;
            }

            public void setBackgroundColor(String backgroundColor) {
                this.backgroundColor = backgroundColor;
            }

            /**
             * Same four-string shape as the other AppShareEntity classes but a distinct type, so
             * values move between item types only by copying field by field.
             */
            public static class AppShareEntity {
                /**
                 * title :
                 * linkurl :
                 * describe :
                 * thumb :
                 */

                private String title;
                private String linkurl;
                private String describe;
                private String thumb;

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setLinkurl(String linkurl) {
                    this.linkurl = linkurl;
                }

                public void setDescribe(String describe) {
                    this.describe = describe;
                }

                public void setThumb(String thumb) {
                    this.thumb = thumb;
                }

                public String getTitle() {
                    return title;
                }

                public String getLinkurl() {
                    return linkurl;
                }

                public String getDescribe() {
                    return describe;
                }

                public String getThumb() {
                    return thumb;
                }
            }

            /**
             * Id holder local to TagNavListEntity.
             */
            public static class UrlParamEntity {
                /**
                 * id :
                 */

                private String id;

                public void setId(String id) {
                    this.id = id;
                }

                public String getId() {
                    return id;
                }
            }
        }

        /**
         * Twelve string fields: two tab bar colours, the city and background colours and images,
         * the background image's width and height, yfpay, zyz_amount, zyz_description and
         * people_color. None of them is parsed or checked here.
         */
        public static class CityInfoEntity {
            /**
             * yfpay :
             * zyz_amount :
             * city_thumb :
             * city_color :
             * background_color :
             * background_thumb :
             * people_color :
             */

            private String tabBarSelectedColor;
            /**
             * Paired with tabBarSelectedColor; each is set on its own, and either may be null
             * while the other is present.
             */
            private String tabBarUnSelectedColor;
            /**
             * Stored and returned as received; nothing here parses or checks it.
             */
            private String yfpay;
            /**
             * Text even when numeric, so arithmetic needs parsing first. The value "12" stays the
             * string "12", and string concatenation with 1 gives "121", while numeric addition
             * gives 13.
             */
            private String zyz_amount;
            private String city_thumb;
            private String city_color;
            private String background_color;
            private String background_thumb;
            /**
             * Width and height of background_thumb, held as text. An aspect ratio needs both
             * parsed and divided in floating point: "750" and "300" give 2.5, while integer
             * division gives 2. Null or empty values must be handled before dividing.
             */
            private String background_thumb_width;
            private String background_thumb_height;
            private String zyz_description;
            private String people_color;

            public String getYfpay() {
                return yfpay;
            }

            public void setYfpay(String yfpay) {
                this.yfpay = yfpay;
            }

            public String getTabBarUnSelectedColor() {
                return tabBarUnSelectedColor;
            }

            public void setTabBarUnSelectedColor(String tabBarUnSelectedColor) {
                this.tabBarUnSelectedColor = tabBarUnSelectedColor;
            }

            public String getTabBarSelectedColor() {
                return tabBarSelectedColor;
            }

            public void setTabBarSelectedColor(String tabBarSelectedColor) {
                this.tabBarSelectedColor = tabBarSelectedColor;
            }

            /**
             * Setters here are grouped apart from the matching getters further down; each pair
             * still reads and writes one single field.
             */
            public void setZyz_amount(String zyz_amount) {
                this.zyz_amount = zyz_amount;
            }

            public void setZyz_description(String zyz_description) {
                this.zyz_description = zyz_description;
            }

            public void setCity_color(String city_color) {
                this.city_color = city_color;
            }

            public void setBackground_color(String background_color) {
                this.background_color = background_color;
            }

            public void setPeople_color(String people_color) {
                this.people_color = people_color;
            }

            public String getCity_thumb() {
                return city_thumb;
            }

            public void setCity_thumb(String city_thumb) {
                this.city_thumb = city_thumb;
            }

            public String getBackground_thumb() {
                return background_thumb;
            }

            public void setBackground_thumb(String background_thumb) {
                this.background_thumb = background_thumb;
            }

            /**
             * Returns the width string unparsed, or null when the key was absent.
             */
            public String getBackground_thumb_width() {
                return background_thumb_width;
            }

            public void setBackground_thumb_width(String background_thumb_width) {
                this.background_thumb_width = background_thumb_width;
            }

            public String getBackground_thumb_height() {
                return background_thumb_height;
            }

            public void setBackground_thumb_height(String background_thumb_height) {
                this.background_thumb_height = background_thumb_height;
            }

            /**
             * Returns the raw amount text, which must be parsed before any arithmetic.
             */
            public String getZyz_amount() {
                return zyz_amount;
            }

            public String getZyz_description() {
                return zyz_description;
            }

            public String getCity_color() {
                return city_color;
            }

            public String getBackground_color() {
                return background_color;
            }

            public String getPeople_color() {
                return people_color;
            }
        }

        /**
         * Wraps a list of ListBean entries together with an int click count; the two are set
         * separately and never checked against each other.
         */
        public static class WeiboListEntity {
            /**
             * clicks : 0
             * list : []
             */

            private int clicks;
            /**
             * Null when the key is missing and empty when it is present without entries; clicks
             * does not change along with it.
             */
            private List<ListBean> list;

            /**
             * Returns 0 when never set, the default for an int field, so 0 cannot tell an absent
             * count from a real zero.
             */
            public int getClicks() {
                return clicks;
            }

            /**
             * Accepts any int, negative values included; no range check is made.
             */
            public void setClicks(int clicks) {
                this.clicks = clicks;
            }

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            /**
             * One entry whose seven fields are all strings, ids included, so topicid and zyzid are
             * compared with equals rather than ==.
             */
            public static class ListBean {
                private String topicid;
                private String act_name;
                private String zyzid;
                private String zyz_name;
                private String zyz_avatar;
                private String address_area;
                /**
                 * Kept as a single string; any structure inside it is left for the caller to
                 * parse.
                 */
                private String attach;

                public String getTopicid() {
                    return topicid;
                }

                public void setTopicid(String topicid) {
                    this.topicid = topicid;
                }

                public String getAct_name() {
                    return act_name;
                }

                public void setAct_name(String act_name) {
                    this.act_name = act_name;
                }

                public String getZyzid() {
                    return zyzid;
                }

                public void setZyzid(String zyzid) {
                    this.zyzid = zyzid;
                }

                public String getZyz_name() {
                    return zyz_name;
                }

                public void setZyz_name(String zyz_name) {
                    this.zyz_name = zyz_name;
                }

                public String getZyz_avatar() {
                    return zyz_avatar;
                }

                public void setZyz_avatar(String zyz_avatar) {
                    this.zyz_avatar = zyz_avatar;
                }

                public String getAddress_area() {
                    return address_area;
                }

                public void setAddress_area(String address_area) {
                    this.address_area = address_area;
                }

                public String getAttach() {
                    return attach;
                }

                public void setAttach(String attach) {
                    this.attach = attach;
                }
            }
        }

        /**
         * Item with url, url_islogin, url_param, thumb, description, title, androidversion, id and
         * app_share. It lacks the link_url family and the counters found in the larger items.
         */
        public static class ScrollListEntity {
            /**
             * url :
             * url_islogin :
             * url_param : {"id":""}
             * thumb :
             * description :
             * title :
             * androidversion :
             * id :
             * app_share : {"title":"","linkurl":"","describe":"","thumb":""}
             */

            private String url;
            private String url_islogin;
            /**
             * Uses the UrlParamEntity nested in this class; a url_param from another item type
             * must be copied field by field before it can be stored here.
             */
            private UrlParamEntity url_param;
            private String thumb;
            private String description;
            private String title;
            private String androidversion;
            private String id;
            private AppShareEntity app_share;

            /**
             * Returns the raw version text; nothing here compares it.
             */
            public String getAndroidversion() {
                return androidversion;
            }

            public void setAndroidversion(String androidversion) {
                this.androidversion = androidversion;
            }

            /**
             * Setters here come before the getters; each pair touches one field and nothing else.
             */
            public void setId(String id) {
                this.id = id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setUrl_param(UrlParamEntity url_param) {
                this.url_param = url_param;
            }

            public void setUrl_islogin(String url_islogin) {
                this.url_islogin = url_islogin;
            }

            public void setApp_share(AppShareEntity app_share) {
                this.app_share = app_share;
            }

            /**
             * Text id; an absent value gives null rather than an empty string or zero.
             */
            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getThumb() {
                return thumb;
            }

            public String getUrl() {
                return url;
            }

            /**
             * Returns the nested holder or null, so getUrl_param() must be checked before its id
             * is read.
             */
            public UrlParamEntity getUrl_param() {
                return url_param;
            }

            public String getUrl_islogin() {
                return url_islogin;
            }

            public AppShareEntity getApp_share() {
                return app_share;
            }

            /**
             * Id holder local to ScrollListEntity.
             */
            public static class UrlParamEntity {
                /**
                 * id :
                 */

                private String id;

                public void setId(String id) {
                    this.id = id;
                }

                public String getId() {
                    return id;
                }
            }

            /**
             * Share holder local to ScrollListEntity, with the same four strings as its siblings.
             */
            public static class AppShareEntity {
                /**
                 * title :
                 * linkurl :
                 * describe :
                 * thumb :
                 */

                private String title;
                private String linkurl;
                private String describe;
                private String thumb;

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setLinkurl(String linkurl) {
                    this.linkurl = linkurl;
                }

                public void setDescribe(String describe) {
                    this.describe = describe;
                }

                public void setThumb(String thumb) {
                    this.thumb = thumb;
                }

                public String getTitle() {
                    return title;
                }

                public String getLinkurl() {
                    return linkurl;
                }

                public String getDescribe() {
                    return describe;
                }

                public String getThumb() {
                    return thumb;
                }
            }
        }

        /**
         * Same fields as ScrollListEntity, but its parameter class is named UrlParamBean, so code
         * written against the other items' UrlParamEntity name does not compile against this one.
         */
        public static class NavListEntity {
            /**
             * url :
             * url_param : {"id":""}
             * url_islogin :
             * description :
             * thumb :
             * title :
             * androidversion :
             * id :
             * app_share : {"title":"","linkurl":"","describe":"","thumb":""}
             */

            private String url;
            /**
             * Typed as UrlParamBean; the accessor pair for it sits at the end of the class, after
             * the other getters.
             */
            private UrlParamBean url_param;
            private String url_islogin;
            private String description;
            private String thumb;
            private String title;
            private String androidversion;
            private String id;
            private AppShareEntity app_share;

            public String getAndroidversion() {
                return androidversion;
            }

            public void setAndroidversion(String androidversion) {
                this.androidversion = androidversion;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setUrl_islogin(String url_islogin) {
                this.url_islogin = url_islogin;
            }

            public void setApp_share(AppShareEntity app_share) {
                this.app_share = app_share;
            }

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getThumb() {
                return thumb;
            }

            public String getUrl() {
                return url;
            }

            public String getUrl_islogin() {
                return url_islogin;
            }

            public AppShareEntity getApp_share() {
                return app_share;
            }

            /**
             * Returns the UrlParamBean, or null when it was never set.
             */
            public UrlParamBean getUrl_param() {
                return url_param;
            }

            public void setUrl_param(UrlParamBean url_param) {
                this.url_param = url_param;
            }

            /**
             * Same single id field as the UrlParamEntity classes elsewhere, but under a different
             * name and as a separate type.
             */
            public static class UrlParamBean {
                /**
                 * id :
                 */

                private String id;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }
            }

            /**
             * Share holder local to NavListEntity.
             */
            public static class AppShareEntity {
                /**
                 * title :
                 * linkurl :
                 * describe :
                 * thumb :
                 */

                private String title;
                private String linkurl;
                private String describe;
                private String thumb;

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setLinkurl(String linkurl) {
                    this.linkurl = linkurl;
                }

                public void setDescribe(String describe) {
                    this.describe = describe;
                }

                public void setThumb(String thumb) {
                    this.thumb = thumb;
                }

                public String getTitle() {
                    return title;
                }

                public String getLinkurl() {
                    return linkurl;
                }

                public String getDescribe() {
                    return describe;
                }

                public String getThumb() {
                    return thumb;
                }
            }
        }

        /**
         * Same fields as ScrollListEntity plus width and height strings.
         */
        public static class BusinessListEntity {
            /**
             * url :
             * url_islogin :
             * description :
             * thumb :
             * width :
             * title :
             * androidversion :
             * id :
             * url_param : {"id":""}
             * app_share : {"title":"","linkurl":"","describe":"","thumb":""}
             * height :
             */

            private String url;
            private String url_islogin;
            private String description;
            private String thumb;
            /**
             * Width and height arrive as text and are never parsed here. A layout must convert
             * both and guard against null, empty or zero values before scaling with them.
             */
            private String width;
            private String title;
            private String androidversion;
            private String id;
            private UrlParamEntity url_param;
            private AppShareEntity app_share;
            private String height;

            public String getAndroidversion() {
                return androidversion;
            }

            public void setAndroidversion(String androidversion) {
                this.androidversion = androidversion;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            /**
             * Assigns the text as is; "0" and "" are accepted here and fail only when a caller
             * later parses them or divides by them.
             */
            public void setWidth(String width) {
                this.width = width;
            }

            public void setHeight(String height) {
                this.height = height;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setUrl_param(UrlParamEntity url_param) {
                this.url_param = url_param;
            }

            public void setUrl_islogin(String url_islogin) {
                this.url_islogin = url_islogin;
            }

            public void setApp_share(AppShareEntity app_share) {
                this.app_share = app_share;
            }

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getThumb() {
                return thumb;
            }

            /**
             * Returns the width text. After parsing, the height for a view of width w is w *
             * height / width; for example, w = 1080 with width "540" and height "200" gives 400.
             */
            public String getWidth() {
                return width;
            }

            public String getHeight() {
                return height;
            }

            public String getUrl() {
                return url;
            }

            public UrlParamEntity getUrl_param() {
                return url_param;
            }

            public String getUrl_islogin() {
                return url_islogin;
            }

            public AppShareEntity getApp_share() {
                return app_share;
            }

            /**
             * Id holder local to BusinessListEntity.
             */
            public static class UrlParamEntity {
                /**
                 * id :
                 */

                private String id;

                public void setId(String id) {
                    this.id = id;
                }

                public String getId() {
                    return id;
                }
            }

            /**
             * Share holder local to BusinessListEntity.
             */
            public static class AppShareEntity {
                /**
                 * title :
                 * linkurl :
                 * describe :
                 * thumb :
                 */

                private String title;
                private String linkurl;
                private String describe;
                private String thumb;

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setLinkurl(String linkurl) {
                    this.linkurl = linkurl;
                }

                public void setDescribe(String describe) {
                    this.describe = describe;
                }

                public void setThumb(String thumb) {
                    this.thumb = thumb;
                }

                public String getTitle() {
                    return title;
                }

                public String getLinkurl() {
                    return linkurl;
                }

                public String getDescribe() {
                    return describe;
                }

                public String getThumb() {
                    return thumb;
                }
            }
        }

        /**
         * Unlike its siblings, this item has no id and no description, and it adds tag, tag_color
         * and author. Items can only be told apart by other fields, such as url or title.
         */
        public static class ViewPointListEntity {
            /**
             * url :
             * tag :
             * tag_color :
             * url_islogin :
             * url_param : {"id":""}
             * thumb :
             * title :
             * androidversion :
             * app_share : {"title":"","linkurl":"","describe":"","thumb":""}
             * author :
             */

            private String url;
            private String tag;
            /**
             * Colour for the tag, stored as text with no format check.
             */
            private String tag_color;
            private String url_islogin;
            private UrlParamEntity url_param;
            private String thumb;
            private String title;
            private String androidversion;
            private AppShareEntity app_share;
            private String author;

            public String getAndroidversion() {
                return androidversion;
            }

            public void setAndroidversion(String androidversion) {
                this.androidversion = androidversion;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public void setTag_color(String tag_color) {
                this.tag_color = tag_color;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setUrl_param(UrlParamEntity url_param) {
                this.url_param = url_param;
            }

            public void setUrl_islogin(String url_islogin) {
                this.url_islogin = url_islogin;
            }

            public void setApp_share(AppShareEntity app_share) {
                this.app_share = app_share;
            }

            public String getTitle() {
                return title;
            }

            public String getThumb() {
                return thumb;
            }

            /**
             * Returns the tag text as received, or null when absent.
             */
            public String getTag() {
                return tag;
            }

            public String getTag_color() {
                return tag_color;
            }

            public String getAuthor() {
                return author;
            }

            public String getUrl() {
                return url;
            }

            public UrlParamEntity getUrl_param() {
                return url_param;
            }

            public String getUrl_islogin() {
                return url_islogin;
            }

            public AppShareEntity getApp_share() {
                return app_share;
            }

            /**
             * Id holder local to ViewPointListEntity; the item's only id sits here, since the item
             * itself has none.
             */
            public static class UrlParamEntity {
                /**
                 * id :
                 */

                private String id;

                public void setId(String id) {
                    this.id = id;
                }

                public String getId() {
                    return id;
                }
            }

            /**
             * Share holder local to ViewPointListEntity.
             */
            public static class AppShareEntity {
                /**
                 * title :
                 * linkurl :
                 * describe :
                 * thumb :
                 */

                private String title;
                private String linkurl;
                private String describe;
                private String thumb;

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setLinkurl(String linkurl) {
                    this.linkurl = linkurl;
                }

                public void setDescribe(String describe) {
                    this.describe = describe;
                }

                public void setThumb(String thumb) {
                    this.thumb = thumb;
                }

                public String getTitle() {
                    return title;
                }

                public String getLinkurl() {
                    return linkurl;
                }

                public String getDescribe() {
                    return describe;
                }

                public String getThumb() {
                    return thumb;
                }
            }
        }

        /**
         * Same field set as ScrollListEntity, with each nested holder being its own type.
         */
        public static class ChoiceListEntity {
            /**
             * url :
             * url_islogin :
             * description :
             * thumb :
             * title :
             * androidversion :
             * id :
             * url_param : {"id":""}
             * app_share : {"title":"","linkurl":"","describe":"","thumb":""}
             */

            private String url;
            private String url_islogin;
            private String description;
            private String thumb;
            private String title;
            private String androidversion;
            private String id;
            /**
             * Nested id holder; null when absent.
             */
            private UrlParamEntity url_param;
            private AppShareEntity app_share;

            public String getAndroidversion() {
                return androidversion;
            }

            public void setAndroidversion(String androidversion) {
                this.androidversion = androidversion;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setUrl_param(UrlParamEntity url_param) {
                this.url_param = url_param;
            }

            public void setUrl_islogin(String url_islogin) {
                this.url_islogin = url_islogin;
            }

            public void setApp_share(AppShareEntity app_share) {
                this.app_share = app_share;
            }

            /**
             * Returns the id text, or null.
             */
            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getThumb() {
                return thumb;
            }

            public String getUrl() {
                return url;
            }

            public UrlParamEntity getUrl_param() {
                return url_param;
            }

            public String getUrl_islogin() {
                return url_islogin;
            }

            public AppShareEntity getApp_share() {
                return app_share;
            }

            /**
             * Id holder local to ChoiceListEntity.
             */
            public static class UrlParamEntity {
                /**
                 * id :
                 */

                private String id;

                public void setId(String id) {
                    this.id = id;
                }

                public String getId() {
                    return id;
                }
            }

            /**
             * Share holder local to ChoiceListEntity.
             */
            public static class AppShareEntity {
                /**
                 * title :
                 * linkurl :
                 * describe :
                 * thumb :
                 */

                private String title;
                private String linkurl;
                private String describe;
                private String thumb;

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setLinkurl(String linkurl) {
                    this.linkurl = linkurl;
                }

                public void setDescribe(String describe) {
                    this.describe = describe;
                }

                public void setThumb(String thumb) {
                    this.thumb = thumb;
                }

                public String getTitle() {
                    return title;
                }

                public String getLinkurl() {
                    return linkurl;
                }

                public String getDescribe() {
                    return describe;
                }

                public String getThumb() {
                    return thumb;
                }
            }
        }

        /**
         * Same field set as ChoiceListEntity, with its own nested holder types.
         */
        public static class SpecialareaListEntity {
            /**
             * url :
             * url_islogin :
             * description :
             * thumb :
             * title :
             * androidversion :
             * url_param : {"id":""}
             * id :
             * app_share : {"title":"","linkurl":"","describe":"","thumb":""}
             */

            private String url;
            private String url_islogin;
            private String description;
            private String thumb;
            private String title;
            private String androidversion;
            /**
             * Nested id holder; null when absent.
             */
            private UrlParamEntity url_param;
            private String id;
            private AppShareEntity app_share;

            public String getAndroidversion() {
                return androidversion;
            }

            public void setAndroidversion(String androidversion) {
                this.androidversion = androidversion;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setUrl_param(UrlParamEntity url_param) {
                this.url_param = url_param;
            }

            public void setUrl_islogin(String url_islogin) {
                this.url_islogin = url_islogin;
            }

            public void setApp_share(AppShareEntity app_share) {
                this.app_share = app_share;
            }

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getThumb() {
                return thumb;
            }

            public String getUrl() {
                return url;
            }

            public UrlParamEntity getUrl_param() {
                return url_param;
            }

            public String getUrl_islogin() {
                return url_islogin;
            }

            public AppShareEntity getApp_share() {
                return app_share;
            }

            /**
             * Id holder local to SpecialareaListEntity.
             */
            public static class UrlParamEntity {
                /**
                 * id :
                 */

                private String id;

                public void setId(String id) {
                    this.id = id;
                }

                public String getId() {
                    return id;
                }
            }

            /**
             * Share holder local to SpecialareaListEntity.
             */
            public static class AppShareEntity {
                /**
                 * title :
                 * linkurl :
                 * describe :
                 * thumb :
                 */

                private String title;
                private String linkurl;
                private String describe;
                private String thumb;

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setLinkurl(String linkurl) {
                    this.linkurl = linkurl;
                }

                public void setDescribe(String describe) {
                    this.describe = describe;
                }

                public void setThumb(String thumb) {
                    this.thumb = thumb;
                }

                public String getTitle() {
                    return title;
                }

                public String getLinkurl() {
                    return linkurl;
                }

                public String getDescribe() {
                    return describe;
                }

                public String getThumb() {
                    return thumb;
                }
            }
        }
        /**
         * Carries both link families, like TabListEntity and FunctionNavListEntity, plus
         * app_share; TagNavListEntity repeats this same field set and adds two colours.
         */
        public static class NotifyListEntity {
            /**
             * id :
             * title :
             * description :
             * thumb :
             * link_url :
             * link_url_islogin :
             * share :
             * share_thumb :
             * keywords :
             * new_thumb :
             * is_link_url :
             * visits :
             * set_visits :
             * author :
             * extended_id :
             * extended_name :
             * start_time :
             * finish_time :
             * is_mobile_fullscreen :
             * app_share : {"title":"","linkurl":"","describe":"","thumb":""}
             * androidversion :
             * url :
             * url_param : {"id":""}
             * url_islogin :
             */

            private String id;
            private String title;
            private String description;
            private String thumb;
            private String link_url;
            private String link_url_islogin;
            /**
             * Flat share text next to the structured app_share; both may arrive, and neither
             * overrides the other here.
             */
            private String share;
            private String share_thumb;
            private String keywords;
            private String new_thumb;
            private String is_link_url;
            private String visits;
            private String set_visits;
            private String author;
            private String extended_id;
            private String extended_name;
            private String start_time;
            private String finish_time;
            private String is_mobile_fullscreen;
            /**
             * Structured share holder; null when its key is missing.
             */
            private AppShareEntity app_share;
            private String androidversion;
            private String url;
            private UrlParamEntity url_param;
            private String url_islogin;

            public String getAndroidversion() {
                return androidversion;
            }

            public void setAndroidversion(String androidversion) {
                this.androidversion = androidversion;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public String getLink_url() {
                return link_url;
            }

            public void setLink_url(String link_url) {
                this.link_url = link_url;
            }

            public String getLink_url_islogin() {
                return link_url_islogin;
            }

            public void setLink_url_islogin(String link_url_islogin) {
                this.link_url_islogin = link_url_islogin;
            }

            public String getShare() {
                return share;
            }

            public void setShare(String share) {
                this.share = share;
            }

            public String getShare_thumb() {
                return share_thumb;
            }

            public void setShare_thumb(String share_thumb) {
                this.share_thumb = share_thumb;
            }

            public String getKeywords() {
                return keywords;
            }

            public void setKeywords(String keywords) {
                this.keywords = keywords;
            }

            public String getNew_thumb() {
                return new_thumb;
            }

            public void setNew_thumb(String new_thumb) {
                this.new_thumb = new_thumb;
            }

            public String getIs_link_url() {
                return is_link_url;
            }

            public void setIs_link_url(String is_link_url) {
                this.is_link_url = is_link_url;
            }

            public String getVisits() {
                return visits;
            }

            public void setVisits(String visits) {
                this.visits = visits;
            }

            public String getSet_visits() {
                return set_visits;
            }

            public void setSet_visits(String set_visits) {
                this.set_visits = set_visits;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getExtended_id() {
                return extended_id;
            }

            public void setExtended_id(String extended_id) {
                this.extended_id = extended_id;
            }

            public String getExtended_name() {
                return extended_name;
            }

            public void setExtended_name(String extended_name) {
                this.extended_name = extended_name;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getFinish_time() {
                return finish_time;
            }

            public void setFinish_time(String finish_time) {
                this.finish_time = finish_time;
            }

            public String getIs_mobile_fullscreen() {
                return is_mobile_fullscreen;
            }

            public void setIs_mobile_fullscreen(String is_mobile_fullscreen) {
                this.is_mobile_fullscreen = is_mobile_fullscreen;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public UrlParamEntity getUrl_param() {
                return url_param;
            }

            public void setUrl_param(UrlParamEntity url_param) {
                this.url_param = url_param;
            }

            public String getUrl_islogin() {
                return url_islogin;
            }

            public void setUrl_islogin(String url_islogin) {
                this.url_islogin = url_islogin;
            }

            /**
             * The app_share accessors sit at the end of this class, after the url group; their
             * place in the class has no effect on behaviour.
             */
            public void setApp_share(AppShareEntity app_share) {
                this.app_share = app_share;
            }

            public AppShareEntity getApp_share() {
                return app_share;
            }

            /**
             * Share holder local to NotifyListEntity.
             */
            public static class AppShareEntity {
                /**
                 * title :
                 * linkurl :
                 * describe :
                 * thumb :
                 */

                private String title;
                private String linkurl;
                private String describe;
                private String thumb;

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setLinkurl(String linkurl) {
                    this.linkurl = linkurl;
                }

                public void setDescribe(String describe) {
                    this.describe = describe;
                }

                public void setThumb(String thumb) {
                    this.thumb = thumb;
                }

                public String getTitle() {
                    return title;
                }

                public String getLinkurl() {
                    return linkurl;
                }

                public String getDescribe() {
                    return describe;
                }

                public String getThumb() {
                    return thumb;
                }
            }

            /**
             * Id holder local to NotifyListEntity.
             */
            public static class UrlParamEntity {
                /**
                 * id :
                 */

                private String id;

                public void setId(String id) {
                    this.id = id;
                }

                public String getId() {
                    return id;
                }
            }
        }
        /**
         * Uses name and intro where most siblings use title and description, and has no app_share,
         * so generic code that calls getTitle or getApp_share cannot be applied to it.
         */
        public static class ActivityListEntity {
            /**
             * url :
             * url_islogin :
             * thumb :
             * name :
             * androidversion :
             * id :
             * intro :
             * url_param : {"id":""}
             */

            private String url;
            private String url_islogin;
            private String thumb;
            /**
             * Stands where sibling items have title.
             */
            private String name;
            private String androidversion;
            private String id;
            /**
             * Stands where sibling items have description.
             */
            private String intro;
            private UrlParamEntity url_param;

            public String getAndroidversion() {
                return androidversion;
            }

            public void setAndroidversion(String androidversion) {
                this.androidversion = androidversion;
            }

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

            public String getIntro() {
                return intro;
            }

            public void setIntro(String intro) {
                this.intro = intro;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getUrl_islogin() {
                return url_islogin;
            }

            public void setUrl_islogin(String url_islogin) {
                this.url_islogin = url_islogin;
            }

            public void setUrl_param(UrlParamEntity url_param) {
                this.url_param = url_param;
            }

            public UrlParamEntity getUrl_param() {
                return url_param;
            }

            /**
             * Id holder local to ActivityListEntity.
             */
            public static class UrlParamEntity {
                /**
                 * id :
                 */

                private String id;

                public void setId(String id) {
                    this.id = id;
                }

                public String getId() {
                    return id;
                }
            }
        }

        /**
         * Adds an int recruit_finish_time, department_avatar and department_name to the common
         * url, url_param, title, thumb and app_share fields. Its nested holders implement
         * Serializable, which lets BottomListEntity reuse them.
         */
        public static class RecommendActivityListEntity {
            /**
             * url :
             * url_param : {"id":""}
             * url_islogin :
             * title :
             * androidversion :
             * thumb :
             * recruit_finish_time : 0
             * app_share : {"title":"","linkurl":"","describe":"","thumb":""}
             * department_avatar :
             * department_name :
             */

            private String url;
            private UrlParamEntity url_param;
            private String url_islogin;
            private String title;
            private String androidversion;
            private String thumb;
            /**
             * The only int field in this item, so it needs no parsing. Because 0 is both the
             * default when the key is absent and the value the sample shows, the two cases cannot
             * be told apart.
             */
            private int recruit_finish_time;
            private AppShareEntity app_share;
            private String department_avatar;
            private String department_name;

            public String getAndroidversion() {
                return androidversion;
            }

            public void setAndroidversion(String androidversion) {
                this.androidversion = androidversion;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            /**
             * Accepts any int without a range check.
             */
            public void setRecruit_finish_time(int recruit_finish_time) {
                this.recruit_finish_time = recruit_finish_time;
            }

            public void setDepartment_name(String department_name) {
                this.department_name = department_name;
            }

            public void setDepartment_avatar(String department_avatar) {
                this.department_avatar = department_avatar;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setUrl_param(UrlParamEntity url_param) {
                this.url_param = url_param;
            }

            public void setUrl_islogin(String url_islogin) {
                this.url_islogin = url_islogin;
            }

            public void setApp_share(AppShareEntity app_share) {
                this.app_share = app_share;
            }

            public String getTitle() {
                return title;
            }

            public String getThumb() {
                return thumb;
            }

            /**
             * Returns 0 when the value was never set.
             */
            public int getRecruit_finish_time() {
                return recruit_finish_time;
            }

            public String getDepartment_name() {
                return department_name;
            }

            public String getDepartment_avatar() {
                return department_avatar;
            }

            public String getUrl() {
                return url;
            }

            public UrlParamEntity getUrl_param() {
                return url_param;
            }

            public String getUrl_islogin() {
                return url_islogin;
            }

            public AppShareEntity getApp_share() {
                return app_share;
            }

            /**
             * Serializable with no declared serialVersionUID, so the JVM derives one from the
             * class shape. Adding or removing a field changes that value and makes older
             * serialized data fail with InvalidClassException.
             */
            public static class UrlParamEntity implements Serializable {
                /**
                 * id :
                 */

                private String id;

                public void setId(String id) {
                    this.id = id;
                }

                public String getId() {
                    return id;
                }
            }

            /**
             * Serializable like the holder above and under the same serialVersionUID rule; its
             * four fields are strings, which serialize by default.
             */
            public static class AppShareEntity implements Serializable {
                /**
                 * title :
                 * linkurl :
                 * describe :
                 * thumb :
                 */

                private String title;
                private String linkurl;
                private String describe;
                private String thumb;

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setLinkurl(String linkurl) {
                    this.linkurl = linkurl;
                }

                public void setDescribe(String describe) {
                    this.describe = describe;
                }

                public void setThumb(String thumb) {
                    this.thumb = thumb;
                }

                public String getTitle() {
                    return title;
                }

                public String getLinkurl() {
                    return linkurl;
                }

                public String getDescribe() {
                    return describe;
                }

                public String getThumb() {
                    return thumb;
                }
            }
        }

        /**
         * Java serialization of an instance succeeds because every field is a String, an int or
         * one of the two Serializable RecommendActivityListEntity holders. A new field of a
         * non-Serializable type would make writeObject throw NotSerializableException once that
         * field is non-null. No serialVersionUID is declared, so changing the fields changes the
         * derived one.
         */
        public static class BottomListEntity implements Serializable{
            /**
             * url :
             * url_param : {"id":""}
             * url_islogin :
             * title :
             * androidversion :
             * thumb :
             * recruit_finish_time : 0
             * app_share : {"title":"","linkurl":"","describe":"","thumb":""}
             * department_avatar :
             * department_name :
             */

            // url_param and app_share reuse the RecommendActivityListEntity types
            private String url;
            /**
             * A value read here can be passed straight to
             * RecommendActivityListEntity.setUrl_param, since both fields share one type.
             */
            private RecommendActivityListEntity.UrlParamEntity url_param;
            private String url_islogin;
            private String title;
            private String thumb;
            /**
             * Same int rules as in RecommendActivityListEntity: no parsing is needed, and the
             * value is 0 when absent.
             */
            private int recruit_finish_time;
            private RecommendActivityListEntity.AppShareEntity app_share;
            private String department_avatar;
            private String department_name;
            /**
             * Version text; nothing here compares it.
             */
            private String androidversion;

            public String getAndroidversion() {
                return androidversion;
            }

            public void setAndroidversion(String androidversion) {
                this.androidversion = androidversion;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public void setRecruit_finish_time(int recruit_finish_time) {
                this.recruit_finish_time = recruit_finish_time;
            }

            public void setDepartment_name(String department_name) {
                this.department_name = department_name;
            }

            public void setDepartment_avatar(String department_avatar) {
                this.department_avatar = department_avatar;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            /**
             * Accepts only RecommendActivityListEntity.UrlParamEntity; passing the
             * BottomListEntity.UrlParamEntity declared below does not compile, because the two
             * classes are unrelated.
             */
            public void setUrl_param(RecommendActivityListEntity.UrlParamEntity url_param) {
                this.url_param = url_param;
            }

            public void setUrl_islogin(String url_islogin) {
                this.url_islogin = url_islogin;
            }

            /**
             * Likewise accepts only RecommendActivityListEntity.AppShareEntity, which keeps every
             * field of this class Serializable.
             */
            public void setApp_share(RecommendActivityListEntity.AppShareEntity app_share) {
                this.app_share = app_share;
            }

            public String getTitle() {
                return title;
            }

            public String getThumb() {
                return thumb;
            }

            public int getRecruit_finish_time() {
                return recruit_finish_time;
            }

            public String getDepartment_name() {
                return department_name;
            }

            public String getDepartment_avatar() {
                return department_avatar;
            }

            public String getUrl() {
                return url;
            }

            /**
             * Returns the shared holder type, or null when absent.
             */
            public RecommendActivityListEntity.UrlParamEntity getUrl_param() {
                return url_param;
            }

            public String getUrl_islogin() {
                return url_islogin;
            }

            public RecommendActivityListEntity.AppShareEntity getApp_share() {
                return app_share;
            }

            public static class UrlParamEntity {
                /**
                 * id :
                 */

                private String id;

                public void setId(String id) {
                    this.id = id;
                }

                public String getId() {
                    return id;
                }
            }

            public static class AppShareEntity {
                /**
                 * title :
                 * linkurl :
                 * describe :
                 * thumb :
                 */

                private String title;
                private String linkurl;
                private String describe;
                private String thumb;

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setLinkurl(String linkurl) {
                    this.linkurl = linkurl;
                }

                public void setDescribe(String describe) {
                    this.describe = describe;
                }

                public void setThumb(String thumb) {
                    this.thumb = thumb;
                }

                public String getTitle() {
                    return title;
                }

                public String getLinkurl() {
                    return linkurl;
                }

                public String getDescribe() {
                    return describe;
                }

                public String getThumb() {
                    return thumb;
                }
            }
        }

    }

    /**
     * Returns 0 because the bean has no file descriptors to report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}
