/*
 * Base for pages that only serve as route targets. Each subclass passes a fixed title and may
 * override content() to turn the received parameter into text. onCreateContent inflates the shared
 * layout and then calls content() once, so the image loading inside reminders() happens during
 * creation. The helpers format key/value pairs as newline-separated "key: value" lines.
 */
package com.selrovan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.controller.AppRouter;
import com.app.model.protocol.bean.RemindersB;
import com.velsavan.main.R;

import lib.common.form.ReminderForm;

/**
 * 只作路由目标的页面：标题和收到的表单内容（每个字段一行 "key: value"）
 */
public abstract class RouteTargetActivity extends YWBaseActivity {
    private final String title;

    protected RouteTargetActivity(String title) {
        this.title = title;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_route_target);
        super.onCreateContent(savedInstanceState);
        setLeftFinishIcon();
        setTitle(title);
        ((TextView) findViewById(R.id.txt_form_content)).setText(content());
    }

    /** 表单内容，没有表单时为空 */
    protected String content() {
        return "";
    }

    /** 成对的 key、value 拼成行 */
    protected static String lines(String... kv) {
        // Walks the arguments two at a time; an odd trailing key has no value and is dropped, and
        // null values print as empty. For example, lines("id", "7", "name", null) gives "id:
        // 7\nname: ".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2)
            sb.append(i > 0 ? "\n" : "").append(kv[i]).append(": ").append(kv[i + 1] == null ? "" : kv[i + 1]);
        return sb.toString();
    }

    protected String reminderForm() {
        // Returns empty text when no parameter arrived.
        ReminderForm form = getParam();
        return form == null ? "" : lines("timedReminderId", form.timedReminderId);
    }

    /** 提醒事项：字段行，有图片地址时显示图片 */
    protected String reminders(boolean withLocal) {
        RemindersB b = getParam();
        if (b == null)
            return "";
        // The image view is made visible only when a small image URL is present; otherwise it
        // keeps the visibility the layout gives it.
        if (!TextUtils.isEmpty(b.getImage_small_url())) {
            ImageView image = findViewById(R.id.img_form_image);
            image.setVisibility(View.VISIBLE);
            AppRouter.getImageLoader().displayImage(b.getImage_small_url(), image);
        }
        String s = lines("id", b.getId(), "name", b.getName(), "type", b.getType());
        // withLocal adds type_local as one more line after the type line.
        return withLocal ? s + "\n" + lines("type_local", b.getType_local()) : s;
    }
}
