/*
 * A read-only holder in which uid, head, nickname and note are all kept as strings.
 */
package com.gardara.wjlr.bean;

/**
 * The user as login.php and user_info.php answer it.
 */
public class UserBean {
    private String uid;
    private String head;
    private String nickname;
    private String note;

    public String getUid() {
        return uid;
    }

    public String getHead() {
        return head;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNote() {
        return note;
    }
}
