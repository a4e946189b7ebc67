/*
 * Builds the app's home page: a subject menu, a banner, and rows of live sessions, packaged
 * classes and video courses, all filled by one POST per load. getLayoutView inflates rootView and
 * registers with EventBus, and initView, which reads from rootView, needs it to have run first.
 * initView reads the subject and user from preferences, sets up the lists, the sliding menu and
 * their click handlers, and starts the first load. Pull-to-refresh and an UpdateHomeEvent both
 * reload through getData, and onResume refreshes the user id those loads and item taps use. Header
 * buttons open filtered course lists, other tabs, a QR scanner or the official-account QR dialog.
 */
package com.talneren.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.live.LiveDetailsActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.HomeClassAdapter;
import com.talneren.adapter.HomeCourseAdapter;
import com.talneren.adapter.HomeLiveAdapter;
import com.talneren.apliction.BaseFragment;
import com.talneren.apliction.RenDaApplication;
import com.talneren.entivity.HomeEntity;
import com.talneren.entivity.QREntity;
import com.talneren.event.UpdateHomeEvent;
import com.talneren.rendaAccount.Activity_Feedback;
import com.talneren.rendaAccount.Activity_Login;
import com.talneren.rendaAccount.Activity_Tabs;
import com.talneren.rendaAccount.CopyOfActivity_PlayVideo;
import com.talneren.rendaAccount.CourseListActivity;
import com.talneren.rendaAccount.PackageCourseDetailActivity;
import com.talneren.rendaAccount.R;
import com.talneren.rendaAccount.SystemMessageActivity;
import com.talneren.util.Address;
import com.talneren.util.GlideImageLoader;
import com.slidingmenu.lib.SlidingMenu;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新首页
 *
 */
public class HomeNewFragment extends BaseFragment {

    private SlidingMenu slidingMenu;
    private TextView mHomeMenu;
    private TextView mHomeCourse;
    private TextView mHomeExam;
    private TextView mHomeFree;
    private TextView mHomeQa;
    private ImageView mHomeWechat;
    private ImageView mHomeQr;
    private ImageView mHomeMsg;
    private Banner mHomeBanner;
    private RecyclerView mHomeLiveListView;
    private TextView mHomeLiveMore;
    private RecyclerView mHomeClassListView;
    private TextView mHomeClassMore;
    private RecyclerView mHomeCourseListView;
    private TextView mHomeCourseMore;
    private SwipeRefreshLayout mHomeRefresh;
    private String subjectName;
    private int subjectId;
    private int userId;
    private View rootView;
    private HomeLiveAdapter liveAdapter;
    private HomeClassAdapter classAdapter;
    private List<String> imageUrl;
    private HomeCourseAdapter courseAdapter;

