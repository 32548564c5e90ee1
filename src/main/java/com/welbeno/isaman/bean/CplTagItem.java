package com.welbeno.isaman.bean;

/**
 * A reward tab of a CPL task; mark is "normal", "recharge" or "billboard".
 */
public class CplTagItem {
    private String mark;
    private String title;

    public String getMark() {
        return mark;
    }

    public String getTitle() {
        return title;
    }
}
