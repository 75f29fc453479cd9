/*
 * Confirm/cancel dialog built from dialog_tip in myDialogTheme. Callers set the message, the
 * confirm label and an optional ActionCallback, then show it.
 */
package base.track.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velsavan.main.R;

import base.core.listener.ActionCallback;

/**
 * 提示对话框：确定回调 onAction(0, null) 后关闭，取消直接关闭
 */
public class TipDialog extends Dialog {
    private final TextView contentText, confirmText;
    private ActionCallback confirmListener;

    public TipDialog(Context context) {
        super(context, R.style.myDialogTheme);
        setContentView(R.layout.dialog_tip);
        // Views are found right after setContentView, so the setters work before show is called.
        contentText = findViewById(R.id.tv_tip_content);
        confirmText = findViewById(R.id.tv_tip_confirm);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss; with no callback set, confirm just closes the
                // dialog like cancel.
                if (confirmListener != null)
                    confirmListener.onAction(0, null);
                dismiss();
            }
        });
        findViewById(R.id.tv_tip_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setContent(String content) {
        contentText.setText(content);
    }

    public void setConfirmText(String text) {
        confirmText.setText(text);
    }

    public void setOnConfirmListener(ActionCallback listener) {
        confirmListener = listener;
    }
}
