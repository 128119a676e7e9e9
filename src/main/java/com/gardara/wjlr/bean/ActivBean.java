/*
 * Has getters only, and every field, including the islogin and expired flags, is a String. Callers
 * therefore compare against string codes such as "0" rather than numbers or booleans.
 */
package com.gardara.wjlr.bean;

/**
 * An activity of activity_list.php; expired "0" means still running.
 */
public class ActivBean {
    private String title;
    private String img;
    private String url;
    private String islogin;
    private String expired;
    private String start;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getIslogin() {
        return islogin;
    }

    public String getExpired() {
        return expired;
    }

    public String getStart() {
        return start;
    }
}
