/*
 * Describes one category chip: its label, a parameter value, its index within its own group
 * (position) and the index of that group (viewposition). mainclassadapder compares position with
 * main.classcheckposition[viewposition] to draw the chip as selected or not.
 */
package com.jaldator.app.mainsortclass;

public class mainclass {

    private String classname; // 分类名称文字
    private String paramValue; // 分类参数
    private int position; // 分类当前位置
    private int viewposition;//动态RecyclerView中的位置

    // 构造函数来初始化这些字段
    public mainclass(String classname, String paramValue, int position, int viewposition) {
        this.classname = classname;
        this.paramValue = paramValue;
        this.position = position;
        this.viewposition = viewposition;
    }

    public String getClassname() {
        return classname;
    }

    public int getViewposition() {
        return viewposition;
    }

    public int getPosition() {
        return position;
    }

    public String getParamValue() {
        return paramValue;
    }
}
