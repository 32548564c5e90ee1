/*
 * Lists a CPL task's stage tasks in a RecyclerView, one row per task. Each row's button comes from
 * the task's status. A claimable task is posted to "cpl/reward" and the result goes to the host;
 * for any other enabled task, the game is launched when installed, otherwise a hint is shown.
 * Subclasses only choose the constructor arguments: the tab tip, the package name and the mark.
 * The tasks list is the adapter's only data. updateTasks refills it, and getGuideView needs the
 * view to exist, so onCreateView must run first.
 */
package com.welbeno.isaman.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.accept.fatigue.mince.R;
import com.welbeno.isaman.bean.CplDetailsData;
import com.welbeno.isaman.bean.CplReceiveInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.common.cpl.callback.CplTaskHost;
import app.common.download.manager.AppInstallHelper;
import app.common.module.util.TypeUtils;
import app.common.net.Api;
import app.common.user.session.UserSession;
import app.common.util.Logger;

/**
 * The base of a CPL task's reward pages: its stage tasks, each with its reward. A done task's reward is
 * claimed at the server and the host hears of it; a task not done yet opens the game.
 */
public abstract class BaseRewardTaskFragment extends Fragment {
    public final String cplId;
    public final String taskTab;
    public final CplTaskHost host;
    public final String packageName;
    public final String mark;
    /**
     * The fragment's own list; the constructor and updateTasks copy entries into it, so later
     * changes to the caller's list do not show. It stays the same object because the adapter reads
     * it by position.
     */
    public final List<CplDetailsData.RewardTask> tasks = new ArrayList<>();
    /**
     * Null until onCreateView runs.
     */
    public RecyclerView listView;

    public BaseRewardTaskFragment(String cplId, String taskTab, List<CplDetailsData.RewardTask> tasks, CplTaskHost host,
                                  String packageName, String mark) {
        this.cplId = cplId;
        this.taskTab = taskTab;
        this.host = host;
        this.packageName = packageName;
        this.mark = mark;
        if (tasks != null) {
            this.tasks.addAll(tasks);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cpl_reward_list, container, false);
        TextView tabTips = view.findViewById(R.id.tv_task_tab);
        tabTips.setText(taskTab);
        // Empty or null tips hide the line; the recharge and activity pages always pass null.
        tabTips.setVisibility(TextUtils.isEmpty(taskTab) ? View.GONE : View.VISIBLE);
        listView = view.findViewById(R.id.rv_reward_tasks);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // ViewHolder is abstract, so an empty anonymous subclass is needed; rows are bound
                // through itemView alone.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_cpl_reward_task, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindTask(holder.itemView, tasks.get(position));
            }

            @Override
            public int getItemCount() {
                return tasks.size();
            }
        });
        return view;
    }

    public void bindTask(View item, final CplDetailsData.RewardTask task) {
        ((TextView) item.findViewById(R.id.tv_task_title)).setText(task.getTitle());
        ((TextView) item.findViewById(R.id.tv_task_money)).setText("+" + task.getMoney() + "元");
        TextView button = item.findViewById(R.id.btn_task_receive);
        // Status "1" gives the claim label, "2" the claimed label, and anything else the
        // go-complete label. For example, "0" or null shows go-complete with the button enabled.
        button.setText("1".equals(task.getStatus()) ? "领取" : "2".equals(task.getStatus()) ? "已领取" : "去完成");
        // Only a claimed task disables its button; a task not yet done stays clickable so it can
        // open the game.
        button.setEnabled(!"2".equals(task.getStatus()));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read at click time from the task bound to this row, so rows
                // refreshed through updateTasks act on their new status.
                if ("1".equals(task.getStatus())) {
                    claim(task);
                } else if (AppInstallHelper.getInstance().isInstalled(getContext(), packageName)) {
                    AppInstallHelper.getInstance().launchApp(getContext(), packageName);
                } else {
                    Logger.show("请先下载安装游戏");
                }
            }
        });
    }

    public void claim(final CplDetailsData.RewardTask task) {
        // Starts from the session's parameters, then adds the task's identity and the tab mark so
        // the server knows which reward to pay.
        Map<String, String> params = UserSession.getInstance().params();
        params.put("cpl_id", cplId);
        params.put("task_id", task.getId());
        params.put("mark", mark);
        Api.post("cpl/reward", params, CplReceiveInfo.class, new Api.Callback<CplReceiveInfo>() {
            @Override
            public void onSuccess(CplReceiveInfo info, String msg) {
                // The response can arrive after the fragment has left its activity; the host is
                // then not called.
                if (isAdded()) {
                    // Passes the status the task had when claimed, parsed to an int ("1" gives 1).
                    // The local task is not changed, so the row updates only when new tasks arrive
                    // through updateTasks.
                    host.onReceive(TypeUtils.getInstance().parseInt(task.getStatus()), info, "1".equals(info.getIs_add_score()));
                }
            }

            @Override
            public void onError(String msg) {
                Logger.show(msg);
            }
        });
    }

    public void updateTasks(List<CplDetailsData.RewardTask> list) {
        tasks.clear();
        if (list != null) {
            tasks.addAll(list);
        }
        // Before the view exists the tasks are only stored; onCreateView then builds its adapter
        // over the refilled list.
        if (listView != null) {
            listView.getAdapter().notifyDataSetChanged();
        }
    }

    /** What the newbie guide points at: the first task's button, or the list. */
    public View getGuideView() {
        // The first child is the first row laid out, which is not task 0 after a scroll. With no
        // rows laid out it is null, and the list itself is returned.
        View first = listView.getChildAt(0);
        return first != null ? first.findViewById(R.id.btn_task_receive) : listView;
    }
}
