package app.common.cpl.ui.dialog;

import android.content.Context;

import com.welbeno.isaman.bean.CplDetailsData;

import app.common.widget.dialog.ConfirmDialog;

/** Tells that the game is bound to another account of the user's, which is the one that earns. */
public class BindAccountDialog extends ConfirmDialog {

    public BindAccountDialog(Context context) {
        super(context);
        setTitleText("账号绑定提醒");
    }

    public static BindAccountDialog create(Context context) {
        return new BindAccountDialog(context);
    }

    public void setAccount(CplDetailsData.BindAccount account) {
        setMessage("此游戏已绑定账号 " + account.getNickname() + "（ID：" + account.getUserid() + "），奖励将发放到该账号");
    }
}
