package app.common.cpl.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.accept.fatigue.mince.R;
import com.welbeno.isaman.bean.CplReceiveInfo;

import app.common.util.ImageLoader;
import app.common.widget.dialog.CommonDialog;

/** A stage reward was claimed: the game, the money (tapped: the balance) and a button to play on. */
public class CplRewardDialog extends CommonDialog {
    private final View view;

    public CplRewardDialog(Context context) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_cpl_reward, null);
        setCustomView(view);
    }

    public static CplRewardDialog create(Context context) {
        return new CplRewardDialog(context);
    }

    public void setGameInfo(String title, String icon) {
        ((TextView) view.findViewById(R.id.tv_game_title)).setText(title);
        ImageLoader.getInstance().load((ImageView) view.findViewById(R.id.iv_game_icon), icon);
    }

    public void setReward(String cplId, String money, CplReceiveInfo info, boolean isAddScore) {
        ((TextView) view.findViewById(R.id.view_tv_money)).setText("+" + money + "元");
        ((TextView) view.findViewById(R.id.tv_reward_desc)).setText(
                info.getTask_title() + (isAddScore ? "，积分已同步增加" : ""));
    }

    public void setButtonClickListener(final View.OnClickListener listener) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
            }
        };
        view.findViewById(R.id.dialog_btn_open).setOnClickListener(click);
        view.findViewById(R.id.view_tv_money).setOnClickListener(click);
    }
}
