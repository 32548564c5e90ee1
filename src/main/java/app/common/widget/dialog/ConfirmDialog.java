/*
 * Inflates one layout holding a title, a message and cancel and confirm buttons, and sets it as
 * the content. Each button dismisses the dialog first and only then calls the current listener, if
 * any, so a dialog without a listener still closes. It starts with a single confirm button;
 * subclasses change texts and buttons through the setters.
 */
package app.common.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.accept.fatigue.mince.R;

/**
 * A message with a title and up to two buttons; each button closes the dialog and tells the
 * listener. The dialogs of the app that only say something build on it.
 */
public class ConfirmDialog extends CommonDialog {
    public interface Listener {
        void onCancel();

        void onConfirm();
    }

    /**
     * The inflated layout, kept so the setters can reach its views at any time after construction.
     */
    private final View view;
    private Listener listener;

    public ConfirmDialog(Context context) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        setCustomView(view);
        // Default: cancel hidden and one confirm button; a later setButtons call replaces this.
        setButtons(null, "知道了");
    }

    public static ConfirmDialog create(Context context) {
        return new ConfirmDialog(context);
    }

    public void setTitleText(CharSequence title) {
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(title);
    }

    public void setMessage(CharSequence message) {
        ((TextView) view.findViewById(R.id.tv_dialog_message)).setText(message);
    }

    /** A null cancel text leaves the confirm button alone. */
    public void setButtons(String cancel, String confirm) {
        TextView cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setText(cancel);
        // For example setButtons(null, "OK") leaves one button, while setButtons("Close", "OK")
        // shows both; the confirm text is set either way.
        cancelButton.setVisibility(cancel == null ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.btn_confirm)).setText(confirm);
    }

    /**
     * Replaces the previous listener; null makes both buttons only close the dialog.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
