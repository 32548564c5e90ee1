/*
 * Passes a null tab tip so the tip line stays hidden; the package name and mark go through
 * unchanged.
 */
package com.welbeno.isaman.ui.fragment;

import com.welbeno.isaman.bean.CplDetailsData;

import java.util.List;

import app.common.cpl.callback.CplTaskHost;

/** The recharge reward page of a CPL task. */
public class CplRechargeTaskFragment extends BaseRewardTaskFragment {

    public CplRechargeTaskFragment(String cplId, List<CplDetailsData.RewardTask> tasks, CplTaskHost host, String packageName, String mark) {
        super(cplId, null, tasks, host, packageName, mark);
    }
}
