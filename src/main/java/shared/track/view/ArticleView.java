/*
 * View callback that receives a loaded article list as ArticlesP.
 */
package shared.track.view;

import com.app.model.protocol.ArticlesP;

import lib.base.iview.IView;

/**
 * 文章列表
 */
public interface ArticleView extends IView {

    void onArticlesLoaded(ArticlesP articles);
}
