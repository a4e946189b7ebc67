/*
 * Shows the detail page of one course package and lets the user buy it. initView reads the user id
 * from preferences and the course id from the launching intent, builds three tab titles and posts
 * a single detail request. The response fills the three fragments created in initView, which only
 * then join the ViewPager. The name, image and price from that response are passed on to the
 * payment screen by the buy button. A RefreshEvent from elsewhere in the app switches the button
 * to the bought state while the screen is alive.
 */
package com.talneren.rendaAccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.ViewPagerAdapter;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.CourseDetailEntity;
import com.talneren.event.RefreshEvent;
import com.talneren.fragment.CourseCatalogFragment;
import com.talneren.fragment.CourseCommentFragment;
import com.talneren.fragment.CourseIntroductionFragment;
import com.talneren.util.Address;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程组合的课程详情
 */

public class PackageCourseDetailActivity extends BaseActivity {

    private MagicIndicator magicIndicator;
    private ImageView detailImage;
    private TextView goBuy;
    private ViewPager viewPager;
    private List<Fragment> fragments;

    /**
     * Created in initView but given arguments and added to fragments only after a successful
     * detail response.
     */
    private CourseIntroductionFragment introductionFragment; //课程介绍
    private CourseCatalogFragment catalogFragment; //课程目录
    private CourseCommentFragment commentFragment; //课程评论
    /**
     * courseId comes from the intent extra "is_pay" and is also handed to the comment tab under
     * that same key.
     */
    private int userId, courseId;

    private String courseName, courseImageUrl;
    /**
     * Stays 0 until the detail response is parsed, so a purchase started before then carries price
     * 0.
     */
    private float currentPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views exist by the time the base class's
        // onCreate runs.
        setContentView(R.layout.activity_package_course_detail);
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so onRefreshEvent is only delivered while this
        // activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initView() {
        // Falls back to 0 when no id has been stored under the "id" key.
        userId = getSharedPreferences("userId", 0).getInt("id", 0);
        courseId = getIntent().getIntExtra("is_pay", 0);
        magicIndicator = (MagicIndicator) findViewById(R.id.pager_indicator);
        detailImage = (ImageView) findViewById(R.id.detail_image);
        goBuy = (TextView) findViewById(R.id.go_buy);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        fragments = new ArrayList<>();
        List<String> tabTitle = new ArrayList<>();
        introductionFragment = new CourseIntroductionFragment();
        catalogFragment = new CourseCatalogFragment();
        commentFragment = new CourseCommentFragment();
        // Three titles, matching the three fragments added in onSuccess in the same order, so tab
        // index equals page index.
        tabTitle.add("课程介绍");
        tabTitle.add("套餐目录");
        tabTitle.add("评价");
        initMagicIndicator(tabTitle);
        getDetail(userId, courseId);
    }

    @Override
    public void addOnClick() {
        findViewById(R.id.detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        goBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the label still reads "立即购买"; after onSuccess or onRefreshEvent
                // sets "已购买", taps do nothing.
                if (goBuy.getText().toString().equals("立即购买")) {
                    try {
                        Intent intent = new Intent(PackageCourseDetailActivity.this, Activity_Payment_Method.class);
                        intent.putExtra("user_Id", userId);
                        // The exam price is always sent as 0 from this screen, and is_package
                        // marks the order as a package purchase.
                        intent.putExtra("examPrice", 0);
                        intent.putExtra("currentPrice", currentPrice);
                        intent.putExtra("common_Id", courseId);
                        intent.putExtra("is_package", true);
                        intent.putExtra("course_name", courseName);
                        intent.putExtra("image_url", Address.IMAGE_NET + courseImageUrl);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(PackageCourseDetailActivity.this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void initMagicIndicator(List<String> titleList) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the tabs evenly across the indicator width instead of letting them
        // scroll.
        commonNavigator.setScrollPivotX(0.25f);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null title list yields no tabs rather than a crash.
                return titleList == null ? 0 : titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titleList.get(index));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_818B9A));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.home_blue));
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title jumps the pager to the same index, so titles and pages
                        // must stay in matching order.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // The underline is 2dp tall and sits 2dp above the bottom edge.
                indicator.setYOffset(UIUtil.dip2px(context, 2));
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setColors(getResources().getColor(R.color.home_blue));
                // The leading edge accelerates and the trailing edge decelerates with factor 2, so
                // the line stretches and then shrinks while moving between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binds page scroll events to the indicator; before the adapter is set in onSuccess there
        // are no pages to follow.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * POSTs userId and courseId to the detail address; the loading dialog covers the whole
     * request.
     */
    private void getDetail(int userId, int courseId) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("courseId", courseId);
        Log.i("wtf", "getDetail：" + Address.COURSE_DETAIL + "?" + params);
        client.post(Address.COURSE_DETAIL, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure only the dialog is closed; the pager stays without an adapter and no
                // message is shown.
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                dismissLoadingDialog();
                // Nothing is shown once the user has left the screen.
                if (!TextUtils.isEmpty(s) && !isFinishing()) {
                    try {
                        CourseDetailEntity entity = new Gson().fromJson(s, CourseDetailEntity.class);
                        // When the server reports failure nothing is filled in and the pager stays
                        // empty.
                        if (entity.isSuccess()) {
                            // isIsok true means the user already owns the package, so the button
                            // turns green with the bought label.
                            if (entity.getEntity().isIsok()) {
                                goBuy.setText("已购买");
                                goBuy.setBackgroundColor(getResources().getColor(R.color.color_5CC982));
                            }

                            courseName = entity.getEntity().getCourse().getName();
                            courseImageUrl = entity.getEntity().getCourse().getMobileLogo();
                            // The price arrives as a string, for example "99.00", which parses to
                            // 99.0f.
                            currentPrice = Float.parseFloat(entity.getEntity().getCourse().getCurrentprice());

                            Bundle introductionBundle = new Bundle();
                            // Arguments are set before the fragments are handed to the adapter,
                            // which is required because a fragment's arguments cannot be changed
                            // once it is attached.
                            introductionBundle.putParcelable("data", entity.getEntity().getCourse());
                            introductionFragment.setArguments(introductionBundle);
                            fragments.add(introductionFragment);

                            Bundle catalogBundle = new Bundle();
                            // The package list is cast to ArrayList so the Bundle can store it as
                            // parcelables.
                            catalogBundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) entity.getEntity().getCoursePackageList());
                            Log.i("wtf", "getCoursePackageList："+entity.getEntity().getCoursePackageList().size());
                            catalogFragment.setArguments(catalogBundle);
                            fragments.add(catalogFragment);

                            Bundle commentBundle = new Bundle();
                            commentBundle.putInt("is_pay", courseId);
                            commentFragment.setArguments(commentBundle);
                            fragments.add(commentFragment);

                            // A limit equal to the page count, here 3, keeps every tab alive, so
                            // switching tabs never recreates a fragment.
                            viewPager.setOffscreenPageLimit(fragments.size());
                            viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments));
                            // The header image uses the same mobile logo path that is sent to the
                            // payment screen, prefixed with the image host.
                            Glide.with(PackageCourseDetailActivity.this).load(Address.IMAGE_NET + entity.getEntity().getCourse().getMobileLogo())
                                    .into(detailImage);
                        }
                    } catch (JsonSyntaxException e) {
                        // Malformed JSON is only logged, which leaves the screen as it was before
                        // the response.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Runs on the main thread so the button can be changed directly. Any posted RefreshEvent marks
     * the package as bought, whatever the event holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        goBuy.setText("已购买");
        goBuy.setBackgroundColor(getResources().getColor(R.color.color_5CC982));
    }
}
