/*
 * Read-only holder for one order: ids, title, image, time, total price, courier, payment mode,
 * flag and its goods lines. Every value, prices included, is a String, so callers parse numbers
 * themselves. Nothing sets the fields here, so any of them, goods included, may be null.
 */
package com.gardara.wjlr.bean.me;

import java.util.List;

/**
 * An order of order_list.php; tag "0" home service, "1" kitchen.
 */
public class OrderBean {
    private String orderid;
    private String id;
    private String title;
    private String img;
    private String time;
    private String total_price;
    private String courierpeople;
    private String paymode;
    private String flag;
    /**
     * getGoods hands back this same list, not a copy, so a caller that changes it changes this
     * order.
     */
    private List<OrderGoodsBean> goods;

    public String getOrderid() {
        return orderid;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getTime() {
        return time;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getCourierpeople() {
        return courierpeople;
    }

    public String getPaymode() {
        return paymode;
    }

    public String getFlag() {
        return flag;
    }

    public List<OrderGoodsBean> getGoods() {
        return goods;
    }
}
