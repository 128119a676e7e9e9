/*
 * Read-only news row of title, image, time and link, all Strings. With no setters, the fields stay
 * null until filled from outside by reflection.
 */
package com.gardara.wjlr.bean.news;

/**
 * A news row of news_list.php.
 */
public class NewsBean {
    private String title;
    private String img;
    private String time;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }
}
