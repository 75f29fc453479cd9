/*
 * Tests run SMS login, phone binding after third-party auth, agreement links and the profile tab
 * against a BackendServer started per test. Login goes through the router's openLogin to
 * ThirdAuthActivity, then LoginbindMobileActivity. Verification codes are read back from the
 * backend through /stub/sms_code, so submit() can type a valid one. A successful first login leads
 * to FirstLocationActivity and later logins lead to MainActivity. The RuntimeData "action_type"
 * value, stored before launch, chooses the login or bind variant of the page.
 */
package com.selrovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.activity.WebActivity;
import com.app.controller.AppController;
import com.app.model.RuntimeData;
import com.app.model.form.WebForm;
import com.tencent.mmkv.MMKV;
import com.velsavan.main.AppTestSupport;
import com.velsavan.main.MainActivity;
import com.velsavan.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import backend.BackendServer;
import lib.common.form.LoginParam;

/**
 * 短信登录、绑定手机、协议链接与“我的”标签，对着后端替身
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * A new server per test, stopped in tearDown, so account and VIP registrations do not carry
     * over.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend(server);
    }

    private static Intent intent(Class<?> cls) {
        // Explicit intent used to launch a screen directly, bypassing the router.
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    private static String next() {
        // Waits until a start is recorded and consumes it from the queue, so each call sees the
        // next start.
        return AppTestSupport.waitForNextActivity().getComponent().getClassName();
    }

    private static String webUrl() {
        // Asserts that the next start is WebActivity and returns the URL from its WebForm "param"
        // extra.
        Intent web = AppTestSupport.waitForNextActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        return ((WebForm) web.getSerializableExtra("param")).getUrl();
    }

    private static void type(LoginbindMobileActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String code(String mobile) throws Exception {
        // The backend answers with JSON holding the code last issued for that mobile, so the code
        // is only valid after a get-code click.
        return JSON.parseObject(AppTestSupport.stub(server, "/stub/sms_code?mobile=" + mobile, null)).getString("code");
    }

    /** 填号码、取验证码、填对的验证码并提交 */
    private void submit(LoginbindMobileActivity a, String mobile) throws Exception {
        type(a, R.id.edt_bind_phone, mobile);
        // Clearing old toasts makes the wait match the toast from this click, not an earlier one.
        org.robolectric.shadows.ShadowToast.reset();
        a.findViewById(R.id.txt_get_code).performClick();
        // The code request is asynchronous; typing the code before it returns would read a code
        // that is not yet issued.
        assertTrue(AppTestSupport.waitUntil(() -> "验证码下发成功".equals(RemindersTest.toast())));
        type(a, R.id.edt_bind_code, code(mobile));
        a.findViewById(R.id.btn_bind_submit).performClick();
    }

    @Test
    public void smsLogin() throws Exception {
        // The router opens ThirdAuthActivity; the phone-login button leads on to the SMS page.
        AppController.getInstance().getFunctionRouter().openLogin("", "");
        ThirdAuthActivity auth = AppTestSupport.launch(AppTestSupport.waitForNextActivity());
        auth.findViewById(R.id.btn_phone_login).performClick();
        LoginbindMobileActivity a = AppTestSupport.launch(AppTestSupport.waitForNextActivity());
        TextView submit = a.findViewById(R.id.btn_bind_submit);
        View clear = a.findViewById(R.id.img_bind_phone_clear);
        assertEquals("登录更精彩", ((TextView) a.findViewById(R.id.tv_title_name)).getText().toString());
        assertEquals("登录", submit.getText().toString());
        // Submit stays unclickable until both phone and code are filled.
        assertFalse(submit.isClickable());
        assertEquals(View.GONE, clear.getVisibility());

        // With an empty number the page toasts synchronously and sends no request.
        a.findViewById(R.id.txt_get_code).performClick();
        assertEquals("请输入手机号！", RemindersTest.toast());
        type(a, R.id.edt_bind_phone, "13800000001");
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Clearing empties the number, and the clear button hides again.
        clear.performClick();
        assertEquals(View.GONE, clear.getVisibility());

        type(a, R.id.edt_bind_phone, "13800000001");
        Thread.sleep(600); // 输入号码的工夫（防重复点击 500 毫秒）
        TextView getCode = a.findViewById(R.id.txt_get_code);
        getCode.performClick();
        assertTrue(AppTestSupport.waitUntil(() -> "验证码下发成功".equals(RemindersTest.toast())));
        // One second into the countdown the button reads 59 and is disabled; 59 more seconds at
        // the end of the test brings it back, 60 in total.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重发(59)秒", getCode.getText().toString());
        assertFalse(getCode.isClickable());
        // Any non-empty code enables submit; correctness is decided by the server.
        type(a, R.id.edt_bind_code, "0");
        assertTrue(submit.isClickable());

        CheckBox agree = a.findViewById(R.id.check_box);
        assertTrue(agree.isChecked());
        agree.setChecked(false);
        // Unticked, submit only toasts, synchronously, without a request.
        submit.performClick();
        assertEquals("亲，请勾选并同意用户条款哟", RemindersTest.toast());
        agree.setChecked(true);
        submit.performClick();
        // A wrong code leaves the page open and the user logged out.
        assertTrue(AppTestSupport.waitUntil(() -> "验证码错误".equals(RemindersTest.toast())));
        assertFalse(a.isFinishing() || AppController.getInstance().isLogin());

        type(a, R.id.edt_bind_code, code("13800000001"));
        submit.performClick();
        assertEquals(FirstLocationActivity.class.getName(), next());
        // Success finishes both the SMS page and the auth page.
        assertTrue(a.isFinishing() && auth.isFinishing());
        AppController c = AppController.getInstance();
        assertTrue(c.isLogin() && c.isLoggedIn());
        assertEquals("小明", c.getUserInfo().getNickname());
        // getCurrentUser and getUserInfo return the same object.
        assertSame(c.getUserInfo(), c.getCurrentUser());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("获取验证码", getCode.getText().toString());

        FirstLocationActivity first = AppTestSupport.launch(intent(FirstLocationActivity.class));
        first.findViewById(R.id.btn_first_location).performClick();
        // The first-location button stores this MMKV flag before moving to MainActivity.
        assertTrue(MMKV.defaultMMKV().getBoolean("first_phone_location_show", false));
        assertEquals(MainActivity.class.getName(), next());

        // 再次登录：直接进主页；返回键关闭页面
        c.logout();
        // Launched directly after logout; this second login goes straight to MainActivity.
        a = AppTestSupport.launch(intent(LoginbindMobileActivity.class));
        submit(a, "13800000001");
        assertEquals(MainActivity.class.getName(), next());
        a = AppTestSupport.launch(intent(LoginbindMobileActivity.class));
        ((ViewGroup) a.findViewById(R.id.tv_title_name).getParent()).getChildAt(0).performClick();
        // The back button is the first child of the title bar holding tv_title_name.
        assertTrue(a.isFinishing());
    }

    @Test
    public void reviewBuildStartsUntickedAndSkipsGuide() throws Exception {
        // After checkVersion(server, true) the agreement box starts unticked. submit() then ends
        // at the terms toast, and resubmitting with the already typed code reaches MainActivity
        // without FirstLocationActivity.
        AppTestSupport.checkVersion(server, true);
        RuntimeData.getInstance().storeValue("action_type", "login");
        LoginbindMobileActivity a = AppTestSupport.launch(intent(LoginbindMobileActivity.class));
        CheckBox agree = a.findViewById(R.id.check_box);
        assertFalse(agree.isChecked());
        submit(a, "13800000001");
        assertEquals("亲，请勾选并同意用户条款哟", RemindersTest.toast());
        agree.setChecked(true);
        a.findViewById(R.id.btn_bind_submit).performClick();
        assertEquals(MainActivity.class.getName(), next());
    }

    @Test
    public void bindPhoneAndAgreementLinks() throws Exception {
        // Third-party credentials go in the "param" extra; with action_type "bind" the page shows
        // the bind tip and bind titles.
        LoginParam param = new LoginParam();
        param.setThird_type("weixin");
        param.setOpenid("wx-open-1003");
        param.setAccess_token("token");
        Intent intent = intent(LoginbindMobileActivity.class).putExtra("param", param);
        RuntimeData.getInstance().storeValue("action_type", "bind");
        LoginbindMobileActivity a = AppTestSupport.launch(intent);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_bind_tip).getVisibility());
        assertEquals("绑定手机号", ((TextView) a.findViewById(R.id.tv_title_name)).getText().toString());
        assertEquals("绑定手机", ((TextView) a.findViewById(R.id.btn_bind_submit)).getText().toString());

        // 协议链接：未登录也能打开
        assertFalse(AppController.getInstance().isLogin());
        // Both agreement links open while logged out.
        a.findViewById(R.id.txt_yinsi_terms).performClick();
        assertTrue(webUrl().endsWith("/m/product_channels/privacy_agreement"));
        a.findViewById(R.id.txt_third_terms).performClick();
        assertTrue(webUrl().endsWith("/m/product_channels/reg_agreement"));

        // Binding a new number logs in as that number's backend user.
        submit(a, "13800000003");
        assertEquals(MainActivity.class.getName(), next());
        assertEquals("小红", AppController.getInstance().getUserInfo().getNickname());
        // third_login now resolves this openid to user 1003, so the bind was stored on the server.
        String third = AppTestSupport.stub(server, "/api/users/third_login", "openid=wx-open-1003&access_token=token");
        assertEquals("1003", JSON.parseObject(third).getString("id"));

        // 服务器给出 error_url 时打开它
        AppTestSupport.stub(server, "/stub/bind_error_url", "url=url://pages/bind_notice");
        RuntimeData.getInstance().storeValue("action_type", "bind");
        a = AppTestSupport.launch(intent);
        submit(a, "13800000003");
        assertTrue(webUrl().endsWith("/pages/bind_notice"));
    }

    private MainActivity profile() throws Exception {
        // Opens MainActivity and switches to the personal tab; idling lets the tab's content
        // attach before the tests read it.
        MainActivity main = AppTestSupport.launch(intent(MainActivity.class));
        main.findViewById(R.id.tab_personal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void profileLoggedOut() throws Exception {
        MainActivity main = profile();
        // Logged out, the header offers login, and tapping it opens ThirdAuthActivity.
        assertEquals("立即登录", text(main, R.id.txt_person_phone));
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_person_loginout_hint).getVisibility());
        main.findViewById(R.id.view_person_information).performClick();
        assertEquals(ThirdAuthActivity.class.getName(), next());
    }

    @Test
    public void profileLoggedInNotVip() throws Exception {
        AppTestSupport.login(server, "13800000001");
        MainActivity main = profile();
        // Profile fields arrive asynchronously after the tab opens, so each is polled.
        assertTrue(AppTestSupport.waitUntil(() -> "小明".equals(text(main, R.id.txt_person_phone))));
        assertEquals(View.GONE, main.findViewById(R.id.txt_person_loginout_hint).getVisibility());
        assertTrue(AppTestSupport.waitUntil(() -> ((ImageView) main.findViewById(R.id.image_person_av)).getDrawable() != null));
        ViewGroup menus = main.findViewById(R.id.recy_person_muns);
        // The menu list fills asynchronously too.
        assertTrue(AppTestSupport.waitUntil(() -> AppTestSupport.texts(menus).contains("位置提醒")));
        assertEquals("专属特权", text(main, R.id.person_function_one));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_function_unlock).getVisibility());
        assertEquals("优惠解锁", text(main, R.id.person_function_discount_unlocking));

        // Discount unlock opens the products web page, and the header opens EditProfileActivity.
        main.findViewById(R.id.person_function_discount_unlocking).performClick();
        assertTrue(webUrl().endsWith("/m/products"));
        main.findViewById(R.id.view_person_information).performClick();
        assertEquals(EditProfileActivity.class.getName(), next());

        // 分享：没装微信
        for (int i = 0; i < menus.getChildCount(); i++)
            if (AppTestSupport.texts(menus.getChildAt(i)).contains("分享给好友"))
                menus.getChildAt(i).performClick();
        // Tapping the share row shows an alert, because the share target app is not installed
        // under Robolectric.
        assertTrue(AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("请先安装此app!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void profileVip() throws Exception {
        // Both users get an expiry; only user 1002's profile also has show_vip_info=false. Per the
        // asserts, the first number's account gets the unlocked panel.
        AppTestSupport.stub(server, "/stub/vip", "user_id=1001&vip_expire_at=4102488000");
        AppTestSupport.stub(server, "/stub/vip", "user_id=1002&vip_expire_at=4102488000&show_vip_info=false");
        AppTestSupport.login(server, "13800000001");
        MainActivity main = profile();
        assertTrue(AppTestSupport.waitUntil(() -> "功能已解锁".equals(text(main, R.id.person_function_one))));
        // The expiry is shown in yyyy-MM-dd form after a fixed prefix.
        assertEquals("到期时间：2100-01-01", text(main, R.id.person_function_two));
        assertEquals(View.GONE, main.findViewById(R.id.person_function_discount_unlocking).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_person_function).getVisibility());

        AppTestSupport.login(server, "13800000002");
        MainActivity other = profile();
        // With show_vip_info=false the whole function panel is hidden.
        assertEquals(View.GONE, other.findViewById(R.id.view_person_function).getVisibility());
    }
}
