/*
 * A read-only holder whose fields are all strings. Distance is kept exactly as received, with no
 * unit or numeric conversion in this class.
 */
package com.gardara.wjlr.bean;

/**
 * A kitchen (kitchen_list.php, kitchen_collect_list.php).
 */
public class CFListBean {
    private String id;
    private String title;
    private String img;
    private String address;
    private String distance;
    private String content;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getContent() {
        return content;
    }
}
