/*
 * DoctorAdapter shows name, img and detail. The d_id, url and count fields are not read there, and
 * count is kept as a string.
 */
package com.gardara.wjlr.bean.hospital;

/**
 * A doctor of a department.
 */
public class DoctorBean {
    private String d_id;
    private String name;
    private String img;
    private String detail;
    private String url;
    private String count;

    public String getD_id() {
        return d_id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getDetail() {
        return detail;
    }

    public String getUrl() {
        return url;
    }

    public String getCount() {
        return count;
    }
}
