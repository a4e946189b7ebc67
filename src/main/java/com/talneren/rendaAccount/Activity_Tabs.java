/*
 * Runs the app's main screen: a four-page ViewPager kept in step with a RadioGroup tab bar, so
 * swiping checks the matching button and checking a button moves the pager. onCreate stores the
 * activity in a static field for getInstance and starts a version check. initView builds the pages
 * and requests the course-group list, and the first entry of each group is cached in preferences.
 * A receiver registered in onResume and released in onDestroy lets broadcasts switch pages. The
 * back key asks for confirmation; if confirmed, the activity saves data, clears stored user info
 * and ends the process.
 */
package com.talneren.rendaAccount;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.apliction.BaseActivity;
import com.talneren.apliction.RenDaApplication;
import com.talneren.database.DataSet;
import com.talneren.entivity.EntityPublic;
import com.talneren.entivity.PublicEntity;
import com.talneren.fragment.ExamMainFragment;
import com.talneren.fragment.Fragment_LiveCourse;
import com.talneren.fragment.HomeNewFragment;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * addOnClick registers this activity as both the pager's page-change listener and the group's
 * checked-change listener, so onPageSelected and onCheckedChanged below are those listeners'
 * callbacks.
 */
public class Activity_Tabs extends BaseActivity {
    // 课程列表获取
    private List<EntityPublic> entityPublic1;
    /**
     * entityPublic1 through entityPublic6 each collect one of the six groups returned by
     * getAppChildCourse; only index 0 of each is read, when its id and key are written to
     * preferences.
     */
    private List<EntityPublic> entityPublic2;
    private List<EntityPublic> entityPublic3;
    private List<EntityPublic> entityPublic4;
    private List<EntityPublic> entityPublic5;
    private List<EntityPublic> entityPublic6;

