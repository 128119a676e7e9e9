/*
 * JzFwryListAdapter compares id against its ryid and returns both id and name.
 */
package com.gardara.wjlr.bean.home;

public class WjlrFwryBean {
    String id;
    String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
