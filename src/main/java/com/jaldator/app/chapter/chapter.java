/*
 * Value object for one chapter row: its name, id, issue time text and position. All four are set
 * once in the constructor and read through getters by the chapter list adapter.
 */
package com.jaldator.app.chapter;

public class chapter {
    private String chapterName;
    private String chapterId;
    private String issueTime;
    private int position;

    public chapter(String chapterName, String chapterId, String issueTime,int position) {
        this.chapterName = chapterName;
        this.chapterId = chapterId;
        this.issueTime = issueTime;
        this.position = position;
    }

    public String getIssueTime() {
        return issueTime;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getPosition(){return position;}
}
