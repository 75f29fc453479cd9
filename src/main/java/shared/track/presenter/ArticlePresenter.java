/*
 * Pages through one category's articles. loadArticles sets the category and fetches page 1,
 * refresh fetches page 1 again, and loadMore asks for page + 1. page advances only when the
 * requested page returns articles.
 */
package shared.track.presenter;

import com.app.controller.DataCallback;
import com.app.model.protocol.ArticlesP;

import base.core.presenter.BasePresenter;
import shared.track.view.ArticleView;

/**
 * 文章列表：首页、刷新、加载更多
 */
public class ArticlePresenter extends BasePresenter {
    private ArticleView view;
    private String categoryId;
    private int page = 1;

    public ArticlePresenter(ArticleView view) {
        this.view = view;
    }

    public void loadArticles(String categoryId) {
        this.categoryId = categoryId;
        load(1);
    }

    public void refreshArticles() {
        load(1);
    }

    public void loadMoreArticles() {
        load(page + 1);
    }

    private void load(final int p) {
        getAppController().getArticles(categoryId, p, new DataCallback<ArticlesP>() {
            @Override
            public void dataCallback(ArticlesP data) {
                if (checkResult(view, data)) {
                    // If a load-more on page 2 gets an empty page 3, page stays 2 and the next
                    // load-more asks for 3 again. Page 1 is always accepted, so a refresh resets
                    // paging.
                    if (p == 1 || (data.getArticles() != null && !data.getArticles().isEmpty()))
                        page = p;
                    view.onArticlesLoaded(data);
                }
                view.requestDataFinish();
            }
        });
    }
}
