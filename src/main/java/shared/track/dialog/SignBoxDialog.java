/*
 * Title-less dialog from dialog_sign_box that shows a SignBoxP's title and amount. The play button
 * passes its video URL to OnPlayListener, and both buttons dismiss. setSignBox must be called
 * before show, or the texts stay as laid out and play only dismisses.
 */
package shared.track.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.model.protocol.SignBoxP;
import com.velsavan.main.R;

/**
 * 打卡成功：显示奖励，可看视频再领
 */
public class SignBoxDialog extends Dialog {

    public interface OnPlayListener {
        void onPlay(String url);
    }

    private SignBoxP signBox;
    private OnPlayListener onPlayListener;

    public SignBoxDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sign_box);
        findViewById(R.id.btn_sign_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener or no SignBoxP, play still dismisses without calling onPlay.
                if (onPlayListener != null && signBox != null)
                    onPlayListener.onPlay(signBox.getVideo_url());
                dismiss();
            }
        });
        findViewById(R.id.btn_sign_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Fills the texts right away; an amount of 20 shows as +20金豆.
     */
    public void setSignBox(SignBoxP signBox) {
        this.signBox = signBox;
        ((TextView) findViewById(R.id.txt_sign_title)).setText(signBox.getTitle());
        ((TextView) findViewById(R.id.txt_sign_amount)).setText("+" + signBox.getAmount() + "金豆");
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.onPlayListener = onPlayListener;
    }
}
