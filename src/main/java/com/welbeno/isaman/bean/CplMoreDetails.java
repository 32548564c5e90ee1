/*
 * Holds the title, subtitle, icon and body text of a task's game for the detail sheet; all fields
 * start as null, and content is the only one without a setter.
 */
package com.welbeno.isaman.bean;

/**
 * The extra details of a CPL task's game, shown in a sheet.
 */
public class CplMoreDetails {
    private String title;
    private String sub_title;
    private String icon;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }
}
