/*
 * Describes one content item. It carries its id, title, thumbnails and link, and its share
 * settings: whether to share, the icon, title and text, and H5 versus app sharing. It also carries
 * visit counts, the author, an extended id and name, a start and finish time, and a jump target.
 * The jump target is a url with its extra UrlParamEntity parameters and a login flag. The app's
 * own share data sits in a nested AppShareEntity. Every scalar field is a String, including flags,
 * counts and times, so any numeric reading is left to callers.
 */
package com.zentevex.october.bean;

public class CommonContentBean {

    /**
     * Kept as a string; nothing here converts it to a number.
     */
    private String id;
    private String title;
    private String thumb;
    private String link_url;

    /**
     * Stored as a raw string with no parsing or comparison here.
     */
    private String androidversion;

    //分享内容
    private String share;//0不分享 1分享
    private String share_thumb;//分享图标
    private String keywords;//分享标题
    private String description;//分享内容
    private String new_thumb;

    /**
     * The string "1" selects H5 sharing and "0" selects app sharing.
     */
    private String is_link_url;//1为h5分享，0为app分享
    /**
     * visits is the original count, and set_visits is the count to display. Both are strings.
     */
    private String visits;//原访问量显示
    private String set_visits;//访问量显示

    private String author;
    /**
     * The extended id and name are separate fields and are stored and returned independently.
     */
    private String extended_id;
    private String extended_name;
    //开始时间
    private String start_time;
    /**
     * Both times are raw strings. Their format and unit are not parsed here.
     */
    private String finish_time;
    private String url;
    //跳转附加参数
    private UrlParamEntity url_param;
    /**
     * "0" means no login is needed before following url.
     */
    private String url_islogin;//是否要登录 0是不登录
    /**
     * Carries a title, thumbnail, description and link. The getters return null when this is not
     * set.
     */
    private AppShareEntity app_share;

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

    public String getAndroidversion() {
        return androidversion;
    }

    public void setAndroidversion(String androidversion) {
        this.androidversion = androidversion;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public AppShareEntity getApp_share() {
        return app_share;
    }

    public void setApp_share(AppShareEntity app_share) {
        this.app_share = app_share;
    }
}
