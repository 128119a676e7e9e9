/*
 * CFCommentAdapter shows all four fields. Star is a string inserted into the "评分：…星" text without
 * any numeric parsing.
 */
package com.gardara.wjlr.bean.cf;

/**
 * A kitchen comment (kitchen_comments_list.php).
 */
public class CFCommentBean {
    private String nickname;
    private String content;
    private String star;
    private String time;

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public String getStar() {
        return star;
    }

    public String getTime() {
        return time;
    }
}
