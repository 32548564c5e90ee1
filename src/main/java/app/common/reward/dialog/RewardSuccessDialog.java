/*
 * A confirm dialog announcing a paid reward, whose two buttons report to a replaceable Callback;
 * the message depends on the reward's source.
 */
package app.common.reward.dialog;

import android.content.Context;

import com.welbeno.withdrawal.ui.BalanceDetailActivity;

import app.common.router.Router;
import app.common.widget.dialog.ConfirmDialog;

/** A reward was paid: its confirm shows the balance. */
public class RewardSuccessDialog extends ConfirmDialog {

    /** What the buttons do; a subclass adds to it. */
    public static class Callback {
        /**
         * By default the confirm button opens the balance screen by its class name through Router.
         */
        public void onConfirm() {
            Router.startActivity(BalanceDetailActivity.class.getName());
        }

        public void onClose() {
        }
    }

    public RewardSuccessDialog(Context context) {
        super(context);
        setTitleText("奖励已发放");
        setButtons("关闭", "查看余额");
    }

    public void setSource(String source) {
        // Only the exact source "newbies6" gets the newcomer wording; any other value, null
        // included, gets the general one.
        setMessage("newbies6".equals(source) ? "新人任务奖励已发放到您的余额" : "任务奖励已发放到您的余额");
    }

    public void setCallback(final Callback callback) {
        setListener(new Listener() {
            @Override
            public void onCancel() {
                // The cancel button maps to onClose; the callback passed in must not be null.
                callback.onClose();
            }

            @Override
            public void onConfirm() {
                callback.onConfirm();
            }
        });
    }
}
