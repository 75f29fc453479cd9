package com.velsavan.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserDetailP;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import backend.BackendServer;

/**
 * 测试辅助：进程内启动后端替身，空转主线程直到条件满足，启动下一个页面，读屏幕文字与截图
 */
public class AppTestSupport {

    public static BackendServer startBackend() {
        BackendServer server = BackendServer.start(0);
        RuntimeData.getInstance().getAppConfig().ip = server.baseUrl();
        RuntimeData.getInstance().setCurrentActivity(null); // not the screen a former test left open
        RuntimeData.getInstance().setCheckVersion(false); // nor the review state a former test's config set
        return server;
    }

    /** 等进行中的请求在本测试里回调完，再停替身：迟到的回调不落到下一个测试 */
    public static void stopBackend(BackendServer server) {
        try {
            // The executor is private to HTTPCaller, so it is read by reflection to learn when
            // in-flight requests have finished.
            Field f = HTTPCaller.class.getDeclaredField("executor");
            f.setAccessible(true);
            ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(HTTPCaller.Instance());
            waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        server.stop();
    }

    /** 调用替身的接口，返回 JSON 文本 */
    public static String stub(BackendServer server, String path, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        // Writing a body switches HttpURLConnection from GET to POST; a null body keeps it a GET.
        if (body != null) {
            conn.setDoOutput(true);
            conn.getOutputStream().write(body.getBytes("UTF-8"));
        }
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** 经应用自己的短信登录接口登录 */
    public static UserDetailP login(BackendServer server, String mobile) throws Exception {
        // Slot 0 holds the auth-code reply and slot 1 the login reply; each wait below watches its
        // own slot.
        final Object[] result = new Object[2];
        AppController.getInstance().sendAuthCode(mobile, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP data) {
                result[0] = data;
            }
        });
        waitUntil(() -> result[0] != null);
        String code = JSON.parseObject(stub(server, "/stub/sms_code?mobile=" + mobile, null)).getString("code");
        AppController.getInstance().loginWithCode(mobile, code, new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP data) {
                result[1] = data;
            }
        });
        waitUntil(() -> result[1] != null);
        return (UserDetailP) result[1];
    }

    /** 服务器配置的审核状态，经应用自己的配置请求读入 */
    public static void checkVersion(BackendServer server, boolean on) throws Exception {
        stub(server, "/stub/check_version", "on=" + on);
        AppController.getInstance().requestConfig(true, new DataCallback<Boolean>());
        // Also waits for the cached "ProductChannelsP" value to be non-empty, so the whole config
        // reply has been stored, not just the flag.
        waitUntil(() -> RuntimeData.getInstance().isCheckVersion() == on && !com.tencent.mmkv.MMKV.defaultMMKV().getString("ProductChannelsP", "").isEmpty());
    }

    public static void makeVip(BackendServer server, String userId) throws Exception {
        stub(server, "/stub/vip", "user_id=" + userId);
    }

    public static void grantStartPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE);
    }

    /** 最多等 10 秒 */
    public static boolean waitUntil(Callable<Boolean> condition) {
        try {
            // Each round idles the main looper before checking, so callbacks posted from worker
            // threads run. One more check follows the last round, and any exception from the
            // condition is rethrown unchecked.
            for (int i = 0; i < 200; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call())
                    return true;
                Thread.sleep(50);
            }
            return condition.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** 等到应用启动下一个页面，返回该页面的 Intent */
    public static Intent waitForNextActivity() {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the Intent it returns, so each started screen is handed
        // out only once.
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume and makes it visible; the idle
        // after it runs work that startup posted.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    public static List<String> texts(View view) {
        List<String> list = new ArrayList<>();
        // A view that is not VISIBLE drops its whole subtree, so texts under GONE or INVISIBLE
        // parents never show up.
        if (view.getVisibility() != View.VISIBLE)
            return list;
        // Texts are added depth-first in child order, and empty TextViews are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            list.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                list.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return list;
    }

    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Math.max keeps each side at least 1 pixel, since createBitmap rejects a zero size for a
        // view that has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
