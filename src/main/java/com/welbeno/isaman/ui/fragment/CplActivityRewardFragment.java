package com.welbeno.isaman.ui.fragment;

import com.welbeno.isaman.bean.CplDetailsData;

import java.util.List;

import app.common.cpl.callback.CplTaskHost;

/** The billboard (ranking activity) reward page of a CPL task. */
public class CplActivityRewardFragment extends BaseRewardTaskFragment {

    public CplActivityRewardFragment(String cplId, List<CplDetailsData.RewardTask> tasks, CplTaskHost host) {
        super(cplId, null, tasks, host, null, "billboard");
    }
}
