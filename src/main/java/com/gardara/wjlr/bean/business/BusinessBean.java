/*
 * BusinessAdapter reads title, img and address from this class. The url field is not used by that
 * adapter.
 */
package com.gardara.wjlr.bean.business;

/**
 * A business of a class.
 */
public class BusinessBean {
    private String title;
    private String img;
    private String address;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getAddress() {
        return address;
    }

    public String getUrl() {
        return url;
    }
}
