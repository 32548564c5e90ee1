package com.welbeno.isaman.bean;

/**
 * The answer to claiming a stage reward: the money, and whether points were added too.
 */
public class CplReceiveInfo {
    private String money;
    private String task_title;
    private String is_add_score;

    public String getMoney() {
        return money;
    }

    public String getTask_title() {
        return task_title;
    }

    public String getIs_add_score() {
        return is_add_score;
    }
}
