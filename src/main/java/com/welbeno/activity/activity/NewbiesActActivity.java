package com.welbeno.activity.activity;

import android.os.Bundle;

import com.welbeno.base.SimplePageActivity;

/** The newbie activity page, opened from the newbie reward dialog. */
public class NewbiesActActivity extends SimplePageActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage("新人福利", "newbies");
    }
}
