/*
 * Getters only; img, url and islogin are all strings, so islogin is checked as a string code.
 */
package com.gardara.wjlr.bean;

/**
 * A home banner page.
 */
public class RollPageViewBean {
    private String img;
    private String url;
    private String islogin;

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
