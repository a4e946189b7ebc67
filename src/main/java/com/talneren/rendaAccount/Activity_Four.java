/*
 * Builds the personal account tab: it shows the login name and avatar, routes taps to the
 * collection, download, settings, play record, course, profile and exam screens, and handles
 * logout and avatar changes. Login state lives in the "userId" preferences under key "id" and is
 * copied into the userId field in initView. There, 0 means nobody is logged in, and most taps then
 * show a login prompt instead. An avatar change runs from the bottom sheet through
 * onActivityResult to uploadIcon; its server reply is passed to modifyIcon, which then reloads the
 * picture through getMy_Message. initView registers with EventBus and onDestroy unregisters, and
 * each UpdateExamEvent reruns checkBuy, the only code here that changes the exam entry's
 * visibility and only ever makes it visible.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.apliction.BaseFragment;
import com.talneren.apliction.RenDaApplication;
import com.talneren.database.AsyncImageLoader;
import com.talneren.entivity.CheckBuyEntivity;
import com.talneren.entivity.ExamBankEntity;
import com.talneren.entivity.PublicEntity;
import com.talneren.entivity.StringEntity;
import com.talneren.event.UpdateExamEvent;
import com.talneren.fragment.DownloadListActivity;
import com.talneren.util.Address;
import com.talneren.util.ScreenUtil;
import com.talneren.util.ShowUtils;
import com.talneren.view.RoundImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is the click listener for every tappable view, so onClick dispatches purely on the
 * view id.
 */
public class Activity_Four extends BaseFragment {

    private View rootView;
    private TextView logingtext;
    private LinearLayout collectlayout, downloadlayout, settinglayout, play_layout;
    LayoutInflater inflater;
    Dialog dialog;
    private RoundImage photo_graph;
    private LinearLayout quit_layout, my_exam, my_course, my_pws;
    /**
     * Logged-in user id, 0 when logged out; set in initView, reset to 0 on logout, and sent with
     * the getMy_Message, confirmExit and modifyIcon requests.
     */
    private int userId;
    private ImageLoader imageL;
    private AsyncHttpClient httpClient;
    private int currentPage = 1;
    private Bitmap corner;
    private AsyncImageLoader imageLoader;

