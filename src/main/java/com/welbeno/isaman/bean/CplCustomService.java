package com.welbeno.isaman.bean;

/**
 * The customer service of a CPL task.
 */
public class CplCustomService {
    private String qq;

    public String getQq() {
        return qq;
    }
}
