/*
 * Holds one goods line's name, price and count as Strings, so a line total needs both parsed
 * first.
 */
package com.gardara.wjlr.bean.me;

/**
 * One line of an order's goods.
 */
public class OrderGoodsBean {
    private String name;
    private String price;
    private String count;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getCount() {
        return count;
    }
}
