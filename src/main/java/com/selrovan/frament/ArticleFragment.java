/*
 * Shows a category's articles in a vertical RecyclerView under a SmartRefreshLayout and mixes
 * native ads into the list. onCreateView builds the adapter and starts the presenter.
 * onArticlesLoaded fills itemList and calls setAdPlacement, which runs checkAndLoadAd; that either
 * binds an ad nativeAdLoader can already give or starts loadAd. When the adapter needs an ad row
 * it calls back through its AdViewFactory into buildAdView and renderAd, which attach the ad's
 * listeners. One of those listeners starts checkAndLoadAd again, and the close listener removes
 * the row. isLoadingAd is shared by these paths so checkAndLoadAd does not start a second request
 * while one is pending.
 */
package com.selrovan.frament;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.c.d.b.c_2;
import b.c.d.b.r;
import base.core.fragment.BaseFragment;
import base.core.presenter.BasePresenter;
import shared.ads.reward.loader.AdLoader;
import shared.track.adapter.ArticleAdapter;
import shared.track.view.ArticleView;
import shared.track.presenter.ArticlePresenter;

import com.anythink.nativead.api.ATNativeAdView;
import com.app.model.protocol.ArticlesP;
import com.velsavan.main.R;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.c.l;
import com.umeng.commonsdk.statistics.common.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleFragment extends BaseFragment implements ArticleView {

    private SmartRefreshLayout smartRefreshLayout;
    private ArticlePresenter presenter;
    private RecyclerView recyclerView;
    private String categoryId;

    private AdLoader adLoader;
    private TTAdNative ttAdNative;
    private View rootView;
    private ArticleAdapter adapter;
    /**
     * Becomes true on the first successful loader callback, which is the only place in this class
     * that makes the list view visible.
     */
    private boolean adLoaded;
    private ArticlesP articlesData;


    /**
     * Returns at once while a request is pending. With no loader, or when the loader's c() returns
     * null, it calls loadAd; otherwise the ad from c() goes straight to bindAd. It runs both when
     * articles arrive and from a callback registered in renderAd.
     */
    public void checkAndLoadAd() {
        if(isLoadingAd){
            return;
        }
        if (nativeAdLoader == null) {
            Log.e(TAG, "checkAndLoadAd: no ad obj, need to load ad");
            loadAd();
        } else {
            com.anythink.nativead.api.i_2 nativeAd = nativeAdLoader.c();
            if (nativeAd == null) {
                Log.e(TAG, "checkAndLoadAd: no cache, need to load ad");
                loadAd();
            } else {
                bindAd(nativeAd);
                Log.e(TAG, "checkAndLoadAd:  has cache");
            }
        }
    }

    /**
     * Hands the loaded ad to the list adapter.
     */
    private void bindAd(com.anythink.nativead.api.i_2 newAd) {
        // All three must be present; an ad that arrives before the adapter exists, or a null ad,
        // has no effect.
        if (nativeAdLoader != null && adapter != null &&
                newAd != null) {
            adapter.setNativeAd(newAd);
        }
    }


    /**
     * Read by loadAd only when it first constructs nativeAdLoader, so an id set after that first
     * build does not reach the loader.
     */
    private String placementId;
    private List<Object> itemList = new ArrayList<>();
    // native ad
    private com.anythink.nativead.api.a_2 nativeAdLoader;

    /**
     * Set true at the end of loadAd and cleared by either loader callback; while it is true,
     * checkAndLoadAd does nothing.
     */
    private boolean isLoadingAd;
    private int screenWidth;
    private int adHeight;
    /**
     * Reset to 0 on every page load and not changed elsewhere in this class; the close handler in
     * renderAd looks only at this adapter position.
     */
    private int adPosition = 0;

    /**
     * Adding 0.5 before the int cast rounds a positive value to the nearest pixel: 340 dp at
     * density 3.0 gives 1020.5, cast to 1020; 1 dp at density 1.5 gives 2.0, so 2 rather than 1.
     */
    public int dpToPx(float dp) {
        float px = dp * getResources().getDisplayMetrics().density + 0.5f;
        return (int) px;
    }

    /**
     * Called through the adapter's AdViewFactory. A null ad yields null; otherwise the given
     * adView is filled by renderAd and handed back, even if rendering threw inside renderAd.
     */
    private ATNativeAdView buildAdView(com.anythink.nativead.api.i_2 ad, ATNativeAdView adView,
            com.anythink.nativead.api.b_2<? extends b.c.f.e.b.a_2> material) {
        if (ad != null) {
            renderAd(ad, adView, material);
            return adView;
        }
        return null;
    }

    private int lastCount = 0;
    @Override
    public void onArticlesLoaded(ArticlesP articles) {

        this.articlesData = articles;
        adPosition = 0;

        // Page 1 replaces the whole list and always updates ads and the adapter. A later page
        // appends, and an empty or null later page changes nothing, skipping the ad request and
        // adapter update.
        if(articles.getCurrent_page() == 1){
            lastCount = 0;
            itemList.clear();
            itemList.addAll(articles.getArticles());
            setAdPlacement(articles.getAd_id());
        }
        else {
             lastCount = itemList.size();
            if(articles.getArticles() != null && articles.getArticles().size() >0){
                itemList.addAll(articles.getArticles());
                setAdPlacement(articles.getAd_id());
            }
        }
    }

    private void setAdPlacement(String id) {
        // Stored before checkAndLoadAd so that a first loadAd builds the loader with this id.
        placementId = id;
        checkAndLoadAd();
        // onCreateView already creates the adapter, so normally this only notifies it that
        // itemList changed; the other branch builds one with the same factory.
        if (adapter == null) {
            adapter = new ArticleAdapter(screenWidth, adHeight,itemList, new ArticleAdapter.AdViewFactory() {
                @Override
                public ATNativeAdView createAdView(com.anythink.nativead.api.i_2 ad, ATNativeAdView adView,
                        com.anythink.nativead.api.b_2<? extends b.c.f.e.b.a_2> material) {
                    return buildAdView(ad, adView, material);
                }
            });

        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The loader and its two callbacks are built once and reused. Every call passes the screen
     * width and ad height under key_width and key_height to g, then calls f, then marks a request
     * as pending.
     */
    private void loadAd() {
        if (nativeAdLoader == null) {
            nativeAdLoader = new com.anythink.nativead.api.a_2(getActivity(), placementId, new com.anythink.nativead.api.g_2() {
                @Override
                public void a() {
                    // Clears the pending flag, binds whatever c() now returns, and on the first
                    // such callback makes the list view visible.
                    isLoadingAd = false;

                    Log.i(TAG, "native ad onNativeAdLoaded------------- ");
                    com.anythink.nativead.api.i_2 nativeAd = nativeAdLoader.c();
                    bindAd(nativeAd);
                    if(!adLoaded){
                        adLoaded = true;
                        findViewById(R.id.listview).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void b(r error) {
                    // Only clears the flag, so a later checkAndLoadAd, for example on the next
                    // page, can try again.
                    isLoadingAd = false;
                }
            });
        }
        Map<String, Object> networkMap = new HashMap<>();
        networkMap.put("key_width", screenWidth);
        networkMap.put("key_height",adHeight);
        nativeAdLoader.g(networkMap);
        nativeAdLoader.f();
        isLoadingAd = true;
    }

    /**
     * Registers two listeners on the ad, then renders into adView; exceptions from the rendering
     * calls are printed and swallowed, so a failure never reaches the adapter.
     */
    private void renderAd(com.anythink.nativead.api.i_2 nativeAd, final ATNativeAdView adView,
            com.anythink.nativead.api.b_2<? extends b.c.f.e.b.a_2> material) {
        nativeAd.O(new com.anythink.nativead.api.f_2() {
            @Override
            public void a(ATNativeAdView atNativeAdView, int progress) {
                Log.i(TAG, "native ad onAdVideoProgress--------:" + progress);
            }

            @Override
            public void b(ATNativeAdView atNativeAdView) {
                Log.i(TAG, "native ad onAdVideoEnd--------");
            }

            @Override
            public void c(ATNativeAdView view, c_2 event) {
                Log.i(TAG, "native ad onAdClicked--------\n" + event.toString());

            }

            @Override
            public void d(ATNativeAdView atNativeAdView) {
                Log.i(TAG, "native ad onAdVideoStart--------");
            }

            @Override
            public void e(ATNativeAdView view, final c_2 adEvent) {
                Log.i(TAG, "native ad onAdImpressed--------\n" + adEvent.toString());
                // Calling checkAndLoadAd here starts the next ad request, or binds one the loader
                // already holds, each time this callback fires.
                checkAndLoadAd();
            }
        });

        nativeAd.L(new com.anythink.nativead.api.d_2() {
            @Override
            public void a(ATNativeAdView view, c_2 adEvent) {
                // remove the item only if the shown row still holds this ad view
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(adPosition);
                // A null holder, meaning the row at adPosition is not currently laid out, leaves
                // the list unchanged as well.
                if (holder != null && holder.itemView instanceof ATNativeAdView) {
                    if (adView == holder.itemView) {
                        Log.i(TAG, "onAdCloseButtonClick: remove " + adPosition);
                        adapter.removeItem(adPosition);
                    }
                }
            }
        });

        try {
            Log.i(TAG, "native ad start to render ad------------- ");
            nativeAd.H(adView, material);
            nativeAd.D(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onReloadData() {
        super.onReloadData();
        smartRefreshLayout.d0();
    }

    @Override
    protected BasePresenter createPresenter() {
        // Built once; later calls return the same instance that the refresh listeners use.
        if (presenter == null) {
            presenter = new ArticlePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments categoryId stays null and is passed as null to loadArticles.
        if (getArguments() != null) {
            categoryId = getArguments().getString("category_id");
        }
        // Width and ad height are computed first because the adapter constructor takes them and
        // loadAd later sends them to the loader.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        adHeight = dpToPx(340);
        rootView = inflater.inflate(R.layout.fragment_article1, container, false);
        recyclerView = rootView.findViewById(R.id.listview);
        smartRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setRefreshHeader(new MaterialHeader(container.getContext()));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ArticleAdapter(screenWidth, adHeight, itemList,new ArticleAdapter.AdViewFactory() {

            @Override
            public ATNativeAdView createAdView(com.anythink.nativead.api.i_2 ad,ATNativeAdView adView,
                    com.anythink.nativead.api.b_2<? extends b.c.f.e.b.a_2> material) {
                return buildAdView(ad, adView, material);
            }
        });
        recyclerView.setAdapter(adapter);

        // The listener given to n0 asks the presenter to refresh and the one given to x0 asks for
        // more articles.
        smartRefreshLayout.n0(new com.scwang.smartrefresh.layout.g.b_2() {
            @Override
            public void p(l refreshLayout) {
                presenter.refreshArticles();
            }
        });

        smartRefreshLayout.x0(new com.scwang.smartrefresh.layout.g.d_2() {
            @Override
            public void s(l refreshLayout) {
                presenter.loadMoreArticles();
            }
        });


        bindViews(rootView);
        // Loading is started last, after the adapter and both listeners are in place.
        presenter.loadArticles(categoryId);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        MLog.d("ArticleFragment","onHiddenChanged=="+hidden);

    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // After the base handling, each finished request calls S and w on the refresh layout.
        smartRefreshLayout.S();
        smartRefreshLayout.w();
    }
}