    @Override
    public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_home, container, false);
        // Each view registers once here and unregisters in onDestroyView; EventBus throws if the
        // same object registers twice without unregistering in between.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void initView() {
        mHomeMenu = (TextView) rootView.findViewById(R.id.home_menu);
        mHomeCourse = (TextView) rootView.findViewById(R.id.home_course);
        mHomeExam = (TextView) rootView.findViewById(R.id.home_exam);
        mHomeFree = (TextView) rootView.findViewById(R.id.home_free);
        mHomeQa = (TextView) rootView.findViewById(R.id.home_qa);
        mHomeLiveMore = (TextView) rootView.findViewById(R.id.home_live_more);
        mHomeClassMore = (TextView) rootView.findViewById(R.id.home_class_more);
        mHomeCourseMore = (TextView) rootView.findViewById(R.id.home_course_more);
        mHomeWechat = (ImageView) rootView.findViewById(R.id.home_wechat);
        mHomeQr = (ImageView) rootView.findViewById(R.id.home_qr);
        mHomeMsg = (ImageView) rootView.findViewById(R.id.home_msg);
        mHomeBanner = (Banner) rootView.findViewById(R.id.home_banner);
        mHomeLiveListView = (RecyclerView) rootView.findViewById(R.id.home_live_list_view);
        mHomeClassListView = (RecyclerView) rootView.findViewById(R.id.home_class_list_view);
        mHomeCourseListView = (RecyclerView) rootView.findViewById(R.id.home_course_list_view);
        mHomeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.home_refresh);
        // Subject and user are read once per view. "s_id" and "id" default to 0, and a userId of 0
        // is what the item click handlers treat as logged out. onResume reads the user again, so a
        // login made later is seen when the page comes back.
        subjectName = RenDaApplication.getInstance().spUtil.getString("s_name", "人大职教学苑");
        subjectId = RenDaApplication.getInstance().spUtil.getInt("s_id", 0);
        userId = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id", 0);
        mHomeMenu.setText(subjectName);
        // A new, empty list per view. getData fills the banner only while this list is empty, so
        // each new view shows the banner from its first successful load.
        imageUrl = new ArrayList<>();
        mHomeLiveListView.setNestedScrollingEnabled(false);
        mHomeClassListView.setNestedScrollingEnabled(false);
        mHomeCourseListView.setNestedScrollingEnabled(false);
        // The lists keep their size when adapter contents change, which lets RecyclerView skip a
        // relayout on each setNewData.
        mHomeLiveListView.setHasFixedSize(true);
        mHomeClassListView.setHasFixedSize(true);
        mHomeCourseListView.setHasFixedSize(true);
        // Live sessions scroll sideways in one row, packages sit in a two-column grid and courses
        // run in a vertical list.
        mHomeLiveListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mHomeClassListView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mHomeCourseListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The menu is attached to the activity before data loads, so the subject button works
        // while the page is still loading.
        initSlidingMenu();
        liveAdapter = new HomeLiveAdapter();
        mHomeLiveListView.setAdapter(liveAdapter);
        classAdapter = new HomeClassAdapter();
        mHomeClassListView.setAdapter(classAdapter);
        courseAdapter = new HomeCourseAdapter();
        mHomeCourseListView.setAdapter(courseAdapter);
        // The dialog shown here is closed by either getData callback.
        showLoadingDialog();
        getData(subjectId, userId);
        mHomeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Uses the fields as they are now, so a subject picked from the menu or a login
                // seen in onResume takes effect on the next pull.
                getData(subjectId, userId);
            }
        });
        liveAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // A tap while logged out opens login instead of the item; the item screen is not
                // opened afterwards.
                if (userId == 0) {
                    intent.setClass(getActivity(), Activity_Login.class);
                    getActivity().startActivity(intent);
                } else {
                    HomeEntity.EntityBean.LiveBean item = (HomeEntity.EntityBean.LiveBean) adapter.getItem(position);
                    if (item != null) {
                        intent.setClass(getActivity(), LiveDetailsActivity.class);
                        // The live screen gets the session id and its play status, both read from
                        // the tapped item.
                        intent.putExtra("courseId", item.getId());
                        intent.putExtra("status", item.getLivePlayStatu());
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
        classAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                if (userId == 0) {
                    intent.setClass(getActivity(), Activity_Login.class);
                    startActivity(intent);
                } else {
                    HomeEntity.EntityBean.PackageBean item = (HomeEntity.EntityBean.PackageBean) adapter.getItem(position);
                    if (item != null) {
                        intent.setClass(getActivity(), PackageCourseDetailActivity.class);
                        // The package id travels under the key "is_pay"; the receiving screen
                        // looks it up by that exact key.
                        intent.putExtra("is_pay", item.getId());
                        startActivity(intent);
                    }
                }
            }
        });
        courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                if (userId == 0) {
                    intent.setClass(getActivity(), Activity_Login.class);
                    startActivity(intent);
                } else {
                    HomeEntity.EntityBean.CourseBean item = (HomeEntity.EntityBean.CourseBean) adapter.getItem(position);
                    if (item != null) {
                        intent.setClass(getActivity(), CopyOfActivity_PlayVideo.class);
                        intent.putExtra("courseId", item.getId());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void addOnClick() {
        // All header buttons share this fragment as listener, and onClick tells them apart by view
        // id.
        mHomeClassMore.setOnClickListener(this);
        mHomeMenu.setOnClickListener(this);
        mHomeWechat.setOnClickListener(this);
        mHomeCourseMore.setOnClickListener(this);
        mHomeCourse.setOnClickListener(this);
        mHomeFree.setOnClickListener(this);
        mHomeQa.setOnClickListener(this);
        mHomeExam.setOnClickListener(this);
        mHomeLiveMore.setOnClickListener(this);
        mHomeMsg.setOnClickListener(this);
        mHomeQr.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
            // Every CourseListActivity launch passes the current subject and a title. They differ
            // in the filter: PACKAGE for the class list, COURSE for the video list, is_pay 0 for
            // the free list, and none for the plain course button.
            case R.id.home_course:
                intent = new Intent(getActivity(), CourseListActivity.class);
                intent.putExtra("s_id", subjectId);
                intent.putExtra("s_name", "课程");
                startActivity(intent);
                break;
            case R.id.home_class_more:
                intent = new Intent(getActivity(), CourseListActivity.class);
                intent.putExtra("sell_type", "PACKAGE");
                intent.putExtra("s_id", subjectId);
                intent.putExtra("s_name", "系统班");
                startActivity(intent);
                break;
            case R.id.home_course_more:
                intent = new Intent(getActivity(), CourseListActivity.class);
                intent.putExtra("sell_type", "COURSE");
                intent.putExtra("s_id", subjectId);
                intent.putExtra("s_name", "视频课");
                startActivity(intent);
                break;
            case R.id.home_exam:
                ((Activity_Tabs) getActivity()).goExamMain();
                break;
            case R.id.home_free:
                intent = new Intent(getActivity(), CourseListActivity.class);
                intent.putExtra("s_id", subjectId);
                intent.putExtra("is_pay", 0);
                intent.putExtra("s_name", "免费");
                startActivity(intent);
                break;
            case R.id.home_live_more:
                ((Activity_Tabs) getActivity()).goLiveMain();
                break;
            case R.id.home_menu:
                // The menu's touch mode is NONE, so this toggle is the only way the user can open
                // it.
                slidingMenu.toggle(true);
                break;
            case R.id.home_msg:
                startActivity(new Intent(getActivity(), SystemMessageActivity.class));
                break;
            case R.id.home_qa:
                startActivity(new Intent(getActivity(), Activity_Feedback.class));
                break;
            case R.id.home_qr:
                // The request code is 0, and onActivityResult does not check it, so any OK result
                // with a "result" extra takes the scan path.
                startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 0);
                break;
            case R.id.home_wechat:
                showQrCode();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is handled; a cancelled scan shows nothing. data and its extras must
        // be present on OK.
        if (resultCode == getActivity().RESULT_OK) {
            Bundle bundle = data.getExtras();
            final String scanResult = bundle.getString("result");
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            // The scanned text is shown as an address, and it is opened only after the user
            // presses the positive button; cancel just closes the dialog.
            dialog.setTitle("访问连接").setIcon(android.R.drawable.ic_menu_help).setMessage("网址：" + scanResult)
                    .setCancelable(false).setPositiveButton("好的", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Uri.parse does not validate the text, and the system picks which app opens
                    // it.
                    Uri uri = Uri.parse(scanResult);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }).
                    setNegativeButton("取消", null).show();
        }
    }

    /**
     * The request posts subjectId and userId. Both callbacks end the loading dialog and the
     * refresh spinner, which clears every caller: first load, pull-to-refresh and subject change.
     * A reply that comes after the fragment has left its activity is dropped.
     * An empty body or malformed JSON leaves the lists as they were. A JsonSyntaxException is
     * caught and only printed.
     */
    private void getData(int subjectId, int userId) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("subjectId", subjectId);
        params.put("userId", userId);
        // Logs the endpoint with the encoded parameters, e.g. subjectId=12&userId=0 for a user who
        // is not logged in.
        Log.i("wtf", "new home：" + Address.NEW_HOME + "?" + params);
        client.post(Address.NEW_HOME, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                if (!isAdded()) {
                    return;
                }
                dismissLoadingDialog();
                mHomeRefresh.setRefreshing(false);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (!isAdded()) {
                    return;
                }
                dismissLoadingDialog();
                mHomeRefresh.setRefreshing(false);
                if (!TextUtils.isEmpty(s)) {
                    try {
                        HomeEntity homeEntity = new Gson().fromJson(s, HomeEntity.class);
                        // A reply with success false shows the server's message and changes
                        // nothing; a null entity also changes nothing.
                        if (homeEntity.isSuccess()) {
                            if (homeEntity.getEntity() != null) {
                                // setNewData replaces each list's contents instead of appending,
                                // so a refresh never duplicates rows.
                                liveAdapter.setNewData(homeEntity.getEntity().getLive());
                                classAdapter.setNewData(homeEntity.getEntity().getPackages());
                                courseAdapter.setNewData(homeEntity.getEntity().getCourse());
                                //开始设置banner数据
                                if (imageUrl.isEmpty()) {
                                    // Every center-banner image path is prefixed with IMAGE_NET.
                                    // Example: three paths on the first load give three full URLs
                                    // and start the banner; later refreshes find the list
                                    // non-empty and leave the banner as it is.
                                    for (HomeEntity.EntityBean.BannerBean.IndexCenterBannerBean indexCenterBannerBean : homeEntity.getEntity().getBanner().getIndexCenterBanner()) {
                                        imageUrl.add(Address.IMAGE_NET + indexCenterBannerBean.getImagesUrl());
                                    }
                                    startBanner(imageUrl);
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), homeEntity.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //获取公众号二维码
    private void showQrCode() {
        // The loading dialog opens in onStart and closes in either callback, unless the fragment has
        // left its activity by then. Only the first returned image is shown. A null or empty
        // entity list produces the "no QR code" toast instead.
        new AsyncHttpClient().post(Address.HOME_QR_CODE, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                if (!isAdded()) {
                    return;
                }
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s) {
                if (!isAdded()) {
                    return;
                }
                dismissLoadingDialog();
                if (!TextUtils.isEmpty(s)) {
                    try {
                        QREntity qrEntity = new Gson().fromJson(s, QREntity.class);
                        if (qrEntity.isSuccess()) {
                            // A null or empty list goes to the toast; otherwise only entry 0
                            // becomes the dialog image.
                            if (qrEntity.getEntity() != null && !qrEntity.getEntity().isEmpty()) {
                                QrDialogFragment dialog = new QrDialogFragment();
                                // The server returns a relative path, so the image host prefix is
                                // added here.
                                dialog.setImageUrl(Address.IMAGE_NET + qrEntity.getEntity().get(0).getImagesUrl());
                                dialog.show(getFragmentManager(), "QrDialogFragment");
                            } else {
                                Toast.makeText(getActivity(), "暂无公众号二维码", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), qrEntity.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //监听修改学科
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateHomeEvent(UpdateHomeEvent updateHomeEvent) {
        // Stores the new subject so that a later initView starts on it; p_id and is_select are
        // written alongside.
        RenDaApplication.getInstance().spUtil.putInt("s_id", updateHomeEvent.getSubjectId());
        RenDaApplication.getInstance().spUtil.putInt("p_id", updateHomeEvent.getParentId());
        RenDaApplication.getInstance().spUtil.putString("s_name", updateHomeEvent.getSubjectName());
        RenDaApplication.getInstance().spUtil.putBoolean("is_select", false);
        subjectId = updateHomeEvent.getSubjectId();
        subjectName = updateHomeEvent.getSubjectName();
        // Toggles without animation; when the event comes from a pick made in the open menu, this
        // closes it.
        slidingMenu.toggle(false);
        mHomeMenu.setText(updateHomeEvent.getSubjectName());
        // Reloads for the new subject with the current user, under a loading dialog that getData
        // closes.
        showLoadingDialog();
        getData(subjectId, userId);
    }

    /**
     * 初始化菜单
     */
    private void initSlidingMenu() {
        slidingMenu = new SlidingMenu(getActivity());
        slidingMenu.setMode(SlidingMenu.LEFT);
        // Swipes on the content do not open the menu.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        slidingMenu.setBehindScrollScale(0.35f);
        slidingMenu.setBehindOffsetRes(R.dimen.menu_offset_with);
        slidingMenu.setFadeEnabled(true);
        slidingMenu.setFadeDegree(0.3f);
        slidingMenu.setShadowWidth(5);
        slidingMenu.setShadowDrawable(R.drawable.ic_main_left_shadow);
        slidingMenu.setShadowWidthRes(R.dimen.x10);
        // Width is a share of screen height: on a 1920-pixel-tall display, 1920 / 2.5 = 768
        // pixels.
        slidingMenu.setBehindWidth((int) (getActivity().getWindowManager().getDefaultDisplay().getHeight() / 2.5));

        // 设置slidingmenu的layout
        slidingMenu.setMenu(R.layout.sliding_layout);
        // SLIDING_CONTENT slides the activity's content area while the menu is shown.
        slidingMenu.attachToActivity(getActivity(), SlidingMenu.SLIDING_CONTENT);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // replace clears whatever sits in that container, so building the view again does not
        // stack a second menu fragment there.
        fragmentTransaction.replace(R.id.sliding_layout, new SlidingMenuFragment());
        fragmentTransaction.commit();
    }

    //设置banner
    private void startBanner(List<String> urls) {
        mHomeBanner.setBannerStyle(1);
        mHomeBanner.setIndicatorGravity(6);
        mHomeBanner.setImageLoader(new GlideImageLoader());
        // Each slide stays for 3000 ms before autoplay moves on.
        mHomeBanner.setDelayTime(3000);
        // The click listener is empty, so tapping a slide does nothing.
        mHomeBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });
        // Images must be set before start, which builds the slides from this list.
        mHomeBanner.setImages(urls);
        mHomeBanner.start();
    }

    /**
     * Autoplay stops while the fragment is paused and restarts on resume, which also reads the
     * user id again. The null check covers calls made before initView has set the banner.
     */
    @Override
    public void onPause() {
        super.onPause();
        // The banner field is still null if the fragment pauses before initView has run.
        if (mHomeBanner != null) {
            mHomeBanner.stopAutoPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        userId = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id", 0);
        if (mHomeBanner != null) {
            mHomeBanner.startAutoPlay();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in getLayoutView, so events stop reaching a fragment whose
        // view is gone.
        EventBus.getDefault().unregister(this);
    }

}