    @Override
    public View getLayoutView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // Inflated without a parent; the view is kept in rootView so initView can look up every
        // child from it.
        rootView = inflater.inflate(R.layout.activity_myslef, null);
        return rootView;
    }

    private LinearLayout nowLogin;

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the avatar each time the tab resumes, using whatever userId currently holds,
        // including 0 after logout.
        getMy_Message(userId);
    }

    @Override
    public void initView() {
        // Paired with the unregister in onDestroy; without this call onUpdateEvent would never be
        // delivered.
        EventBus.getDefault().register(this);
        httpClient = new AsyncHttpClient();
        imageL = ImageLoader.getInstance();
        nowLogin = (LinearLayout) rootView.findViewById(R.id.nowlogin);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The header block is sized to the full screen width at a 2:1 ratio, e.g. a
        // 1080-pixel-wide screen gives 1080 by 540.
        params.height = screenWidth / 2;
        params.width = screenWidth;
        nowLogin.setLayoutParams(params);

        logingtext = (TextView) rootView.findViewById(R.id.logingtext);
        collectlayout = (LinearLayout) rootView.findViewById(R.id.collectlayout);// 收藏的
        downloadlayout = (LinearLayout) rootView.findViewById(R.id.downloadlayout);// 下载中心
        settinglayout = (LinearLayout) rootView.findViewById(R.id.settinglayout);// 设置
        play_layout = (LinearLayout) rootView.findViewById(R.id.play_layout);// 播放记录
        quit_layout = (LinearLayout) rootView.findViewById(R.id.quit_layout);

        my_exam = (LinearLayout) rootView.findViewById(R.id.my_exam);
        my_course = (LinearLayout) rootView.findViewById(R.id.my_course);
        my_pws = (LinearLayout) rootView.findViewById(R.id.my_pws);
        photo_graph = (RoundImage) rootView.findViewById(R.id.photo_graph);
        photo_graph.setBorderWidth(0);
        photo_graph.setBorderColor(getResources().getColor(R.color.white));
        quit_layout.setOnClickListener(this);

        // A missing preference falls back to 0, the logged-out value, so a fresh install starts
        // logged out with the quit row hidden.
        userId = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id", 0);
        getMy_Message(userId);
        if (userId == 0) {
            quit_layout.setVisibility(View.GONE);
        } else {
            quit_layout.setVisibility(View.VISIBLE);
            // Shows the stored user name, or the login prompt text if none was saved.
            logingtext.setText(getActivity().getSharedPreferences("userName", Context.MODE_PRIVATE).getString("userName", "立即登录"));
        }
        // Asks the server whether the current user bought the subject stored as exam_s_id; only a
        // positive answer reveals the exam entry.
        checkBuy();
    }

    @Override
    public void addOnClick() {
        logingtext.setOnClickListener(this);
        collectlayout.setOnClickListener(this);
        downloadlayout.setOnClickListener(this);
        settinglayout.setOnClickListener(this);
        play_layout.setOnClickListener(this);
        photo_graph.setOnClickListener(this);
        my_exam.setOnClickListener(this);
        my_course.setOnClickListener(this);
        my_pws.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logingtext:
                // Logged out, the name text opens login; logged in, it opens nickname editing with
                // request code 100, and onActivityResult writes the returned nickname back into
                // this text.
                if (userId == 0) {
                    startActivity(new Intent(getActivity(), Activity_Login.class));
                } else {
                    startActivityForResult(new Intent(getActivity(), ModifyNicknameActivity.class), 100);
                }
                break;
            case R.id.collectlayout:
                if (userId == 0) {
                    ShowUtils.showDiaLog(getActivity(), "温馨提示", "你还没有登陆，请前去登录!", Activity_Login.class);
                } else {
                    startActivity(new Intent(getActivity(), Activity_Collect.class));
                }
                break;
            case R.id.downloadlayout:
                // Download and settings open without a login check, unlike the collection, avatar,
                // play record, course and profile entries.
                startActivity(new Intent(getActivity(), DownloadListActivity.class));
                break;
            case R.id.photo_graph:
                if (userId == 0) {
                    ShowUtils.showDiaLog(getActivity(), "温馨提示", "你还没有登陆，请前去登录!", Activity_Login.class);
                } else {
                    showBottomAlertDialog();
                }
                break;
            case R.id.settinglayout:
                startActivity(new Intent(getActivity(), Activity_Setting.class));
                break;
            case R.id.quit_layout:
                showQuitDiaLog();
                break;
            case R.id.play_layout:
                if (userId == 0) {
                    ShowUtils.showDiaLog(getActivity(), "温馨提示", "你还没有登陆，请前去登录!", Activity_Login.class);
                } else {
                    startActivity(new Intent(getActivity(), Activity_PlayRecord.class));
                }
                break;
            case R.id.my_exam:
                // The exam entry has no local login check; goExamMainFragment sends the stored id,
                // 0 when logged out, and the server reply decides what happens.
                goExamMainFragment("SUCCESS", 2);
                break;
            case R.id.my_course:
                if (userId == 0) {
                    ShowUtils.showDiaLog(getActivity(), "温馨提示", "你还没有登陆，请前去登录!", Activity_Login.class);
                } else {
                    startActivity(new Intent(getActivity(), MyCourseActivity.class));
                }
                break;
            case R.id.my_pws:
                if (userId == 0) {
                    ShowUtils.showDiaLog(getActivity(), "温馨提示", "你还没有登陆，请前去登录!", Activity_Login.class);
                } else {
                    startActivity(new Intent(getActivity(), PerfectInformationActivity.class));
                }
                break;
            default:
                break;
        }
    }

    // 退出账号
    public void showQuitDiaLog() {
        inflater = LayoutInflater.from(getActivity());
        View diaLog = inflater.inflate(R.layout.dialog_show, null);
        WindowManager wm = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Divides before multiplying, so the dialog is about two thirds of the screen width after
        // integer rounding, e.g. 1080 and 1082 both give 720.
        int dialogWidth = width / 3 * 2;
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.width = dialogWidth;
        diaLog.setLayoutParams(params2);
        dialog = new Dialog(getActivity(), R.style.custom_dialog);
        dialog.setContentView(diaLog);
        dialog.show();
        Button dialogbtnsure = (Button) diaLog.findViewById(R.id.dialogbtnsure);
        TextView textmessage = (TextView) diaLog.findViewById(R.id.textmessage);
        TextView texttitles = (TextView) diaLog.findViewById(R.id.texttitles);
        textmessage.setText("您确定要退出吗?");
        texttitles.setText("温馨提示");
        dialogbtnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用户退出是清除记录数据
                confirmExit();
                // confirmExit has already built its request from the current userId, so zeroing
                // the stored id and the field only after that call keeps the logout request
                // carrying the real user.
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE).edit();
                editor.putInt("id", 0);
                editor.commit();
                userId = 0;
                logingtext.setText("立即登录");
                quit_layout.setVisibility(View.GONE);
                photo_graph.setImageDrawable(getResources().getDrawable(R.drawable.myheand));
                // Also resets the chosen subject, subject name, user name, avatar and account
                // name, so the next login finds none of the previous user's data; the user name
                // goes back to the login prompt text that initView reads.
                SharedPreferences.Editor editors = getActivity().getSharedPreferences("subjectId", Context.MODE_PRIVATE).edit();
                editors.putInt("subjectId", 0).commit();
                SharedPreferences.Editor editors2 = getActivity().getSharedPreferences("subName", Context.MODE_PRIVATE).edit();
                editors2.putString("subName", "").commit();
                SharedPreferences.Editor editors3 = getActivity().getSharedPreferences("userName", Context.MODE_PRIVATE).edit();
                editors3.putString("userName", "立即登录").commit();
                SharedPreferences.Editor editors4 = getActivity().getSharedPreferences("UserPhoto", Context.MODE_PRIVATE).edit();
                editors4.putString("avatar", null).commit();
                SharedPreferences.Editor editors5 = getActivity().getSharedPreferences("account", Context.MODE_PRIVATE).edit();
                editors5.putString("account_name", null).commit();
                dialog.cancel();
            }
        });

        Button dialogbtncancle = (Button) diaLog.findViewById(R.id.dialogbtncancle);
        dialogbtncancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }

        });
    }

    //用户退出时确认的接口
    protected void confirmExit() {
        RequestParams params = new RequestParams();
        // Reads userId at call time, which is why the logout dialog calls this before zeroing the
        // field.
        params.put("userId", userId);
        System.out.println("Comfirm_exit:" + Address.CONFIRM_EXIT + params);
        AsyncHttpClient httpClient1 = new AsyncHttpClient();
        // Fire-and-forget GET reporting the logout; both result callbacks are empty, so a failed
        // request leaves no trace and does not stop the local logout.
        httpClient1.get(Address.CONFIRM_EXIT, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {

            }
        });

    }


    private Dialog bottom_choice_dialog;

    /**
     * 底部选择弹出框
     */
    private void showBottomAlertDialog() {
        // Only one bottom sheet exists at a time: a visible earlier one is dismissed and dropped
        // before a new one is built.
        if (bottom_choice_dialog != null && bottom_choice_dialog.isShowing()) {
            bottom_choice_dialog.dismiss();
            bottom_choice_dialog = null;
        }
        bottom_choice_dialog = new Dialog(getActivity(), R.style.custom_dialog);
        bottom_choice_dialog.show();
        // Window attributes are changed after show(); the width is stretched to the full screen
        // width and the sheet is pinned to the bottom edge.
        WindowManager.LayoutParams m = this.bottom_choice_dialog.getWindow().getAttributes();
        m.width = ScreenUtil.getInstance(getActivity()).getScreenWidth();
        this.bottom_choice_dialog.getWindow().setAttributes(m);
        this.bottom_choice_dialog.getWindow().setGravity(Gravity.BOTTOM);
        this.bottom_choice_dialog.setContentView(R.layout.alertdialog_bottom_menu);

        Button btn_aletmenu_take_photo = (Button) this.bottom_choice_dialog.findViewById(R.id.btn_takephto);
        btn_aletmenu_take_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //调用系统相机
                Intent intent_pic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera result comes back with request code CAMER and is handled in the last
                // branch of onActivityResult, which takes any code other than PICHER and 100.
                startActivityForResult(intent_pic, CAMER);
                bottom_choice_dialog.dismiss();
            }
        });
        Button btn_aletmenu_file_select = (Button) this.bottom_choice_dialog.findViewById(R.id.btn_file_select);
        btn_aletmenu_file_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // 调用系统相册,实现头像的更改
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // The gallery pick comes back with PICHER, and getPath turns its content Uri into
                // a file path.
                startActivityForResult(intent, PICHER);
                bottom_choice_dialog.dismiss();
            }
        });
        Button btn_aletmenu_cancel = (Button) this.bottom_choice_dialog.findViewById(R.id.btn_cancle);
        btn_aletmenu_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消对话框
                bottom_choice_dialog.dismiss();
            }
        });
    }

    /**
     * Request codes for the camera and gallery results; 100 is used separately for the nickname
     * result.
     */
    private int CAMER = 0;
    private int PICHER = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen, or one returning no Intent, is ignored in every branch.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == PICHER) {
                if (data != null) {
                    String fileSrc = getPath(data);
                    // The upload is skipped when no path could be resolved, e.g. when the resolver
                    // returns no cursor.
                    if (fileSrc != null) {
                        uploadIcon(fileSrc);
                    }
                }
            }
            // 昵称回调
            else if (requestCode == 100) {
                logingtext.setText(data.getStringExtra("nickName"));
            }
            // 处理拍摄的照片
            else {
                // Without mounted external storage the photo is dropped, since it has to be
                // written to a file before it can be uploaded.
                String state = Environment.getExternalStorageState();
                if (!Environment.MEDIA_MOUNTED.equals(state)) {
                    //如果没有SDCard,则直接返回
                    return;
                }
                String imgPath = "/sdcard/pintu";
                // 图片保存目录
                File file = new File(imgPath);
                DateFormat fmt = new DateFormat();
                // Android DateFormat treats hh as a 12-hour field, so a photo taken at 14:05:09
                // gets a name ending in 020509.jpg.
                String time = fmt.format("yyyy-MM-dd hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";

                Bitmap bitmap;
                // With no output location set on the capture intent, the camera returns only a
                // small thumbnail Bitmap in the extras under data, and that thumbnail is what gets
                // saved.
                bitmap = (Bitmap) data.getExtras().get("data");
                FileOutputStream fos = null;
                // 得到图片存放的完整路径
                String imgPathName = file.getPath() + "/" + time;
                // If the directory still cannot be made, opening the stream throws
                // FileNotFoundException, which is caught and printed, and uploadIcon is never
                // reached.
                file.mkdirs();
                try {
                    fos = new FileOutputStream(imgPathName);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    uploadIcon(imgPathName);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (fos != null) {
                        try {
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    // 头像上传的网络请求
    public void uploadIcon(String imgPath) {
        // Sends the image as the multipart field fileupload with two fixed fields; if the file
        // cannot be opened the request is still posted without the file part.
        File file = new File(imgPath);
        RequestParams params = new RequestParams();
        params.put("base", "mavendemo");
        params.put("param", "appavatar");
        try {
            params.put("fileupload", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Log.i("lala", Address.UP_IMAGE_NET + "?" + params + "--------------上传头像");
        httpClient.post(Address.UP_IMAGE_NET, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String response) {
                if (!TextUtils.isEmpty(response)) {
                    // A non-empty reply body is taken as the stored avatar value and handed on to
                    // modifyIcon to link it to the user.
                    modifyIcon(userId, response);
                    // This toast appears as soon as the upload replies, before modifyIcon's own
                    // reply arrives.
                    Toast.makeText(getActivity(), " 上传头像成功", Toast.LENGTH_SHORT).show();
                }

            }

            // Failures are silent and the avatar stays unchanged.
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });

    }

    // 修改头像的请求
    private void modifyIcon(final int userId, String avatar) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("avatar", avatar);
        Log.i("lala", Address.USERACATAR + "?" + params.toString() + "-----------修改头像");
        // On a non-empty reply the server's message is shown as given and the avatar is reloaded
        // through getMy_Message; an empty reply or a failure changes nothing.
        httpClient.post(Address.USERACATAR, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String response) {
                if (!TextUtils.isEmpty(response)) {
                    PublicEntity publicEntity = JSON.parseObject(response, PublicEntity.class);
                    String msg = publicEntity.getMessage();
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    getMy_Message(userId);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    public void getMy_Message(int userId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        Log.i("lala", Address.GETAVATAR + "?" + params + "-------获取头像");
        // The reply's entity is appended to IMAGE_NET to form the image URL; any parse or display
        // error, such as an unreadable body, is swallowed and the current picture stays.
        httpClient.post(Address.GETAVATAR, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String response) {
                try {
                    StringEntity ent = JSON.parseObject(response,
                            StringEntity.class);
                    String result = ent.getEntity();
                    // 头像
                    imageL.displayImage(Address.IMAGE_NET + result,
                            photo_graph, ShowUtils.getImgDisPlay());
                    // After the image request is started, the updateImg action is broadcast for
                    // any receiver registered for it.
                    Intent intent = new Intent();
                    intent.setAction("updateImg");
                    getActivity().sendBroadcast(intent);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    //在onActivityResult方法调用
    public String getPath(Intent data) {
        // Looks up the file path behind a gallery Uri through the media DATA column of the first
        // row; returns null when the resolver yields no cursor.
        Uri imageUri = data.getData();
        String[] projection = {MediaStore.Images.Media.DATA};

        Cursor cursor1 = getActivity().getContentResolver().query(imageUri, projection, null, null, null);
        if (cursor1 == null) {
            return null;
        }
        cursor1.moveToFirst();

        int columnIndex = cursor1.getColumnIndex(projection[0]);
        String path = cursor1.getString(columnIndex);
        Log.i("info", path + "相册");
        cursor1.close();
        return path;
    }

    /**
     * Asks for page 1 of the user's orders with the given status and type, and opens the exam
     * screen for the subject of the first detail of the first order.
     */
    public void goExamMainFragment(String trxStatus, int type) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        rp.put("queryTrxorder.trxStatus", trxStatus);
        rp.put("queryTrxorder.type", type);
        // Reads the id straight from preferences rather than from the userId field.
        rp.put("queryTrxorder.userId", getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id", 0));
        rp.put("page", 1);
        Log.i("wtf", "goExamMainFragment：" + Address.EXAM_BANK + "?" + rp);
        client.post(Address.EXAM_BANK, rp, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // A loading dialog covers the request, and both result callbacks dismiss it.
                showLoadingDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                dismissLoadingDialog();
                if (!TextUtils.isEmpty(responseString)) {
                    ExamBankEntity bankEntity = new Gson().fromJson(responseString, ExamBankEntity.class);
                    if (bankEntity.isSuccess()) {
                        // When the order list or the first order's detail list is missing or
                        // empty, nothing happens; only an unsuccessful reply shows the server
                        // message. The host activity must be Activity_Tabs for the cast inside.
                        if (bankEntity.getEntity().getOrderList() != null && !bankEntity.getEntity().getOrderList().isEmpty()
                                && bankEntity.getEntity().getOrderList().get(0).getTrxorderDetailList() != null
                                && !bankEntity.getEntity().getOrderList().get(0).getTrxorderDetailList().isEmpty()) {
                            ((Activity_Tabs) getActivity()).goExamMain(bankEntity.getEntity().getOrderList().get(0).getTrxorderDetailList().get(0).getSubjectId());
                        }
                    } else {
                        Toast.makeText(getActivity(), bankEntity.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Delivered on the main thread, so checkBuy can safely touch views and show its loading
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(UpdateExamEvent event) {
        checkBuy();
    }

    /**
     * 验证是否购买
     */
    private void checkBuy() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        // Both ids come from storage: the user id from preferences and the subject from the
        // application's exam_s_id, each 0 if unset.
        rp.put("cusId", getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id", 0));
        rp.put("subjectId", RenDaApplication.getInstance().spUtil.getInt("exam_s_id", 0));
        Log.i("wtf", "checkBuy：" + Address.CHECK_SUBJECT_BY_USER + "?" + rp);
        client.post(Address.CHECK_SUBJECT_BY_USER, rp, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                dismissLoadingDialog();
                if (!TextUtils.isEmpty(responseString)) {
                    CheckBuyEntivity bankEntity = new Gson().fromJson(responseString, CheckBuyEntivity.class);
                    if (bankEntity.isSuccess()) {
                        // Visibility is only ever raised here; a negative, unsuccessful or failed
                        // check leaves the exam entry as it was.
                        if (bankEntity.isEntity()) {
                            my_exam.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in initView so the bus holds no reference to the fragment
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
