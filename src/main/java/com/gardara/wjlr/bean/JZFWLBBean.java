/*
 * Holds sid, sname and simg as package-private strings and exposes getters only.
 */
package com.gardara.wjlr.bean;

public class JZFWLBBean {
    String sid;
    String sname;
    String simg;

    public String getSid() {
        return sid;
    }

    public String getSname() {
        return sname;
    }

    public String getSimg() {
        return simg;
    }
}
