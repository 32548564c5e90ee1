package com.welbeno.isaman.ui.fragment;

import com.welbeno.isaman.bean.CplDetailsData;

import java.util.List;

import app.common.cpl.callback.CplTaskHost;

/** The normal reward page of a CPL task, under its tab's tip. */
public class CplTaskRewardListFragment extends BaseRewardTaskFragment {

    public CplTaskRewardListFragment(String cplId, String taskTab, List<CplDetailsData.RewardTask> tasks, CplTaskHost host,
                                     String packageName, String mark) {
        super(cplId, taskTab, tasks, host, packageName, mark);
    }
}
