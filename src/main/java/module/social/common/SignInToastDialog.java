/*
 * Dialog built in code: a vertical layout padded 16 dp, holding one text view and a close button
 * that dismisses it. setData parses a URL and shows its non-empty query values one per line, in
 * the order that getQueryParameterNames yields the names.
 */
package module.social.common;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 签到提示：显示 app://sign_in/toast?... 里每个文字参数，带关闭按钮
 */
public class SignInToastDialog extends Dialog {

    private final TextView textView;

    public SignInToastDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts dp to px as 16 × density, e.g. 48 px at density 3.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        textView = new TextView(context);
        layout.addView(textView);
        Button closeButton = new Button(context);
        closeButton.setText("关闭");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(closeButton);
        setContentView(layout);
    }

    public void setData(String url) {
        Uri uri = Uri.parse(url);
        StringBuilder text = new StringBuilder();
        for (String name : uri.getQueryParameterNames()) {
            // The name set has no duplicates and getQueryParameter returns only the first value,
            // so each name adds at most one line.
            String value = uri.getQueryParameter(name);
            // links are not toast text
            if (!TextUtils.isEmpty(value) && !value.contains("://")) {
                // A newline goes before every line but the first, so a query of t=Hi&u=&v=OK shows
                // Hi and OK on two lines.
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(value);
            }
        }
        textView.setText(text);
    }
}
