/*
 * Turns a push message into a notification item and passes it to the inherited handleMessage.
 * showPush forwards the caller's background flag, while showNotification always passes false.
 * toItem reads title, body and icon from the push's JSON body and keeps the raw text as the body
 * when parsing fails. It fills a missing title with the app label, a missing timestamp with the
 * current time and a non-numeric id with 0. pause stops the device vibrator, and stopAll cancels
 * through the inherited cancelAll.
 */
package base.app.notify;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.model.protocol.PushP;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.service.NotificationHelper;
import com.app.util.LogUtil;

/**
 * 把推送显示为状态栏通知
 */
public class StatusBarNotifier extends NotificationHelper {
    private final Context context;

    public StatusBarNotifier(Context context, int notificationCode, int smallIcon) {
        super(context, notificationCode, smallIcon);
        // Keeps the application context so this long-lived field does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public void showPush(PushP push, boolean isBackground) {
        handleMessage(toItem(push), isBackground);
    }

    /** push_type 为 notification 的推送，前后台都显示 */
    public void showNotification(PushP push) {
        handleMessage(toItem(push), false);
    }

    public void stopAll() {
        cancelAll(-1);
    }

    /** 停下通知的振动 */
    public void pause() {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null)
            vibrator.cancel();
    }

    /** body_json 给出 title、body、icon_url；不是 JSON 时整段作为正文 */
    private NotifiesItemB toItem(PushP push) {
        NotifiesItemB item = new NotifiesItemB();
        String json = push.getBody_json();
        JSONObject body = null;
        try {
            // An empty or null body skips parsing. A parse failure is only logged and leaves body
            // null, so the whole raw string becomes the body below.
            body = TextUtils.isEmpty(json) ? null : JSON.parseObject(json);
        } catch (Exception e) {
            LogUtil.d("push", "body_json:" + e);
        }
        if (body != null) {
            item.setTitle(body.getString("title"));
            item.setBody(body.getString("body"));
            item.setIcon_url(body.getString("icon_url"));
        } else {
            item.setBody(json);
        }
        if (TextUtils.isEmpty(item.getTitle()))
            item.setTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        item.setClient_url(push.getClient_url());
        // A created_at of 0 or less is replaced by the current time in whole seconds, e.g. 5000 ms
        // since the epoch gives 5.
        item.setCreated_at(push.getCreated_at() > 0 ? push.getCreated_at() : (int) (System.currentTimeMillis() / 1000));
        try {
            // A null or non-numeric id such as "abc" makes parseInt throw NumberFormatException,
            // and the item gets id 0.
            item.setId(Integer.parseInt(push.getId()));
        } catch (NumberFormatException e) {
            item.setId(0);
        }
        return item;
    }
}
