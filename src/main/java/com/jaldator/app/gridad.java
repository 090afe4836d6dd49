/*
 * Holds the icon, title and link of one apps-grid entry. All three are set once in the constructor
 * and only read back through getters; gridadadapter reads all three when binding a cell.
 */
package com.jaldator.app;

/**
 * One entry of the config's apps grid: icon address, title and the link it opens.
 */
public class gridad {
    private String icon;
    private String title;
    private String link;

    public gridad(String icon, String title, String link) {
        this.icon = icon;
        this.title = title;
        this.link = link;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
