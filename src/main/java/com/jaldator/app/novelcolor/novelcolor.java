/*
 * Pairs a colour string with an int position; both are set once in the constructor and only read
 * back through getters.
 */
package com.jaldator.app.novelcolor;

/**
 * One background swatch: its #RRGGBB colour and its index in viewnovel.bgcolors.
 */
public class novelcolor {
    private String color;
    private int position;

    public novelcolor(String color, int position) {
        this.color = color;
        this.position = position;
    }

    public String getColor() {
        return color;
    }

    public int getPosition() {
        return position;
    }
}
