/*
 * Read-only holder for one article's title, image, link and login flag. The fields have no
 * setters, so they stay null until something outside the class fills them by reflection.
 */
package com.gardara.wjlr.bean.lrcy;

/**
 * A venture article of a class.
 */
public class LrcyBean {
    private String title;
    private String img;
    private String url;
    private String islogin;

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
}
