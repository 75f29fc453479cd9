/*
 * Starts LaunchActivity and expects it to start MainActivity once app info and config are loaded.
 * The test then launches that screen from the recorded Intent and checks its three tab fragments,
 * with only the first visible. It checks screen texts that come from the server config, prints
 * every text, and saves a screenshot under target. NATIVE graphics mode draws real pixels into the
 * screenshot.
 */
package com.velsavan.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selrovan.frament.FollowFragment;
import com.selrovan.frament.LocationFragment;
import com.selrovan.frament.PersonalFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/**
 * 启动：启动页经应用信息与配置进入主页的三个标签；同时打印主页文字并截图（README 的启动命令）
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startBackend();
        // Grants the storage and phone-state permissions before LaunchActivity is built.
        AppTestSupport.grantStartPermissions();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend(server);
    }

    @Test
    public void launcherReachesMainWithThreeTabs() throws Exception {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent next = AppTestSupport.waitForNextActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = AppTestSupport.launch(next);
        List<androidx.fragment.app.Fragment> fragments = main.getSupportFragmentManager().getFragments();
        // The fragment list is in the order the tabs were added, so index 0 is the shown tab and 1
        // and 2 are hidden.
        assertTrue(fragments.get(0) instanceof FollowFragment && fragments.get(0).isVisible());
        assertTrue(fragments.get(1) instanceof LocationFragment && fragments.get(1).isHidden());
        assertTrue(fragments.get(2) instanceof PersonalFragment && fragments.get(2).isHidden());

        List<String> texts = AppTestSupport.texts(main.getWindow().getDecorView());
        assertTrue(texts.contains("我自己"));
        // 首次启动读取了服务器配置：好友列表底部用它的文字
        assertTrue(texts.containsAll(Arrays.asList("邀请家人好友", "通过手机号添加好友，互相查看位置", "好友同意后即可查看对方位置")));
        System.out.println("Main screen texts: " + texts);
        File png = new File("target/screenshot.png");
        AppTestSupport.screenshot(main, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
