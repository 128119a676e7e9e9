/*
 * A read-only holder for a dish whose fields are all strings. Price, remain and sale must be
 * parsed before any arithmetic, and meals is compared as a string code such as "1" rather than as
 * a number.
 */
package com.gardara.wjlr.bean;

/**
 * A kitchen's dish (kitchen_goods_list.php); meals 1, 2, 3 are breakfast, lunch, dinner.
 */
public class CFGoodsBean {
    private String id;
    private String title;
    private String img;
    private String price;
    private String remain;
    private String sale;
    private String meals;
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

    public String getPrice() {
        return price;
    }

    public String getRemain() {
        return remain;
    }

    public String getSale() {
        return sale;
    }

    public String getMeals() {
        return meals;
    }

    public String getContent() {
        return content;
    }
}
