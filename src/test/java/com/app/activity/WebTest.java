/*
 * Robolectric tests of the web screen opened through the app router, and of its picture paths:
 * album, camera and crop. setUp starts the backend, logs in, builds the friend screen and routes a
 * help url. It then builds the resulting WebActivity and takes the WebView from the widget_web
 * container together with its shadow. Tests fire WebViewClient and WebChromeClient callbacks on
 * that shadow by hand rather than loading pages. Tests change the FRuntimeData singleton's
 * open_mobile_event and jsControl; tearDown resets open_mobile_event, and the screen's own
 * teardown resets jsControl. writeJpeg and toast are static so that CropTest can reuse them.
 */
package com.app.activity;

import static android.content.pm.PackageManager.*;
import static com.velsavan.main.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.hardware.*;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.controller.*;
import com.app.dialog.ActionMenuDialog;
import com.app.model.FRuntimeData;
import com.app.model.protocol.AdReportP;
import com.selrovan.activity.FriendActivity;
import com.velsavan.main.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;

/** 网页页面（经路由打开）与网页取图：相册、拍照、裁剪 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private ActivityController<WebActivity> controller;
    private WebActivity web;
    private WebView view;
    private ShadowWebView shadow;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        grantStartPermissions();
        // An accelerometer is registered so the screen has a sensor delivering the shake events
        // used later.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        login(server, "13800000001");
        Robolectric.buildActivity(FriendActivity.class).setup();
        AppController.getRouter().openUrl("url://m/help/help_guide?id=1");
        controller = Robolectric.buildActivity(WebActivity.class, waitForNextActivity()).setup();
        web = controller.get();
        while (shadowOf(web).getNextStartedActivityForResult() != null) ;
        // The WebView is the first child of the widget_web container.
        view = (WebView) ((ViewGroup) web.findViewById(R.id.widget_web)).getChildAt(0);
        shadow = shadowOf(view);
    }

    @After
    public void tearDown() {
        stopBackend(server);
        FRuntimeData.getInstance().setOpen_mobile_event(-1);
    }

    private void pageFinished(String link) {
        // The link goes into the shadow's history before onPageFinished, as a real load would do
        // it. Two calls leave a page the back area can go back to.
        shadow.pushEntryToHistory(link);
        shadow.getWebViewClient().onPageFinished(view, link);
    }

    private void click(int id) {
        web.findViewById(id).performClick();
        // The 600 ms advance lets any delayed handlers posted by the click run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Joins every text in the latest toast's custom view, so it expects a toast with a view.
     */
    static String toast() {
        return String.join("", texts(ShadowToast.getLatestToast().getView()));
    }

    /**
     * Writes a blank w x h bitmap as a quality-90 JPEG. The file has no orientation tag until a
     * test adds one.
     */
    static void writeJpeg(String path, int w, int h) throws IOException {
        try (OutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void pageTitleErrorHistoryAndClosing() {
        String url = server.baseUrl() + "/m/help/help_guide?id=1";
        assertEquals(url, shadow.getLastLoadedUrl());
        shadow.getWebChromeClient().onReceivedTitle(view, "使用帮助");
        assertEquals("使用帮助", ((TextView) web.findViewById(R.id.txt_top_center)).getText().toString());
        // Error code -2 shows the network error view. Retry hides it again and triggers exactly
        // one reload.
        shadow.getWebViewClient().onReceivedError(view, -2, "net", url);
        View error = web.findViewById(R.id.network_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        click(R.id.btn_network_error);
        assertTrue(error.getVisibility() == View.GONE && shadow.getReloadInvocations() == 1);
        pageFinished(url);
        pageFinished(url + "&p=2");
        // With two pages in history the back area goes back once and keeps the screen open.
        click(R.id.view_top_left);
        assertTrue(shadow.getGoBackInvocations() == 1 && !web.isFinishing());
        // With jsControl set, the back icon finishes the screen. Destroy then clears jsControl,
        // and the result is RESULT_OK.
        FRuntimeData.getInstance().setJsControl(true);
        click(R.id.iv_top_left);
        assertTrue(web.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(FRuntimeData.getInstance().isJsControl());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
    }

    @Test
    public void openMobileEventPassesShakeVolumesAdsAndClose() {
        String game = server.baseUrl() + "/m/game?open_mobile_event=";
        FRuntimeData data = FRuntimeData.getInstance();
        // open_mobile_event is read from the finished page's url. A non-number such as x leaves
        // -1, while 1 stores 1.
        pageFinished(game + "x");
        assertEquals(-1, data.getOpen_mobile_event());
        pageFinished(game + "1");
        assertEquals(1, data.getOpen_mobile_event());
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // An x acceleration of 30 counts as a shake and calls shakePhoneCallback in the page.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{30, 9.8f, 5}).build());
        assertEquals("shakePhoneCallback()", shadow.getLastEvaluatedJavascript());
        // The speaker ids are passed to the page as a JS array.
        web.onAudioVolumeIndication(Arrays.asList(3, 7));
        assertEquals("listenerById([3,7])", shadow.getLastEvaluatedJavascript());
        AdReportP ad = new AdReportP();
        ad.setCallback_type("js");
        ad.setCallback_fun("adDone(1)");
        // An AdReportP posted on EventBus with callback type js has its callback_fun evaluated as
        // is.
        EventBus.getDefault().post(ad);
        assertEquals("adDone(1)", shadow.getLastEvaluatedJavascript());

        // With nothing to go back to, the back area asks the page to close through
        // appCloseWebView() instead of finishing.
        shadow.setCanGoBack(false);
        web.findViewById(R.id.view_top_left).performClick();
        assertEquals("appCloseWebView()", shadow.getLastEvaluatedJavascript());
        AppController.getRouter().appCloseWebViewCall("{\"state\":1}");  // the page takes over
        // After the page answers with state 1 the back area keeps the screen open. Clearing
        // jsControl lets the next click finish it.
        click(R.id.view_top_left);
        assertFalse(web.isFinishing());
        data.setJsControl(false);
        click(R.id.view_top_left);
        assertTrue(web.isFinishing());
    }

    @Test
    public void finishBroadcastClosesScreen() {
        // A local broadcast of action.finish.app.activity finishes the screen once the looper
        // runs.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("action.finish.app.activity"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());
    }

    @Test
    public void pagePictureFromAlbum() throws Exception {
        // got receives the Uri array handed to the file chooser callback.
        Uri[][] got = new Uri[1][];
        shadow.getWebChromeClient().onShowFileChooser(view, v -> got[0] = v, null);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof ActionMenuDialog && menu.isShowing());
        // The menu's first content child holds the items 相册, 拍照, 取消, in that order.
        ViewGroup items = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("[相册, 拍照, 取消]", texts(items).toString());
        items.getChildAt(0).performClick();
        Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked content Uri holds four bytes. The page must receive a file Uri whose file
        // holds exactly those bytes.
        byte[] image = {1, 2, 3, 4};
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertArrayEquals(image, Files.readAllBytes(new File(got[0][0].getPath()).toPath()));
    }

    @Test
    public void takePictureDialogCameraThroughCrop() throws Exception {
        String[] path = new String[1];
        // takePicture with CropActivity shows a choice dialog. Item 0 cancels it without starting
        // anything.
        web.takePicture(new DataCallback<String>() {
            @Override
            public void dataCallback(String p) {
                path[0] = p;
            }
        }, CropActivity.class, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);  // 取消
        assertNull(shadowOf(web).getNextStartedActivityForResult());
        // Item 2 requests CAMERA first. A denial shows the 没有权限 toast, and a grant starts
        // ACTION_IMAGE_CAPTURE.
        web.showTakePictureDialog();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);  // 拍照
        assertEquals(Manifest.permission.CAMERA, shadowOf(web).getLastRequestedPermission().requestedPermissions[0]);
        String[] camera = {Manifest.permission.CAMERA};
        web.onRequestPermissionsResult(200, camera, new int[]{PERMISSION_DENIED});
        assertEquals("没有权限", toast());
        web.onRequestPermissionsResult(200, camera, new int[]{PERMISSION_GRANTED});
        Intent shot = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // Writes a 300x200 JPEG at the EXTRA_OUTPUT path the capture intent names, then reports
        // RESULT_OK with no data.
        writeJpeg(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 300, 200);
        shadowOf(web).receiveResult(shot, Activity.RESULT_OK, null);
        // The camera result starts CropActivity. Replaying the cropper's result back to the web
        // screen hands new_path to the callback, and that file must be non-empty.
        Intent crop = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        assertTrue(waitUntil(() -> ((ImageView) cropper.findViewById(R.id.src_pic)).getDrawable() != null));
        cropper.findViewById(R.id.btn_top_right).performClick();
        shadowOf(web).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(crop.getStringExtra("new_path"), path[0]);
        assertTrue(new File(path[0]).length() > 0);
    }
}