    private RadioGroup radioGroup;
    private ViewPager viewPager;
    private AsyncHttpClient httpClient;
    /**
     * The order in which initView fills this list fixes the page indices: 0 home, 1 live course, 2
     * exam, 3 Activity_Four. onPageSelected, onCheckedChanged, the receiver and goExamMain all
     * rely on these positions.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    /**
     * Read from the userId preference file under key id; 0, the default when nothing is stored, is
     * treated as logged out.
     */
    private int userId;
    private RadioButton courseCentreButton, liveButton, myCourseButton, myButton;
    private Intent intent;
    private myReceiver myReceiver;
    private LayoutInflater inflater;
    private Dialog dialog;
    private PackageManager manager;
    private PackageInfo info;
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle arg0) {
        setContentView(R.layout.activity_tabsmenu);
        super.onCreate(arg0);
        activity_Tabs = this;
        // The version check runs on each creation of this activity.
        getUpgradeInfo();
    }

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the activity being
     * destroyed, so a newer instance is not wiped by an older one.
     */
    private static Activity_Tabs activity_Tabs;

    public static Activity_Tabs getInstance() {
        if (activity_Tabs == null) {
            activity_Tabs = new Activity_Tabs();
        }
        return activity_Tabs;
    }

    @Override
    public void initView() {
        intent = new Intent();
        httpClient = new AsyncHttpClient();
        entityPublic1 = new ArrayList<EntityPublic>();
        entityPublic2 = new ArrayList<EntityPublic>();
        entityPublic3 = new ArrayList<EntityPublic>();
        entityPublic4 = new ArrayList<EntityPublic>();
        entityPublic5 = new ArrayList<EntityPublic>();
        entityPublic6 = new ArrayList<EntityPublic>();
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        fragmentList.add(new HomeNewFragment());
        fragmentList.add(new Fragment_LiveCourse());
        fragmentList.add(new ExamMainFragment());
        fragmentList.add(new Activity_Four());
        // The limit equals the page count (4), so every page stays loaded instead of being rebuilt
        // when the user swipes away and back.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        courseCentreButton = (RadioButton) findViewById(R.id.courseCentreButton);
        liveButton = (RadioButton) findViewById(R.id.liveButton);

        myCourseButton = (RadioButton) findViewById(R.id.myCourseButton);
        myButton = (RadioButton) findViewById(R.id.myButton);
        viewPager.setAdapter(new Myadapter(getSupportFragmentManager()));
        getAppChildCourse();
    }

    @Override
    public void addOnClick() {
        viewPager.setOnPageChangeListener(this);
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getSharedPreferences("userId",
                MODE_PRIVATE);
        // Re-read on each resume so a login or logout done on another screen is seen here.
        userId = sharedPreferences.getInt("id", 0);
        // The null check keeps the receiver from being registered twice on repeated resumes; it is
        // unregistered in onDestroy.
        if (myReceiver == null) {
            myReceiver = new myReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("live_more");
            intentFilter.addAction("shouye");
            intentFilter.addAction("back");
            registerReceiver(myReceiver, intentFilter);
        }
    }

    /**
     * Maps broadcast actions to pages.
     */
    class myReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent1) {
            String action = intent1.getAction();
            // For a guangbo action the pager moves to page 1 and an aPageGetData broadcast goes
            // out with a data extra derived from the name extra. 0, 1 and 2 pass through
            // unchanged; any other value, including the -1 default when the extra is absent,
            // becomes 3.
            if (action.equals("guangbo")) {
                viewPager.setCurrentItem(1);
                Intent intent2 = new Intent();
                intent2.setAction("aPageGetData");
                int i = intent1.getIntExtra("name", -1);
                if (i == 0) {
                    intent2.putExtra("data", 0);
                    sendBroadcast(intent2);
                } else if (i == 1) {
                    intent2.putExtra("data", 1);
                    sendBroadcast(intent2);
                } else if (i == 2) {
                    intent2.putExtra("data", 2);
                    sendBroadcast(intent2);
                } else {
                    intent2.putExtra("data", 3);
                    sendBroadcast(intent2);
                }
            } else if (action.equals("shouye")) {
                // shouye and back both return to page 0, and live_more goes to page 1.
                viewPager.setCurrentItem(0);
            } else if (action.equals("back")) {
                viewPager.setCurrentItem(0);
            } else if (action.equals("live_more")) {
                viewPager.setCurrentItem(1);
            }
        }
    }

    ;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
        // Clears the static reference only if it is still this instance.
        if (activity_Tabs == this) {
            activity_Tabs = null;
        }
    }

    /**
     * Returns the prebuilt instances from fragmentList rather than creating fragments, so the
     * pager and the activity share the same fragment objects.
     */
    class Myadapter extends FragmentPagerAdapter {
        public Myadapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragmentList.get(arg0);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        // Mirrors the pager into the tab bar: pages 0 to 3 check the course-centre, live,
        // my-course and my buttons. Any other index leaves the bar unchanged.
        switch (arg0) {
            case 0:
                courseCentreButton.setChecked(true);
                break;
            case 1:
                liveButton.setChecked(true);
                break;
            case 2:
                myCourseButton.setChecked(true);
                break;
            case 3:
                myButton.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Moves the pager to the checked button's page and re-checks that button. The my-course
        // tab is gated by the login and major checks below, and can bounce the user back to page
        // 0.
        switch (checkedId) {
            case R.id.courseCentreButton:
                viewPager.setCurrentItem(0);
                courseCentreButton.setChecked(true);
                break;
            case R.id.liveButton:
                viewPager.setCurrentItem(1);
                liveButton.setChecked(true);
                break;
            case R.id.myButton:
                viewPager.setCurrentItem(3);
                myButton.setChecked(true);
                break;
            case R.id.myCourseButton:
                // The user id is read again here rather than trusting the field, so a login made
                // since the last resume is honoured.
                SharedPreferences sharedPreferences = getSharedPreferences("userId", MODE_PRIVATE);
                userId = sharedPreferences.getInt("id", 0);
                // With no stored user id, the login screen opens and the bar falls back to page 0,
                // so my-course is not left selected.
                if (userId == 0) {
                    intent.setClass(this, Activity_Login.class);
                    startActivity(intent);
                    //返回到主页
                    viewPager.setCurrentItem(0);
                    courseCentreButton.setChecked(true);
                } else {
                    // An s_id of 0 in the application's spUtil means no major is stored. A toast
                    // asks the user to choose one, and the tab snaps back to page 0.
                    if (RenDaApplication.getInstance().spUtil.getInt("s_id", 0) == 0) {
                        Toast.makeText(this, "请选择专业", Toast.LENGTH_SHORT).show();
                        //返回到主页
                        viewPager.setCurrentItem(0);
                        courseCentreButton.setChecked(true);
                    } else {
                        // When is_select is false, SelectMajorActivity is launched with request
                        // code 1, but the pager still moves to page 2 at once. onActivityResult
                        // later sends it back to page 0 if that screen returns RESULT_OK.
                        if (!RenDaApplication.getInstance().spUtil.getBoolean("is_select", false)) {
                            startActivityForResult(new Intent(this, SelectMajorActivity.class), 1);
                        }
                        viewPager.setCurrentItem(2);
                        myCourseButton.setChecked(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is acted on, which matches the SelectMajorActivity
        // launch from the my-course tab. Any other result leaves the current page as it is.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            //切换到课程首页
            viewPager.setCurrentItem(0);
            courseCentreButton.setChecked(true);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only a back key-down is intercepted: it shows the exit dialog and returns true, so the
        // event never reaches super. Every other key and action, including the back key-up, goes
        // to the default dispatch.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        inflater = LayoutInflater.from(this);
                        View view = inflater.inflate(R.layout.dialog_show, null);
                        WindowManager wm2 = (WindowManager) this
                                .getSystemService(Context.WINDOW_SERVICE);
                        int width2 = wm2.getDefaultDisplay().getWidth();
                        // The dialog is two thirds of the screen width, with integer division done
                        // first: 1080 gives 360 * 2 = 720, and 1000 gives 333 * 2 = 666.
                        int width = (width2 / 3) * 2;

                        LinearLayout.LayoutParams linear = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        linear.width = width;
                        view.setLayoutParams(linear);
                        // A new Dialog is built on each back press and stored in the dialog field,
                        // which both button handlers cancel.
                        dialog = new Dialog(this, R.style.custom_dialog);
                        dialog.setContentView(view);

                        dialog.show();
                        Button btnOk4 = (Button) view.findViewById(R.id.dialogbtnsure);//确定
                        TextView text1 = (TextView) view.findViewById(R.id.textmessage);
                        text1.setText("确定要退出吗?");
                        TextView text2 = (TextView) view.findViewById(R.id.texttitles);
                        text2.setText("温馨提示");
                        btnOk4.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // The confirm path runs in this order: save DataSet, report usage
                                // with the screen size, stop the service, blank the saved user
                                // name and id, bring the home screen forward, then end the
                                // process.
                                DataSet.saveData();
                                int userId = Constant.getSharedPreferencesUserId(Activity_Tabs.this, "userId", 0,
                                        "id", 0);
                                boolean flag = HttpManager
                                        .isNetworkAvailable(Activity_Tabs.this);
                                // The usage report is skipped when no user id is stored (0) or
                                // when no network is available.
                                if (userId != 0 && flag) {
                                    Constant.upData(Activity_Tabs.this, userId, Constant.getPhoneType(), Constant.getPhoneBrand(), 2, getPhoneSize());
                                }

                                Intent intent1 = new Intent();
                                intent1.setAction("com.education268.action.MY_SERVICE");
                                // Scoping the action intent to this app's package makes it
                                // explicit, which newer Android versions require for service
                                // intents.
                                intent1.setPackage(getPackageName());

                                stopService(intent1);

                                // The UserInfo entries are overwritten with empty strings rather
                                // than removed. The separate userId file that onResume reads is
                                // not changed here.
                                SharedPreferences.Editor edi = getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit();
                                edi.putString("userId", "");
                                edi.putString("userName", "");
                                edi.commit();

                                // 真正退出应用程序
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Activity_Tabs.this.startActivity(intent);
                                System.exit(0);
                                dialog.cancel();
                            }
                        });

                        Button btnNo = (Button) view.findViewById(R.id.dialogbtncancle);//取消
                        btnNo.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                            }
                        });
                        return true;
                }
                break;
            case KeyEvent.ACTION_UP:
                break;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Joins the default display's width and height with an asterisk, for example 1080*1920; the
     * exit report sends this string.
     */
    public String getPhoneSize() {
        WindowManager wm = this.getWindowManager();
        StringBuilder sb = new StringBuilder();
        sb.append(wm.getDefaultDisplay().getWidth());
        sb.append("*");
        sb.append(wm.getDefaultDisplay().getHeight());
        return sb.toString();
    }

    /**
     * 检查软件更新
     */
    private void getUpgradeInfo() {
        progressDialog = new ProgressDialog(this);

        // The installed package info is read first so that the success callback can compare
        // against its versionName. If the lookup throws, the stack trace is printed and info keeps
        // its previous value.
        manager = getPackageManager();
        try {
            info = manager.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();

        }
        // Fetches a plain-text version file with a separate client. The failure handler is empty,
        // so no update prompt appears when the request fails.
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("http://updates.example/static/app/v4.txt",
                new TextHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] arg1, String arg2,
                                          Throwable arg3) {
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2) {
                        Log.i("infd", arg2);
                        // 响应格式: 版本名,下载地址
                        int commaIndex = arg2.indexOf(",");
                        if (commaIndex < 0) {
                            return;
                        }
                        String name = arg2.substring(0, commaIndex);
                        String url = arg2.substring(commaIndex + 1, arg2.length());
                        if (name != null && url != null) {
                            // Any difference from the installed versionName opens the update
                            // screen, whether the server name is higher or lower; an equal string
                            // shows nothing.
                            if (!name.equals(info.versionName)) {
                                Intent upIntent1 = new Intent();
                                upIntent1.setClass(Activity_Tabs.this, UpdateEditionActivity.class);
                                upIntent1.putExtra("name", name);
                                upIntent1.putExtra("url", url);
                                upIntent1.putExtra("flag", 2);
                                startActivity(upIntent1);
                            }
                        }
                    }
                });
    }

    /**
     * Shows a login prompt that cannot be dismissed with back because setCancelable is false. Both
     * buttons return the pager to page 0, and the confirm button also opens the login screen.
     */
    public void showDialog() {
        inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_show, null);
        WindowManager wm2 = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        int width2 = wm2.getDefaultDisplay().getWidth();
        int width = (width2 / 3) * 2;

        LinearLayout.LayoutParams linear = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linear.width = width;
        view.setLayoutParams(linear);
        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setCancelable(false);
        dialog.setContentView(view);

        dialog.show();
        Button button = (Button) view.findViewById(R.id.dialogbtnsure);
        TextView text1 = (TextView) view.findViewById(R.id.textmessage);
        text1.setText("你还没有登陆，请前去登录!");
        TextView text2 = (TextView) view.findViewById(R.id.texttitles);
        text2.setText("溫馨提示");
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
                Intent intent = new Intent(Activity_Tabs.this, Activity_Login.class);
                startActivity(intent);
                dialog.cancel();
            }
        });

        Button btnNo = (Button) view.findViewById(R.id.dialogbtncancle);
        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.cancel();
                viewPager.setCurrentItem(0);
            }
        });
    }


    /**
     * Requests the course-group data, then stores the CCId and CCKey of the first entry in each of
     * the six groups in the ccType preferences, under CCId1 to CCId6 and CCKey1 to CCKey6.
     */
    public void getAppChildCourse() {
        Log.i("lala", Address.APPCHILDCOURSE + "----");
        httpClient.get(Address.APPCHILDCOURSE,
                new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int arg0, Header[] arg1, String arg2,
                                          Throwable arg3) {
                        // A failed request is only logged; nothing is stored.
                        Log.i("lala", "shibai..");
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2) {
                        Log.i("lala", "chegngogn");
                        PublicEntity entity = JSON.parseObject(arg2, PublicEntity.class);
                        // Without a cc object the response is ignored.
                        if (entity.getCc() != null) {
                            try {
                                EntityPublic e = entity.getCc();
                                List<EntityPublic> ee = e.getCCId1();
                                // Entries are appended, and the lists are reset only in initView,
                                // so index 0 holds the earliest entry received. A null group makes
                                // its size() call throw inside the try before any key is written.
                                for (int i = 0; i < ee.size(); i++) {
                                    entityPublic1.add(ee.get(i));
                                }
                                List<EntityPublic> rr = e.getCCId2();
                                for (int i = 0; i < rr.size(); i++) {
                                    entityPublic2.add(rr.get(i));
                                }
                                List<EntityPublic> ff = e.getCCId3();
                                for (int i = 0; i < ff.size(); i++) {
                                    entityPublic3.add(ff.get(i));
                                }
                                List<EntityPublic> dd = e.getCCId4();
                                for (int i = 0; i < dd.size(); i++) {
                                    entityPublic4.add(dd.get(i));
                                }
                                List<EntityPublic> yy = e.getCCId5();
                                for (int i = 0; i < yy.size(); i++) {
                                    entityPublic5.add(yy.get(i));
                                }
                                List<EntityPublic> cc = e.getCCId6();
                                for (int i = 0; i < cc.size(); i++) {
                                    entityPublic6.add(cc.get(i));
                                }
                                // Each key is committed on its own. An empty group makes its
                                // get(0) throw, the catch swallows it, keys written before that
                                // point stay stored, and later ones are skipped. For example, an
                                // empty group 3 leaves only CCId1, CCKey1, CCId2 and CCKey2
                                // written.
                                SharedPreferences sharedPreferences = getSharedPreferences("ccType", MODE_PRIVATE);
                                sharedPreferences.edit().putString("CCId1", entityPublic1.get(0).getCCId()).commit();
                                sharedPreferences.edit().putString("CCKey1", entityPublic1.get(0).getCCKey()).commit();
                                sharedPreferences.edit().putString("CCId2", entityPublic2.get(0).getCCId()).commit();
                                sharedPreferences.edit().putString("CCKey2", entityPublic2.get(0).getCCKey()).commit();
                                sharedPreferences.edit().putString("CCId3", entityPublic3.get(0).getCCId()).commit();
                                sharedPreferences.edit().putString("CCKey3", entityPublic3.get(0).getCCKey()).commit();
                                sharedPreferences.edit().putString("CCId4", entityPublic4.get(0).getCCId()).commit();
                                sharedPreferences.edit().putString("CCKey4", entityPublic4.get(0).getCCKey()).commit();
                                sharedPreferences.edit().putString("CCId5", entityPublic5.get(0).getCCId()).commit();
                                sharedPreferences.edit().putString("CCKey5", entityPublic5.get(0).getCCKey()).commit();
                                sharedPreferences.edit().putString("CCId6", entityPublic6.get(0).getCCId()).commit();
                                sharedPreferences.edit().putString("CCKey6", entityPublic6.get(0).getCCKey()).commit();

                            } catch (Exception e) {
                            }

                        }

                    }

                });
    }

    /**
     * Relies on index 2 of fragmentList being the ExamMainFragment added in initView, since the
     * cast depends on it. The pager moves first, then refreshData receives the position.
     */
    public void goExamMain(int position) {
        viewPager.setCurrentItem(2);
        ((ExamMainFragment) fragmentList.get(2)).refreshData(position);
    }

    /**
     * Switches to the exam page without refreshing it.
     */
    public void goExamMain() {
        viewPager.setCurrentItem(2);
    }

    /**
     * Switches to page 1, the live-course fragment.
     */
    public void goLiveMain() {
        viewPager.setCurrentItem(1);
    }
}
