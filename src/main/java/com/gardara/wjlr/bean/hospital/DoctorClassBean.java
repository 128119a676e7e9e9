/*
 * DoctorClassAdapter displays ks_name; ks_id is not read by that adapter.
 */
package com.gardara.wjlr.bean.hospital;

/**
 * A department of a hospital.
 */
public class DoctorClassBean {
    private String ks_id;
    private String ks_name;

    public String getKs_id() {
        return ks_id;
    }

    public String getKs_name() {
        return ks_name;
    }
}
