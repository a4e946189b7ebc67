/*
 * Shows a home screen with an auto-cycling banner pager above a paged course list, plus a
 * slide-out side menu, a search entry and QR scanning. initView finds the views, builds the side
 * menu and sizes the pager, then starts two requests. ImagePager loads the banner data, builds the
 * dots and downloads bitmaps on a worker thread, then sets the pager adapter and starts scoPic's
 * rotation loop. getLiveData posts for one page of courses and appends them to newCourseList.
 * Pull-down and the BroadCast receiver reset to page 1 and clear the list, pull-up asks for the
 * next page, and a tapped course goes to login or to isPurchase, which opens one of three screens
 * from the server's answer.
 */
package com.talneren.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.NewCourseAdapter;
import com.talneren.apliction.BaseFragment;
import com.talneren.entivity.EntityPublic;
import com.talneren.entivity.PublicEntity;
import com.talneren.imageloader.AsyncImageLoaders;
import com.talneren.rendaAccount.Activity_Child_Home;
import com.talneren.rendaAccount.Activity_CourseChoose;
import com.talneren.rendaAccount.Activity_Login;
import com.talneren.rendaAccount.Activity_Search;
import com.talneren.rendaAccount.CopyOfActivity_PlayVideo;
import com.talneren.rendaAccount.R;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpClientUtil;
import com.talneren.util.HttpManager;
import com.talneren.view.MeViewPager;
import com.talneren.view.NoScrollListView;
import com.slidingmenu.lib.SlidingMenu;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 首页
 */
