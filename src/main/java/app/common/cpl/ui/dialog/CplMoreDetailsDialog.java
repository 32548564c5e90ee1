package app.common.cpl.ui.dialog;

import android.content.Context;

import com.welbeno.isaman.bean.CplMoreDetails;

import app.common.feature.util.CommonUtils;
import app.common.widget.dialog.ConfirmDialog;

/** The game's extra details. */
public class CplMoreDetailsDialog extends ConfirmDialog {

    public CplMoreDetailsDialog(Context context) {
        super(context);
    }

    public static CplMoreDetailsDialog create(Context context) {
        return new CplMoreDetailsDialog(context);
    }

    public void setDetails(CplMoreDetails details) {
        setTitleText(details.getTitle() + " · " + details.getSub_title());
        setMessage(CommonUtils.getInstance().fromHtml(details.getContent()));
    }
}
