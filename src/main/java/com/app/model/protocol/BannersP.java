/*
 * Holds the banner list, which is null when the JSON has no banners key.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.BannerB;
import java.util.List;

/**
 * 轮播图列表
 */
public class BannersP extends BaseProtocol {
    private List<BannerB> banners;

    public List<BannerB> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerB> banners) {
        this.banners = banners;
    }
}
