package app.common.feature.ui.dialog;

import android.content.Context;

import app.common.widget.dialog.ConfirmDialog;

/** The first reward of a new user, with a way to the newbie page. */
public class NewbieRewardDialog extends ConfirmDialog {
    public interface Callback extends Listener {
    }

    public NewbieRewardDialog(Context context) {
        super(context);
        setTitleText("恭喜获得新人奖励");
        setMessage("奖励已到账，去新人福利页领取更多奖励吧");
        setButtons("稍后", "去看看");
    }

    public static NewbieRewardDialog create(Context context) {
        return new NewbieRewardDialog(context);
    }

    public void setCallback(Callback callback) {
        setListener(callback);
    }
}
