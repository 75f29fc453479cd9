/*
 * Shows the profile screen: avatar, nickname or a login prompt, a non-scrolling menu list and a
 * block with the unlock or VIP status. PersonalPresenter is created lazily in getPresenter and
 * answers through the PersonalView callbacks. loadMenuList fills the adapter through getMenuList,
 * and loadUserDetail, run on every resume, redraws the user part through showUserDetail.
 */
package com.selrovan.frament;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.core.fragment.BaseFragment;
import base.core.presenter.AudioPlayer;
import base.core.presenter.BasePresenter;
import base.track.adapter.MenuAdapter;
import base.track.iview.PersonalView;
import base.track.presenter.PersonalPresenter;

import com.app.controller.AppController;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.MenuB;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.ui.DialogUtil;
import com.app.utils.BaseUtils;
import com.app.utils.DateUtil;
import com.app.views.CircleImageView;
import com.velsavan.main.R;
import com.umeng.loginshare.ShareListener;
import com.umeng.loginshare.ThirdManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.selrovan.activity.EditProfileActivity;

import java.util.List;

public class PersonalFragment extends BaseFragment implements PersonalView,View.OnClickListener {
    private PersonalPresenter presenter;
    private AudioPlayer imageLoader;
    private View informationView,functionView;
    private CircleImageView avatarImage;
    private TextView phoneText,loginHintText;
    private MenuAdapter menuAdapter;
    private RecyclerView menuRecycler;
    private TextView functionOneText,functionTwoText,discountText;
    private View unlockLayout;

    /**
     * REQUEST_LOCATION_SETTINGS is the request code openLocationSettings passes with its settings
     * intent.
     */
    private static final int REQUEST_PERSON_INFO = 0x012d;
    private static final int REQUEST_LOCATION_SETTINGS = 1315;

    private LocationManager locationManager;



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imageLoader =new AudioPlayer(-1);
        informationView=view.findViewById(R.id.view_person_information);
        avatarImage=view.findViewById(R.id.image_person_av);
        phoneText=view.findViewById(R.id.txt_person_phone);
        loginHintText=view.findViewById(R.id.txt_person_loginout_hint);
        functionView=view.findViewById(R.id.view_person_function);
        unlockLayout=view.findViewById(R.id.ll_function_unlock);
        menuRecycler=view.findViewById(R.id.recy_person_muns);
        functionOneText=view.findViewById(R.id.person_function_one);
        functionTwoText=view.findViewById(R.id.person_function_two);
        discountText=view.findViewById(R.id.person_function_discount_unlocking);

        menuAdapter=new MenuAdapter();
        // With vertical scrolling turned off, the menu list does not scroll on its own and the
        // surrounding layout handles scrolling.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        menuRecycler.setLayoutManager(linearLayoutManager);
        menuRecycler.setAdapter(menuAdapter);
        functionView.setVisibility(View.VISIBLE);
        // Relies on getPresenter having assigned presenter before the view is created.
        presenter.loadMenuList();

    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Both views are bound in onViewCreated, so this method must run after it.
        discountText.setOnClickListener(this);
        informationView.setOnClickListener(this);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {

            UserDetailP userDetail=AppController.getInstance().getUserInfo();
            // Only a VIP user changes anything here. The null check returns early when the views
            // are not bound yet. A VIP user whose show_vip_info flag is false has the whole
            // function block hidden, and the expiry line is written only for an expiry value above
            // zero.
            if(userDetail!=null && userDetail.isIs_vip()){
                if(functionOneText==null){
                    return;
                }
                functionOneText.setText("功能已解锁");
                if(userDetail.getVip_expire_at()>0)
                    functionTwoText.setText("到期时间："+ DateUtil.formatDate(userDetail.getVip_expire_at()));
                discountText.setVisibility(View.GONE);
                if(!userDetail.isShow_vip_info()){
                    functionView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_personal, container, false);
        return view;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BasePresenter getPresenter() {
        // Creates the presenter once and hands back the same instance on later calls.
        if(presenter==null)
            presenter=new PersonalPresenter(this);
        return presenter;
    }

    @Override
    public void onClick(View v) {
        // The discount button opens the "/m/products" web page. The information header opens
        // profile editing when logged in and the login screen otherwise.
        if(v.getId()==R.id.person_function_discount_unlocking){
            BaseUtils.openWebPage("/m/products");
        }else if(v.getId() == R.id.view_person_information){
            if(AppController.getInstance().isLogin()){
                goTo(EditProfileActivity.class);
            }else{
                presenter.getAppController().getFunctionRouter().openLogin("", "");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume keeps the header current after returning from editing or login.
        presenter.loadUserDetail();
    }

    /**
     * Starts the system location settings screen with REQUEST_LOCATION_SETTINGS as its request
     * code.
     */
    private void openLocationSettings(){
        //跳转到系统定位设置页面
        Intent intent=new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent,REQUEST_LOCATION_SETTINGS);

    }
    @Override
    public void getMenuList(List<MenuB> menuList) {
        if(menuAdapter!=null)
            menuAdapter.setData(menuList);
    }

    @Override
    public void getShareinfoSuccess(ShareDetailsP shareDetailsP) {
        // Shows a toast when the WEIXIN target app is not installed. Otherwise it shares, and each
        // share outcome is passed back to the presenter through reportShare.
        if (!ThirdManager.getInstance().installApp(getActivity(), SHARE_MEDIA.WEIXIN)) {
            DialogUtil.getInstance().showToast(getActivity(), "请先安装此app!");
        } else {
            ThirdManager.getInstance().shareInfo(getActivity(), SHARE_MEDIA.WEIXIN,shareDetailsP, new ShareListener() {
                @Override
                public void shareReport(int type, int code, int shareId) {
                    presenter.reportShare(type, code, shareId);
                }
            });
        }
    }

    @Override
    public void showUserDetail(UserDetailP userDetailP) {
        // A null user means logged out: the header shows "立即登录" (log in now) with the hint visible
        // and leaves the rest as it was. Otherwise a VIP user gets the unlocked text, an expiry
        // line when the expiry value is above zero, and hidden unlock and discount views. A
        // non-VIP user gets the "专属特权" (exclusive privileges) text and the "优惠解锁" (discount
        // unlock) button.
        if(userDetailP==null){
            phoneText.setText("立即登录");
            loginHintText.setVisibility(View.VISIBLE);
            return;
        }
        loginHintText.setVisibility(View.GONE);

        if(!TextUtils.isEmpty(userDetailP.getAvatar_url()))
            imageLoader.displayImage(userDetailP.getAvatar_url(),avatarImage);
        phoneText.setText(userDetailP.getNickname());

        if(userDetailP.isIs_vip()){
            functionOneText.setText("功能已解锁");
            unlockLayout.setVisibility(View.GONE);
            if(userDetailP.getVip_expire_at()>0)
                functionTwoText.setText("到期时间："+ DateUtil.formatDate(userDetailP.getVip_expire_at()));
            discountText.setVisibility(View.GONE);
        }else{
            functionOneText.setText("专属特权");
            unlockLayout.setVisibility(View.VISIBLE);
            discountText.setText("优惠解锁");
        }
    }

}
