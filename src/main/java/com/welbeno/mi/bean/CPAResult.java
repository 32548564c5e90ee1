package com.welbeno.mi.bean;

/**
 * The answer to receiving a task.
 */
public class CPAResult {
    private String id;
    private String is_receive;

    public String getId() {
        return id;
    }

    public String getIs_receive() {
        return is_receive;
    }
}
