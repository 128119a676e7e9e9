/*
 * Mutable record for one dish line in an order, built from a database row by DishOrderDao or
 * filled through setters; price and count are kept as strings.
 */
package com.gardara.wjlr.bean.cf;

public class DishOrderBean {
    /**
     * DishOrderDao fills this from the dish_id column when reading rows, and its update matches
     * dish_id against it, so it names a table row.
     */
    private int orderid;

    private String dish_name;

    private String dish_price;

    private String dish_count;
    private String dish_time;

    /**
     * Leaves orderid at 0 and every string field null.
     */
    public DishOrderBean() {

    }

    public DishOrderBean(int orderid, String dish_name, String dish_price, String dish_count, String dish_time) {
        this.orderid = orderid;
        this.dish_name = dish_name;
        this.dish_price = dish_price;
        this.dish_count = dish_count;
        this.dish_time = dish_time;
    }


    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public String getDish_name() {
        return dish_name;
    }

    public void setDish_name(String dish_name) {
        this.dish_name = dish_name;
    }

    public String getDish_price() {
        return dish_price;
    }

    public void setDish_price(String dish_price) {
        this.dish_price = dish_price;
    }

    public String getDish_count() {
        return dish_count;
    }

    public void setDish_count(String dish_count) {
        this.dish_count = dish_count;
    }

    public void setDish_time(String dish_time) {
        this.dish_time = dish_time;
    }

    public String getDish_time() {
        return dish_time;
    }
}
