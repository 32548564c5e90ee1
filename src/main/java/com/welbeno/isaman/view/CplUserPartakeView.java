/*
 * Loads the user's part in a task by posting the task id to "cpl/partake", then writes one line
 * with the install hint, the account state and the number of participants. setCplId resets the
 * guide flag and reloads, and refresh reloads without resetting it. So the host's onShowGuide is
 * called once after the first successful load following each setCplId. When a later load finds a
 * different binding state, the host is asked to refresh. No request is made without a task id.
 */
package com.welbeno.isaman.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbeno.isaman.bean.CplUserPattakeData;

import java.util.Map;

import app.common.cpl.callback.PartakeCallback;
import app.common.feature.util.CommonUtils;
import app.common.net.Api;
import app.common.user.session.UserSession;

/**
 * The user's part in a CPL task, loaded from the server: the game account they are bound by, how
 * many take part, and the task's tips. Each time it is handed the task, it offers the newbie
 * guide; a change of the binding asks the host to reload.
 */
public class CplUserPartakeView extends LinearLayout {
    private final TextView accountView;
    private final TextView tipsView;
    private PartakeCallback callback;
    private String cplId;
    private CplUserPattakeData data;
    /**
     * Reset only by setCplId, so a plain refresh never offers the guide again.
     */
    private boolean guideOffered;

    public CplUserPartakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        accountView = new TextView(context);
        tipsView = new TextView(context);
        addView(accountView);
        addView(tipsView);
    }

    public void setPartakeCallback(PartakeCallback callback) {
        this.callback = callback;
    }

    /** Each load of the details hands the task on: the view reloads and offers the guide again. */
    public void setCplId(String cplId) {
        this.cplId = cplId;
        guideOffered = false;
        refresh();
    }

    public void setTips(String tips, String registerTips, String needPhoneTxt) {
        StringBuilder text = new StringBuilder();
        // Non-empty parts are joined with "<br>" and rendered as HTML; for "A", "" and "C" the
        // result is "A<br>C".
        for (String part : new String[]{tips, registerTips, needPhoneTxt}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? "<br>" : "").append(part);
            }
        }
        tipsView.setText(CommonUtils.getInstance().fromHtml(text.toString()));
    }

    public boolean isBind() {
        return data != null && "1".equals(data.getIs_bind());
    }

    public void refresh() {
        if (TextUtils.isEmpty(cplId)) {
            return;
        }
        Map<String, String> params = UserSession.getInstance().params();
        params.put("cpl_id", cplId);
        Api.post("cpl/partake", params, CplUserPattakeData.class, new Api.Callback<CplUserPattakeData>() {
            @Override
            public void onSuccess(CplUserPattakeData partake, String msg) {
                // Needs earlier data, so the first load never counts as a change. Going from "0"
                // to "1" does count, and it triggers onRefresh.
                boolean bindChanged = data != null && !TextUtils.equals(data.getIs_bind(), partake.getIs_bind());
                // Stored before the callback check, so isBind reflects the latest answer even with
                // no callback.
                data = partake;
                if (callback == null) {
                    return;
                }
                // The install hint appears only when the game is missing; the account part depends
                // on isBind.
                accountView.setText((callback.isInstalled() ? "" : "安装游戏后开始试玩　")
                        + (isBind() ? "游戏账号：" + partake.getGame_account() : "尚未绑定游戏账号，请先注册登录游戏")
                        + "　已有" + partake.getPartake_num() + "人参与");
                if (bindChanged) {
                    callback.onRefresh();
                }
                if (!guideOffered) {
                    guideOffered = true;
                    int[] location = new int[2];
                    // Passes this view's bounds in window coordinates as left, top, right and
                    // bottom.
                    getLocationInWindow(location);
                    callback.onShowGuide(CplUserPartakeView.this, location[0], location[1],
                            location[0] + getWidth(), location[1] + getHeight());
                }
            }

            @Override
            public void onError(String msg) {
                // On error the message replaces the account line, and the earlier data is kept.
                accountView.setText(msg);
            }
        });
    }
}
