/*
 * Holds the data for one book card in a grid: cover URL, title, description text, time text, book
 * id, author id and a saved checked position. The constructors set these values and the getters
 * read them.
 */
package com.jaldator.app.gridenovel;

public class gridenovel {

    private String imgurl;  // 图片URL
    private String title;   // 标题
    private String desc;    // 描述
    private String time;    // 时间
    private String id;
    private String authid;
    /**
     * Stays 0 when the six-argument constructor is used. jl passes in the value it parses from
     * each saved file, and the adapter forwards it to viewnovel.
     */
    private int checkposition;

    // 构造函数
    public gridenovel(String imgurl, String title, String desc, String time, String id,String authid) {
        this.imgurl = imgurl;
        this.title = title;
        this.desc = desc;
        this.time = time;
        this.id = id;
        this.authid = authid;
    }

    // 构造函数
    public gridenovel(String imgurl, String title, String desc, String time, String id,String authid,int checkposition) {
        this.imgurl = imgurl;
        this.title = title;
        this.desc = desc;
        this.time = time;
        this.id = id;
        this.authid = authid;
        this.checkposition = checkposition;
    }

    public int getCheckposition() {return checkposition;}

    public String getId() {return id;}

    public String getTitle() {return title;}

    public String getAuthid() {return authid;}

    public String getDesc() {return desc;}

    public String getImgurl() {return imgurl;}

    public String getTime() {return time;}



}
