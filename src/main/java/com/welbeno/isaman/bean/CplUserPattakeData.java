package com.welbeno.isaman.bean;

/**
 * What the user has done in a CPL task: the bound game account and the people taking part.
 */
public class CplUserPattakeData {
    private String is_bind;
    private String game_account;
    private String partake_num;

    public String getIs_bind() {
        return is_bind;
    }

    public String getGame_account() {
        return game_account;
    }

    public String getPartake_num() {
        return partake_num;
    }
}
