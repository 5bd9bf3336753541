/*
 * Plain holder for share content: a title, a thumbnail, a description text and a link URL.
 * CommonContentBean embeds it as app_share.
 */
package com.zentevex.october.bean;

public class AppShareEntity {

    private String title;
    private String thumb;
    private String describe;
    /**
     * Holds the link string exactly as given; nothing here checks or parses it.
     */
    private String linkurl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getDescribe() {
        return describe;
    }

    public String getLinkurl() {
        return linkurl;
    }
}
