/*
 * Opens the article list through the router, which is backed by a local backend, and checks that a
 * native ad takes the first row. Swiping up at the end loads more items, going from 4 to 7.
 * Pulling down at the top refreshes back to the first page of 4. Closing the ad removes it from
 * the adapter, leaving 3. Views are read only after a short idleFor, so the list's children
 * reflect the latest adapter state.
 */
package com.selrovan.frament;

import static com.velsavan.main.AppTestSupport.*;
import static org.junit.Assert.*;
import static com.selrovan.frament.TaskTest.idleFor;
import static com.selrovan.frament.TaskTest.swipe;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.anythink.nativead.api.ATNativeAdView;
import com.app.controller.AppController;
import com.selrovan.activity.ArticleActivity;
import com.velsavan.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** 文章列表：首页、加载更多、刷新，原生广告及其关闭 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    @Test
    public void articlesWithNativeAd() throws Exception {
        BackendServer server = startBackend();
        AppController.getRouter().openUrl("app://line/articles?currency=golden_bean");
        ArticleActivity a = launch(waitForNextActivity());
        RecyclerView list = a.findViewById(R.id.listview);
        View refresh = a.findViewById(R.id.refreshLayout);
        // The first page has four adapter items, and the native ad counts as one of them.
        assertTrue(waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 4));
        idleFor(100);
        assertTrue(list.getChildAt(0) instanceof ATNativeAdView);
        assertTrue(texts(list).contains("如何开启位置共享"));

        // The list is scrolled to the last item before swiping up, so the swipe loads the next
        // page instead of refreshing.
        list.scrollToPosition(3);
        idleFor(100);
        swipe(refresh, 400, 50);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 7));
        // The list is scrolled back to the top so that the downward swipe refreshes. The refresh
        // replaces the seven items with the first page of four.
        list.scrollToPosition(0);
        idleFor(100);
        swipe(refresh, 50, 400);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 4));

        idleFor(100);
        ATNativeAdView ad = (ATNativeAdView) list.getChildAt(0);
        assertTrue(texts(ad).contains("关闭"));
        // The ad's first child is its close control. Clicking it drops the ad from the adapter, so
        // four items become three.
        ad.getChildAt(0).performClick();
        idleFor(100);
        assertEquals(3, list.getAdapter().getItemCount());
        assertFalse(list.getChildAt(0) instanceof ATNativeAdView);
        stopBackend(server);
    }
}
