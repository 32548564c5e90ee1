package com.welbeno.withdrawal.ui;

import android.os.Bundle;

import com.welbeno.base.SimplePageActivity;

/** The user's balance details, opened from a reward dialog's money. */
public class BalanceDetailActivity extends SimplePageActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage("余额明细", "balance");
    }
}
