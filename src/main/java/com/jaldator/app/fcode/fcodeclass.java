/*
 * Value object for one filter option: a display name, a parameter value, a position, and a
 * viewposition. The adapter uses viewposition as an index into main.classcheckposition and
 * compares that entry with position to decide highlighting.
 */
package com.jaldator.app.fcode;

public class fcodeclass {
    private String classname;
    private String paramValue;
    private int position;
    private int viewposition;

    public fcodeclass(String classname,String paramValue,int position,int viewposition){
        this.classname = classname;
        this.paramValue = paramValue;
        this.position = position;
        this.viewposition = viewposition;
    }

    public String getClassname(){
        return classname;
    }

    public String getParamValue(){
        return paramValue;
    }

    public int getPosition() {
        return position;
    }

    public int getViewposition(){
        return viewposition;
    }
}
