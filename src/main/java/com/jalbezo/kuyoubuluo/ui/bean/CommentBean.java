/*
 * A read-only comment record of id, text and star level, all strings, so the level must be parsed
 * to count stars.
 */
package com.jalbezo.kuyoubuluo.ui.bean;

public class CommentBean {

    /*
     * rid : 评论ID
     * content : 评论内容
     * level : 评分(星数)
     */

    private String rid;
    private String content;
    private String level;

    public String getRid() { return rid; }
    public String getContent() { return content; }
    public String getLevel() { return level; }
}
