/*
 * Implements Serializable so instances can be put into Intent extras or Bundles. Its fields are
 * package-private and have getters only.
 */
package com.gardara.wjlr.bean;

import java.io.Serializable;

public class EmployeeBean implements Serializable {
    String id;
    String name;
    String price;
    String detail;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getDetail() {
        return detail;
    }
}
