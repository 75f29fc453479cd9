/*
 * Base fragment that obtains its presenter in onCreate and destroys it in onDestroy. It turns
 * lifecycle and hide/show events into two subclass hooks: onFragmentFirstVisible, which runs once
 * and by default calls onLazyLoad, and onVisibilityChanged. The fragment counts as visible only
 * while it is both resumed and not hidden, so onResume and onHiddenChanged each check the other
 * condition before dispatching. It also wires the shared top bar and starts activities with an
 * optional form. Progress, toast and failure calls go to the hosting CoreActivity and to
 * DialogUtil.
 */
package base.core.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.activity.CoreActivity;
import com.app.model.form.Form;
import com.app.ui.DialogUtil;

import base.core.presenter.BasePresenter;
import base.core.res.R;
import lib.base.core.CoreFragment;
import lib.base.iview.IView;

/**
 * Fragment 基类：创建 Presenter、首次可见与可见性回调、标题栏
 */
public class BaseFragment extends CoreFragment implements IView {
    protected final String TAG = getClass().getSimpleName();
    private BasePresenter presenter;
    private boolean firstVisible = true;
    private TextView titleText;

    /** 默认取 createPresenter() */
    protected BasePresenter getPresenter() {
        // Subclasses may override either this or createPresenter. The result is read once in
        // onCreate and kept for onDestroy.
        return createPresenter();
    }

    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored so onDestroy calls destroy on this same instance. It stays null when no presenter
        // is supplied.
        presenter = getPresenter();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment that resumes while hidden stays invisible. Its visible dispatch comes later
        // from onHiddenChanged.
        if (!isHidden())
            dispatchVisible(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause reports invisible directly instead of going through dispatchVisible, because the
        // first-visible check only matters on becoming visible.
        if (!isHidden())
            onVisibilityChanged(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide/show while paused is not dispatched here; onResume dispatches the visible state
        // when the fragment comes back.
        if (isResumed())
            dispatchVisible(!hidden);
    }

    private void dispatchVisible(boolean visible) {
        // firstVisible is cleared before the hook runs, so the lazy load fires once per instance.
        // For example, resume, hide, show gives one onFragmentFirstVisible, then
        // onVisibilityChanged true, false, true.
        if (visible && firstVisible) {
            firstVisible = false;
            onFragmentFirstVisible();
        }
        onVisibilityChanged(visible);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null)
            presenter.destroy();
    }

    protected void onFragmentFirstVisible() {
        onLazyLoad();
    }

    protected void onLazyLoad() {
    }

    protected void onVisibilityChanged(boolean visible) {
    }

    protected void onReloadData() {
    }

    protected void setListeners() {
    }

    /** 页面与 Presenter 就绪，加载数据 */
    protected void attachView(IView view) {
        // The view argument is not read; this only triggers onReloadData.
        onReloadData();
    }

    protected void bindViews(View root) {
        initTopBar(root);
    }

    protected void initBaseView(View root) {
        // Differs from bindViews by also calling initSosClick, which is empty here.
        initTopBar(root);
        initSosClick();
    }

    protected void initSosClick() {
    }

    /** 标题栏左侧交给实现了 OnClickListener 的子类 */
    protected void initTopBar(View root) {
        // titleText stays null when the layout has no centre title, and setTitle then does
        // nothing.
        titleText = root.findViewById(R.id.txt_top_center);
        View left = root.findViewById(R.id.view_top_left);
        // The left area gets a listener only when the subclass itself implements
        // View.OnClickListener; otherwise it is left as it is.
        if (left != null && this instanceof View.OnClickListener)
            left.setOnClickListener((View.OnClickListener) this);
    }

    protected void setTitle(String title) {
        if (titleText != null)
            titleText.setText(title);
    }

    protected void setLeftPic(int resId, View.OnClickListener listener) {
        // Views are looked up in the current root each time, so before a view exists both lookups
        // return null and nothing changes.
        View icon = findViewById(R.id.iv_top_left);
        if (icon != null) {
            icon.setVisibility(View.VISIBLE);
            icon.setBackgroundResource(resId);
            icon.setOnClickListener(listener);
        }
        View left = findViewById(R.id.view_top_left);
        if (left != null)
            left.setOnClickListener(listener);
    }

    public View findViewById(int id) {
        // Returns null instead of throwing when the fragment has no view yet or no longer has one.
        return getView() == null ? null : getView().findViewById(id);
    }

    public void goTo(Class<? extends Activity> target) {
        goToWithForm(target, null);
    }

    public void goToWithForm(Class<? extends Activity> target, Form form) {
        Intent intent = new Intent(getActivity(), target);
        // The form travels under the extra key "param"; without a form the intent carries no
        // extras.
        if (form != null)
            intent.putExtra("param", form);
        startActivity(intent);
    }

    public void showProgress(String info, int layout, boolean cancelable) {
        // Works only when the host is a CoreActivity; any other host, or no host, makes this a
        // no-op.
        if (getActivity() instanceof CoreActivity)
            ((CoreActivity) getActivity()).showProcess(info, layout, cancelable);
    }

    public void hideProgress() {
        if (getActivity() instanceof CoreActivity)
            ((CoreActivity) getActivity()).hideProgress();
    }

    @Override
    public void showToast(String message) {
        DialogUtil.getInstance().showToast(getActivity(), message);
    }

    @Override
    public void requestDataFail(String message) {
        hideProgress();
        // A null or empty message still hides progress but shows no toast.
        if (!TextUtils.isEmpty(message))
            showToast(message);
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
    }
}