public class Fragment_CourseCentre extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Root view inflated in getLayoutView; initView and ImagePager find every child view through
     * it, so it must be set before either runs.
     */
    private View viewone;
    private NewCourseAdapter adapterList;
    private ProgressDialog progressDialog;
    private AsyncHttpClient httpClient;
    private PullToRefreshScrollView scrollView;
    private NoScrollListView new_listView;
    private EntityPublic entityPublic;
    private LinearLayout slidingLayout;
    private LinearLayout searchLayout;
    /**
     * Read by the scoPic loop before each pass; once it is false it stays false, as no code sets
     * it back to true.
     */
    private boolean running = true; // 线程控制标记
    private Message msg;
    private TextView pagertext;
    private MeViewPager pager;
    private String bannerJson;
    /**
     * Dot views, one per banner URL, built in ImagePager and recolored in onPageScrolled; null
     * until the first banner response arrives.
     */
    private ImageView[] tips;// 圆点的集合
    /**
     * Advanced only by the scoPic thread and wrapped to 0 once it passes the last entry of
     * listPagerCourseId.
     */
    private int currentBannerIndex = 0; // 当前广告条索引
    /**
     * Holds full URLs, already prefixed with Address.IMAGE_NET, which the download thread reads in
     * order.
     */
    private List<String> imageUrlList; // 图片Url集合
    private List<String> bannerTitles;
    private BroadCast broadCast;
    private Intent intent;
    private ImageView scan_image;
    private LinearLayout home_search;
    private SlidingMenu slidingMenu;
    private List<EntityPublic> liveList;
    /**
     * Page last requested for the course list; reset to 1 on pull-down and by BroadCast, and
     * raised by one on pull-up.
     */
    private int currentPage = 1;
    List<Integer> pageIndexList = new ArrayList<Integer>();
    private List<EntityPublic> listPagerCourseId;
    /**
     * Gathers the courses from every getLiveData response; the NewCourseAdapter is built on this
     * same list, and onItemClick indexes into it by list position.
     */
    private List<EntityPublic> newCourseList;
    /**
     * Kept in a field so the dialog's positive button can still read it after onActivityResult has
     * returned.
     */
    private String scanResult;//扫描二维码获取到的网址
    /**
     * Page views that the PagerAdapter serves directly; filled by the banner download thread and
     * never cleared.
     */
    private List<ImageView> imageList = new ArrayList<ImageView>();
    /**
     * courseId and the price and purchase flags below are copied from the tapped course in
     * onItemClick and sent as extras by isPurchase.
     */
    private int courseId;
    private int userId;
    /**
     * Sell type of the last tapped course, set in onItemClick and read later in the isPurchase
     * callback to choose between the package screen and the course-choice screen.
     */
    private String type;
    private float currentPrice;//基础学年费用
    private float examPrice;//高考学年费用
    private boolean isHasBuyCourse;//是否购买基础课程费用
    private boolean isHasBuyExam;//是否购买高考课程费用
    /**
     * Set true by the banner download thread; onPullDownToRefresh calls ImagePager only while it
     * is false.
     */
    private boolean isBanner;
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 3:
                    pager.setAdapter(adapter);
                    scoPic();
                    break;
            }
        }

        ;
    };
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment, and setCurrentItem runs there rather than on the scoPic thread. Any
     * exception from the pager is swallowed.
     */
    Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                pager.setCurrentItem(msg.arg1);
            } catch (Exception e) {
            }
        }
    };
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            Looper.prepare();
            bannerJson = HttpManager.getStringContent(Address.BASE_IMAGER_URL);
            if (bannerJson != null) {
                handler.obtainMessage(5).sendToTarget();
            } else {
                handler.obtainMessage(2).sendToTarget();
            }
        }
    };

    /**
     * Inflates without attaching to the container and keeps the root in viewone for the lookups in
     * initView and ImagePager.
     */
    @Override
    public View getLayoutView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        viewone = inflater.inflate(R.layout.fragment_course_centre_new,
                container, false);
        return viewone;
    }

    /**
     * Reads the stored user id again on each resume, so a login made in another screen is seen
     * before the next item tap; 0 means no id is stored. The receiver is registered only on the
     * first resume, because broadCast stays non-null afterwards.
     */
    @Override
    public void onResume() {
        super.onResume();
        userId = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id", 0);
        if (broadCast == null) {
            broadCast = new BroadCast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("close");
            getActivity().registerReceiver(broadCast, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the banner thread of scoPic.
        running = false;
        // broadCast is non-null only if onResume registered it, so unregistering is skipped when
        // registration never happened.
        if (broadCast != null)
            getActivity().unregisterReceiver(broadCast);
    }

    /**
     * The HTTP client and all lists are created before ImagePager and getLiveData run, because
     * both use the client and their callbacks append to the lists. The searchLayout bar starts
     * hidden.
     */
    @Override
    public void initView() {
        httpClient = new AsyncHttpClient();
        progressDialog = new ProgressDialog(getActivity());
        imageUrlList = new ArrayList<String>();
        bannerTitles = new ArrayList<String>();
        listPagerCourseId = new ArrayList<EntityPublic>();
        newCourseList = new ArrayList<EntityPublic>();
        intent = new Intent();
        scan_image = (ImageView) viewone.findViewById(R.id.scan_image);
        slidingLayout = (LinearLayout) viewone.findViewById(R.id.slidingLayout);
        searchLayout = (LinearLayout) viewone.findViewById(R.id.searchLayout);
        searchLayout.setVisibility(View.GONE);
        home_search = (LinearLayout) viewone.findViewById(R.id.home_searchLayout);
        scrollView = ((PullToRefreshScrollView) viewone.findViewById(R.id.scrollview1));
        // Pull-down only at first; getLiveData widens this to BOTH once a response shows that more
        // pages remain.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pager = (MeViewPager) viewone.findViewById(R.id.page);
        pagertext = (TextView) viewone.findViewById(R.id.pagertext);
        new_listView = (NoScrollListView) viewone.findViewById(R.id.new_listView);
        initSlidingMenu();
        setPageLayout();
        ImagePager();
        userId = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id", 0);
        getLiveData(currentPage, "");
    }

    /**
     * Builds a left menu that opens only through toggle, because the touch mode above is
     * TOUCHMODE_NONE. Its width is the display height divided by 2.5 and cast to int: a display
     * 1920 pixels tall gives 768. The menu content is a SlidingMenuFragment, placed into
     * R.id.sliding_layout through a fragment transaction.
     */
    private void initSlidingMenu() {
        slidingMenu = new SlidingMenu(getActivity());
        slidingMenu.setMode(SlidingMenu.LEFT);// 从左侧滑出
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);// 滑动模式
        slidingMenu.setBehindScrollScale(0.35f);
        slidingMenu.setBehindOffsetRes(R.dimen.menu_offset_with);// 设置菜单宽度
        slidingMenu.setFadeEnabled(true);// 设置是否淡入淡出
        slidingMenu.setFadeDegree(0.3f);// 设置淡入淡出 的比例
        slidingMenu.setShadowWidth(5);// 设置阴影宽度
        slidingMenu.setShadowDrawable(R.drawable.ic_main_left_shadow);// 设置模式的阴影
        slidingMenu.setShadowWidthRes(R.dimen.x10);// 阴影宽度
        slidingMenu.setBehindWidth(((int) (getActivity().getWindowManager().getDefaultDisplay().getHeight() / 2.5)));// 设置slidingMenu的宽度
        slidingMenu.setMenu(R.layout.sliding_layout);
        slidingMenu.attachToActivity(getActivity(), SlidingMenu.SLIDING_CONTENT);
        FragmentManager fragmentManager = getFragmentManager();
        // 开启事务
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        SlidingMenuFragment slidingMenuFragment = new SlidingMenuFragment();
        fragmentTransaction.replace(R.id.sliding_layout, slidingMenuFragment);
        fragmentTransaction.commit();
    }

    /**
     * This fragment is passed as the listener for refresh, list item clicks, page changes and the
     * clicks on the menu, search and scan views; onClick has no case for searchLayout, so a click
     * there does nothing.
     */
    @Override
    public void addOnClick() {
        scrollView.setOnRefreshListener(this);
        new_listView.setOnItemClickListener(this);
        pager.setOnPageChangeListener(this);
        slidingLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        home_search.setOnClickListener(this);
        scan_image.setOnClickListener(this);
    }

    public void showMsg(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Does nothing for a null path. Otherwise it prefixes Address.IMAGE_NET, stores the full URL
     * as the view's tag and runs an AsyncImageLoaders task on that view.
     */
    public void initImages(String uri, ImageView imageView) {
        if (uri != null) {
            uri = Address.IMAGE_NET + uri;
            imageView.setTag(uri);
            new AsyncImageLoaders(getActivity(), null).execute(imageView);
        }
    }

    // 定时执行
    public void scoPic() {
        // Each call starts a new thread. Every pass posts the current index to mhandler, sleeps
        // five seconds, then advances, so with three banners the pager is sent 0, 1, 2, 0, 1 and
        // so on. The bound comes from listPagerCourseId, which holds one entry per banner. An
        // interrupted sleep is printed, and the loop goes on while running is true.
        new Thread(new Runnable() {
            public void run() {
                while (running) {
                    try {
                        msg = mhandler.obtainMessage();
                        msg.arg1 = currentBannerIndex;
                        mhandler.sendMessage(msg);
                        Thread.sleep(5 * 1000);
                        currentBannerIndex++;
                        if (currentBannerIndex > listPagerCourseId.size() - 1) {
                            currentBannerIndex = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    /**
     * Sizes the pager to the full screen width and half that height, a 2:1 box, so a screen 1080
     * pixels wide gives 1080 by 540.
     */
    private void setPageLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.height = width / 2;
        params.width = width;
        pager.setLayoutParams(params);
        pager.setMyContext(getActivity());
    }

    /**
     * The shared intent field is retargeted with setClass for each screen. The scan view starts
     * the capture activity for a result with request code 0, which onActivityResult handles; the
     * menu button opens or closes the side menu with animation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_searchLayout:
                intent.setClass(getActivity(), Activity_Search.class);
                startActivity(intent);
                break;
            case R.id.scan_image:
                intent.setClass(getActivity(), CaptureActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.slidingLayout:
                slidingMenu.toggle(true);// 切换菜单
                break;
        }
    }

    /**
     * Acts only on RESULT_OK and does not check the request code. The scanned text from the result
     * extra is shown in a dialog that cannot be cancelled; the positive button parses it as a Uri
     * and starts ACTION_VIEW, while the negative button only closes the dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity aty = getActivity();
        switch (resultCode) {
            case Activity.RESULT_OK:
                scanResult = data.getExtras().getString("result");
                new AlertDialog.Builder(getActivity())
                        .setTitle("访问连接")
                        .setIcon(android.R.drawable.ic_menu_help)
                        .setMessage("网址：" + scanResult)
                        .setCancelable(false)
                        .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri = Uri.parse(scanResult);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        }).setNegativeButton("取消", null).show();
                break;
        }
    }

    /**
     * Results are appended to newCourseList, so callers clear it before asking for page 1. userId
     * is read in initView and onResume and is 0 when no id is stored. type is sent only when it is non-empty.
     */
    public void getLiveData(int currentPage, String type) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("currentPage", currentPage);
        requestParams.put("userId", userId);
        if (!TextUtils.isEmpty(type)) {
            requestParams.put("type", type);
        }
        Log.i("lala", Address.COURSE_RECOMMEND + requestParams + "---data");
        // onStart shows the progress dialog. onFailure dismisses it and ends the refresh;
        // onSuccess dismisses it first, and ends the refresh only when the body is non-empty.
        httpClient.post(Address.COURSE_RECOMMEND, requestParams, new TextHttpResponseHandler() {
            public void onStart() {
                super.onStart();
                Constant.showProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                Constant.exitProgressDialog(progressDialog);
                if (!TextUtils.isEmpty(responseString)) {
                    Log.i("xm", responseString + "---data");
                    try {
                        PublicEntity publicEntity = JSON.parseObject(
                                responseString, PublicEntity.class);
                        String message = publicEntity.getMessage();
                        if (publicEntity.isSuccess()) {
                            EntityPublic entity = publicEntity.getEntity();
                            EntityPublic page = entity.getPage();
                            // Pull mode follows the response: a recommended list is fetched once
                            // and disables pulling, and otherwise pull-up is allowed only while
                            // pages remain. With totalPageSize 3, page 1 or 2 gives BOTH and page
                            // 3 gives pull-down only.
                            if (TextUtils.equals(type, "recommendCourse")) {
                                scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                            } else if (page.getTotalPageSize() <= currentPage) {
                                scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                scrollView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            List<EntityPublic> courseList = entity.getCourseList();
                            // Appending rather than replacing is what stacks pull-up pages under
                            // the earlier ones. The adapter is created once on newCourseList and
                            // later told of changes through notifyAdapter.
                            newCourseList.addAll(courseList);
                            if (adapterList == null) {
                                adapterList = new NewCourseAdapter(getActivity(), newCourseList);
                                new_listView.setAdapter(adapterList);
                            } else {
                                adapterList.notifyAdapter(newCourseList);
                            }
                        }
                        scrollView.onRefreshComplete();
                    } catch (Exception e) {
                        Constant.exitProgressDialog(progressDialog);
                        scrollView.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                Constant.exitProgressDialog(progressDialog);
                scrollView.onRefreshComplete();
            }
        });
    }

    /**
     * Fetches a bitmap synchronously through HttpClientUtil, so it is called only from the banner
     * download thread; a null URL returns null without a request.
     */
    public Bitmap loadImageDisplay(String urlStr) {
        return urlStr != null ? HttpClientUtil.getBitmap(urlStr) : null;
    }

    /**
     * GETs the banner list. On a success response it appends each banner, builds one dot per
     * collected URL in the diandian group with the first one highlighted, then downloads the
     * bitmaps on a worker thread. A failed request or a false success flag changes nothing and
     * leaves isBanner false, so the next pull-down tries again.
     */
    public void ImagePager() {
        System.out.println("获取广告条:" + Address.BASE_IMAGER_URL);
        httpClient.get(Address.BASE_IMAGER_URL, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                if (!TextUtils.isEmpty(responseString)) {
                    PublicEntity publicEntity = JSON.parseObject(responseString, PublicEntity.class);
                    if (publicEntity.isSuccess()) {
                        // The refresh animation is also ended here, not only in getLiveData.
                        scrollView.onRefreshComplete();
                        EntityPublic entity = publicEntity.getEntity();
                        List<EntityPublic> indexCenterBanner = entity.getIndexCenterBanner();
                        if (indexCenterBanner != null && !indexCenterBanner.isEmpty()) {
                            for (int i = 0; i < indexCenterBanner.size(); i++) {
                                // imageUrlList, bannerTitles and listPagerCourseId are filled at the
                                // same index i, so position n in each refers to the same banner.
                                // They are only appended to, never cleared.
                                imageUrlList.add(Address.IMAGE_NET + indexCenterBanner.get(i).getImagesUrl());
                                bannerTitles.add(indexCenterBanner.get(i).getTitle());
                                listPagerCourseId.add(indexCenterBanner.get(i));
                            }
                        }
                        ViewGroup group = (ViewGroup) viewone.findViewById(R.id.diandian);
                        // onPageScrolled later indexes tips by page position, so tips must have as
                        // many entries as there are banner pages.
                        tips = new ImageView[imageUrlList.size()];// 每张图片对应一个圆点
                        for (int i = 0; i < tips.length; i++) {
                            ImageView imageView = new ImageView(getActivity());
                            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
                            tips[i] = imageView;
                            if (i == 0) {
                                tips[0].setBackgroundResource(R.drawable.chooesbar);
                            } else {
                                tips[i].setBackgroundResource(R.drawable.nochooese);
                            }
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    new ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT));
                            layoutParams.leftMargin = 10;
                            layoutParams.rightMargin = 10;
                            group.addView(imageView, layoutParams);
                        }
                        // Bitmaps are fetched off the main thread. A failed download gets an empty
                        // page, so imageList stays in line with listPagerCourseId and the dots.
                        // isBanner is set as soon as this thread starts, so a pull-down refresh
                        // does not fetch the banners again. The activity is taken here, as
                        // getActivity() is null once the user has left the screen.
                        final Activity aty = getActivity();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                isBanner = true;
                                for (int i = 0; i < imageUrlList.size(); i++) {
                                    Bitmap bitmap = loadImageDisplay(imageUrlList.get(i));
                                    if (bitmap != null) {
                                        ImageView imageView = new ImageView(aty);
                                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                        imageView.setImageBitmap(bitmap);
                                        imageList.add(imageView);
                                    } else {
                                        imageList.add(new ImageView(aty));
                                    }
                                }
                                if (imageList != null) {
                                    aty.runOnUiThread(new Runnable() {//网络图片在子线程中获取，所以在此使用runOnUiThread方法更新界面
                                        @Override
                                        public void run() {
                                            // The adapter is set only after every bitmap has been
                                            // fetched, so getCount sees the whole imageList from
                                            // the start; scoPic then begins cycling.
                                            pager.setAdapter(adapter);
                                            scoPic();
                                        }
                                    });
                                } else {
                                    handler.obtainMessage(40)
                                            .sendToTarget();
                                }
                            }
                        }).start();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * Pages are the ImageViews prebuilt in imageList. instantiateItem adds the stored view to the
     * pager and returns that view as the key, and destroyItem removes the same view, so views are
     * reused and never inflated. isViewFromObject compares by identity, which works because the
     * key is the view itself.
     */
    private PagerAdapter adapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == (View) arg1;
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pagerView = imageList.get(position);
            ((ViewPager) container).addView(pagerView);
            return imageList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(imageList.get(position));
        }
    };

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Called again and again during a scroll with the position of the first page shown. That
     * position indexes both tips and listPagerCourseId, and the course id of the banner shown is
     * handed to the pager. Any failure is caught and printed, for example when tips is still null
     * before the banners load.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        try {

            for (int i = 0; i < tips.length; i++) {
                if (i == arg0) {
                    tips[i].setBackgroundResource(R.drawable.chooesbar);
                } else {
                    tips[i].setBackgroundResource(R.drawable.nochooese);
                }
            }
            if (listPagerCourseId.size() > 0) {
                pager.setCourseId(listPagerCourseId.get(arg0).getCourseId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    /**
     * type is read before the login check, so it is set even when the user is sent to log in. With
     * no stored id (0) the login screen opens. Otherwise the tapped course's id, its purchase
     * flags and its two prices are kept in fields, for isPurchase to send once the server answers.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        type = newCourseList.get(position).getSellType();
        switch (parent.getId()) {
            case R.id.new_listView: // 全部课程
                Log.e("tag", "全部课程");
                if (userId == 0) {
                    intent.setClass(getActivity(), Activity_Login.class);
                    startActivity(intent);
                } else {
                    courseId = newCourseList.get(position).getCourseId();
                    EntityPublic entityPublic = newCourseList.get(position);
                    isHasBuyCourse = entityPublic.isHasBuyCourse();
                    isHasBuyExam = entityPublic.isHasBuyExam();
                    examPrice = entityPublic.getExamPrice();
                    currentPrice = entityPublic.getCurrentPrice();
                    System.out.println("isHasBuyCourse:" + isHasBuyCourse + "    isHasBuyExam:" + isHasBuyExam + "   examPrice:" + examPrice + "    currentPrice:" + currentPrice);
                    isPurchase(userId, courseId);
                }
                break;
        }
    }

    /**
     * Posts userId and courseId and reads a JSON body with a boolean success and a boolean entity.
     * With success true, entity true opens Activity_Child_Home for a PACKAGE sell type and
     * Activity_CourseChoose for any other type, while entity false opens CopyOfActivity_PlayVideo.
     * Activity_Child_Home gets only courseId; the other two also get the purchase flags and
     * prices. A false success flag, a malformed body or a network failure opens nothing.
     */
    private void isPurchase(int userId, final int courseId) {
        RequestParams fromParams = new RequestParams();
        fromParams.put("userId", userId);
        fromParams.put("courseId", courseId);
        Log.i("lala", Address.ISPURCHASE + "?" + fromParams + "------");
        httpClient.post(Address.ISPURCHASE, fromParams, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                if (!TextUtils.isEmpty(arg2)) {
                    try {
                        JSONObject paramsJson = new JSONObject(arg2);
                        String massage = paramsJson.getString("message");
                        boolean success = paramsJson.getBoolean("success");
                        if (success) {
                            // entity is read as a plain boolean, not an object; getBoolean throws
                            // if it is missing or not a boolean, and the catch below then opens
                            // nothing.
                            boolean entity = paramsJson.getBoolean("entity");
                            if (entity) {
                                if (type.equals("PACKAGE")) {//合集课程
                                    intent.setClass(getActivity(), Activity_Child_Home.class);
                                    intent.putExtra("courseId", courseId);
                                    startActivity(intent);
                                } else {//非合集课程
                                    // courseId comes from the final parameter, while the flags and
                                    // prices are read from the fields at the moment the response
                                    // arrives.
                                    intent.setClass(getActivity(), Activity_CourseChoose.class);
                                    intent.putExtra("courseId", courseId);
                                    intent.putExtra("isHasBuyCourse", isHasBuyCourse);
                                    intent.putExtra("isHasBuyExam", isHasBuyExam);
                                    intent.putExtra("examPrice", examPrice);
                                    intent.putExtra("currentPrice", currentPrice);
                                    startActivity(intent);
                                }
                            } else {
                                intent.setClass(getActivity(), CopyOfActivity_PlayVideo.class);
                                intent.putExtra("courseId", courseId);
                                intent.putExtra("isHasBuyCourse", isHasBuyCourse);
                                intent.putExtra("isHasBuyExam", isHasBuyExam);
                                intent.putExtra("examPrice", examPrice);
                                intent.putExtra("currentPrice", currentPrice);
                                startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                  Throwable arg3) {

            }
        });
    }

    /**
     * Starts the course list again from page 1 with no type, so a recommended filter chosen from
     * the menu is dropped on pull-down. Banners are fetched again only if no download thread has
     * started.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        currentPage = 1;
        newCourseList.clear();
        if (!isBanner) {
            ImagePager();
        }
        getLiveData(currentPage, "");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Asks for the next page, whose results getLiveData appends with no type sent; pull-up is
        // enabled only when the last response showed more pages.
        currentPage++;
        getLiveData(currentPage, "");
    }

    /**
     * Handles the close action registered in onResume. It always closes the side menu without
     * animation, then reloads from page 1: with type recommendCourse when courseType is
     * recommendCourse, and with no type when it is allCourse. Any other or missing courseType only
     * closes the menu.
     */
    class BroadCast extends BroadcastReceiver {
        String courseType;//{recommendCourse:推荐课程,allCourse:全部课程}

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            courseType = intent.getStringExtra("courseType");//{recommendCourse:推荐课程,allCourse:全部课程}
            if ("close".equals(action)) {
                slidingMenu.toggle(false);
                if (!TextUtils.isEmpty(courseType) && TextUtils.equals(courseType, "recommendCourse")) {
                    newCourseList.clear();
                    currentPage = 1;
                    getLiveData(currentPage, "recommendCourse");
                } else if (!TextUtils.isEmpty(courseType) && TextUtils.equals(courseType, "allCourse")) {
                    newCourseList.clear();
                    currentPage = 1;
                    getLiveData(currentPage, "");
                }
            }
        }
    }
}
