package com.welbeno.isaman.bean;

/**
 * A tag chip of a CPL game; color is "#RRGGBB" or empty.
 */
public class CplTag {
    private String name;
    private String color;

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }
}
