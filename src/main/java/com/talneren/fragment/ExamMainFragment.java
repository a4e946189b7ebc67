/*
 * Shows the exam home screen for one subject: it reads the user id and the last chosen subject
 * from preferences, posts both to the exam-main endpoint, and fills in question count, accuracy,
 * subject name and whether the subject has been paid for. Tapping the subject label fetches the
 * subjects under parentId and shows them in a dropdown dialog placed under the label; picking one
 * saves it to preferences and reloads. The click handler routes each tile to its screen, sends
 * users with id 0 to a login prompt, and sends unpaid users of the mock and past-paper tiles to a
 * payment screen. An UpdateExamEvent also triggers a reload; the EventBus registration in initView
 * is paired with the unregister in onDestroyView.
 */
package com.talneren.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.apliction.BaseFragment;
import com.talneren.apliction.RenDaApplication;
import com.talneren.entivity.ExamMainEntity;
import com.talneren.entivity.ExamSubjectEntity;
import com.talneren.event.UpdateExamEvent;
import com.talneren.rendaAccount.Activity_Error_JiLu;
import com.talneren.rendaAccount.Activity_ExamOfPeople;
import com.talneren.rendaAccount.Activity_LianXi_LiShi;
import com.talneren.rendaAccount.Activity_Login;
import com.talneren.rendaAccount.Activity_Payment_Method_Exam;
import com.talneren.rendaAccount.ExamListActivity;
import com.talneren.rendaAccount.R;
import com.talneren.util.Address;
import com.talneren.util.ShowUtils;

import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExamMainFragment extends BaseFragment {

    /**
     * Set by getLayoutView; initView looks up every widget inside it, so getLayoutView must have
     * run before initView.
     */
    private View rootView;

    private TextView selectMajor;
    private TextView wrong_test;
    private TextView history;
    private LinearLayout test1;
    private LinearLayout test2;
    private LinearLayout test3;
    private TextView exam_num;
    private TextView exam_lv;
    private TextView collection;

    /**
     * Replaced by each showDialog call and left set afterwards; the item click listener only acts
     * while it is non-null.
     */
    private Dialog dialog;

    /**
     * One adapter shared by every dialog; showDialog only swaps its data with setNewData.
     */
    private SubjectListAdapter subjectListAdapter;

    /**
     * subjectId starts from the "exam_s_id" preference and changes on a dropdown pick, on an event
     * with a positive id, and on every successful getData reply. parentId is read once from "p_id"
     * and never changed here.
     */
    private int subjectId, parentId;
    /**
     * Set only by a dropdown pick; the payment screens read the price from the "exam_s_price"
     * preference instead.
     */
    private float subjectPrice;
    private String subjectName;
    /**
     * 0 means not logged in: it is the default when the "id" key is missing, and the click cases
     * test for it.
     */
    private int userId;
    /**
     * False until a successful getData reply sets it; while false, test_2 and test_3 open the
     * payment screen.
     */
    private boolean paySubjectId;

    @Override
    public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_exam_main, container, false);
        return rootView;
    }

    @Override
    public void initView() {
        // Pairs with the unregister in onDestroyView; EventBus rejects registering the same object
        // twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);

        userId = getActivity().getSharedPreferences("userId", getActivity().MODE_PRIVATE).getInt("id", 0);
        // Defaults of 0 and "" mean no subject chosen yet; getData still runs with subjectId 0 and
        // the reply's subject then replaces it.
        subjectId = RenDaApplication.getInstance().spUtil.getInt("exam_s_id", 0);
        parentId = RenDaApplication.getInstance().spUtil.getInt("p_id", 0);
        subjectName = RenDaApplication.getInstance().spUtil.getString("exam_s_name", "");

        subjectListAdapter = new SubjectListAdapter();
        subjectListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A pick updates the field, the label and three preference keys so a later start
                // restores it, then reloads the statistics; the dialog closes even when the item
                // is null.
                if (dialog != null) {
                    ExamSubjectEntity.EntityBean item = (ExamSubjectEntity.EntityBean)
                            adapter.getItem(position);
                    if (item != null) {
                        subjectId = item.getSubjectId();
                        subjectPrice = item.getSubjectPrice();
                        selectMajor.setText(item.getSubjectName());
                        RenDaApplication.getInstance().spUtil.putInt("exam_s_id", item.getSubjectId());
                        RenDaApplication.getInstance().spUtil.putFloat("exam_s_price", item.getSubjectPrice());
                        RenDaApplication.getInstance().spUtil.putString("exam_s_name", item.getSubjectName());
                        getData(userId, subjectId);
                    }
                    dialog.dismiss();
                }
            }
        });

        selectMajor = (TextView) rootView.findViewById(R.id.select_major);
        wrong_test = (TextView) rootView.findViewById(R.id.wrong_test);
        history = (TextView) rootView.findViewById(R.id.history);
        test1 = (LinearLayout) rootView.findViewById(R.id.test_1);
        test2 = (LinearLayout) rootView.findViewById(R.id.test_2);
        test3 = (LinearLayout) rootView.findViewById(R.id.test_3);
        exam_num = (TextView) rootView.findViewById(R.id.exam_num);
        exam_lv = (TextView) rootView.findViewById(R.id.exam_lv);
        collection = (TextView) rootView.findViewById(R.id.collection);

        // Shows the saved name at once; a successful getData reply overwrites it with the server's
        // subject name.
        selectMajor.setText(subjectName);
        getData(userId, subjectId);
    }

    @Override
    public void addOnClick() {
        selectMajor.setOnClickListener(this);
        test1.setOnClickListener(this);
        test2.setOnClickListener(this);
        test3.setOnClickListener(this);
        wrong_test.setOnClickListener(this);
        history.setOnClickListener(this);
        collection.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.collection:
                // Login gate shared by history, test_2, test_3 and wrong_test: with userId 0 a
                // dialog offers the login screen instead of opening anything.
                if (userId == 0) {
                    ShowUtils.showDiaLog(getActivity(), "登陆", "你还没有登陆，是否去登陆？", Activity_Login.class);
                } else {
                    intent = new Intent(getActivity(), Activity_LianXi_LiShi.class);
                    intent.putExtra("name", getResources().getString(R.string.name_xiti_collect));
                    startActivity(intent);
                }
                break;
            // Unlike collection, history also passes the current subjectId as courseId.
            case R.id.history:
                if (userId == 0) {
                    ShowUtils.showDiaLog(getActivity(), "登陆", "你还没有登陆，是否去登陆？", Activity_Login.class);
                } else {
                    intent = new Intent(getActivity(), Activity_LianXi_LiShi.class);
                    intent.putExtra("name", getResources().getString(R.string.name_lianxi_lishi));
                    intent.putExtra("title", "历史练习");
                    intent.putExtra("courseId", subjectId);
                    startActivity(intent);
                }
                break;
            // Nothing appears until getSubject's reply arrives; the dropdown is built in
            // showDialog.
            case R.id.select_major:
                getSubject(parentId);
                break;
            // The only practice tile with no login or payment check.
            case R.id.test_1:
                intent = new Intent();
                intent.setClass(getActivity(), Activity_ExamOfPeople.class);
                intent.putExtra("title", "考点练习");
                intent.putExtra("courseId", subjectId);
                startActivity(intent);
                break;
            case R.id.test_2:
                if (userId == 0) {
                    ShowUtils.showDiaLog(getActivity(), "登陆", "你还没有登陆，是否去登陆？", Activity_Login.class);
                } else {
                    // paySubjectId reflects the last successful getData reply, so before any reply
                    // the payment screen opens even for a paid subject.
                    if (paySubjectId) {
                        intent = new Intent(getActivity(), ExamListActivity.class);
                        intent.putExtra("title", "模拟练习");
                        intent.putExtra("s_id", subjectId);
                        startActivity(intent);
                    } else {
                        intent = new Intent(getActivity(), Activity_Payment_Method_Exam.class);
                        intent.putExtra("s_id", subjectId);
                        // Read from preferences, which only a dropdown pick writes, so a subject
                        // never picked here passes whatever spUtil returns for a missing key.
                        intent.putExtra("examPrice", RenDaApplication.getInstance().spUtil.getFloat("exam_s_price"));
                        intent.putExtra("course_name", "模拟练习");
                        startActivity(intent);
                    }
                }
                break;
            case R.id.test_3:
                if (userId == 0) {
                    ShowUtils.showDiaLog(getActivity(), "登陆", "你还没有登陆，是否去登陆？", Activity_Login.class);
                } else {
                    // Same flow as test_2, except the list screen gets is_real true and a
                    // different title.
                    if (paySubjectId) {
                        intent = new Intent(getActivity(), ExamListActivity.class);
                        intent.putExtra("title", "历年真题");
                        intent.putExtra("is_real", true);
                        intent.putExtra("s_id", subjectId);
                        startActivity(intent);
                    } else {
                        intent = new Intent(getActivity(), Activity_Payment_Method_Exam.class);
                        intent.putExtra("s_id", subjectId);
                        intent.putExtra("examPrice", RenDaApplication.getInstance().spUtil.getFloat("exam_s_price"));
                        intent.putExtra("course_name", "历年真题");
                        startActivity(intent);
                    }
                }
                break;
            case R.id.wrong_test:
                if (userId == 0) {
                    ShowUtils.showDiaLog(getActivity(), "登陆", "你还没有登陆，是否去登陆？", Activity_Login.class);
                } else {
                    intent = new Intent(getActivity(), Activity_Error_JiLu.class);
                    intent.putExtra("name", getResources().getString(R.string.name_error_jilu));
                    startActivity(intent);
                }

                break;
            default:
                break;
        }
    }

    /**
     * MAIN mode delivers on the UI thread, so the label can be set directly. An event with a
     * subject id of 0 or less keeps the current subject but still reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(UpdateExamEvent event) {
        if (event.getSubjectId() > 0) {
            subjectId = event.getSubjectId();
            selectMajor.setText(event.getSubjectName());
        }
        getData(userId, subjectId);
    }

    /**
     * Each call builds a new client and POSTs cusId and subjectId; the loading dialog opens in
     * onStart and closes on both outcomes. A network failure, empty body, bad JSON or unsuccessful
     * reply leaves the shown values and paySubjectId as they were.
     */
    private void getData(int customerId, int subjectId) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("cusId", customerId);
        params.put("subjectId", subjectId);
        Log.i("wtf", "考试首页：" + Address.EXAM_MAIN + "?" + params);
        client.post(Address.EXAM_MAIN, params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                dismissLoadingDialog();
                if (!TextUtils.isEmpty(s)) {
                    try {
                        ExamMainEntity examMainEntity = new Gson().fromJson(s, ExamMainEntity.class);
                        if (examMainEntity.isSuccess()){
                            exam_num.setText(examMainEntity.getEntity().getQstCountSum());
                            exam_lv.setText(examMainEntity.getEntity().getAccuracySum());
                            // The server's subject overwrites the field and label, so the subject
                            // matches the statistics shown, but it is not written back to
                            // preferences.
                            ExamMainFragment.this.subjectId = examMainEntity.getEntity().getSubject().getSubjectId();
                            selectMajor.setText(examMainEntity.getEntity().getSubject().getSubjectName());
                            // Drives the paid/unpaid branch of test_2 and test_3.
                            paySubjectId = examMainEntity.getEntity().isPaySubjectId();
                        }
                    } catch (JsonSyntaxException e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void showDialog(List<ExamSubjectEntity.EntityBean> subjects) {
        // A fresh Dialog per call; touching outside cancels it without a pick, leaving the subject
        // unchanged.
        dialog = new Dialog(getActivity(), R.style.subject_dialog);
        dialog.setCanceledOnTouchOutside(true);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.select_major_dialog, null, false);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // status_bar_height is a platform dimen, so it is looked up in the system resources by
        // name.
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarH = resources.getDimensionPixelSize(resourceId);

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.select_list_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(subjectListAdapter);
        subjectListAdapter.setNewData(subjects);

        int location[] = new int[2];
        // getLocationOnScreen overwrites what getLocationInWindow wrote, so location ends up
        // holding screen coordinates.
        selectMajor.getLocationInWindow(location);
        selectMajor.getLocationOnScreen(location);
        layoutParams.x = 0;
        // Places the dialog's top at the label's bottom edge, less the status bar. Example: label
        // top at 300 px on screen, height 48, status bar 72 gives y = 300 + 48 - 72 = 276.
        layoutParams.y = (location[1] + selectMajor.getHeight()) - statusBarH;
        layoutParams.gravity = Gravity.TOP;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * Fetches the subjects under parentId. Success opens the dropdown, and a server-side failure
     * toasts its message. A network failure or bad JSON only hides the loading dialog, and so does
     * a reply that comes after the fragment has left its activity.
     */
    private void getSubject(int parentId) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("parentId", parentId);
        Log.i("wtf", "getSubject：" + Address.EXAM_SUBJECT + "?" + params);
        client.post(Address.EXAM_SUBJECT, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                dismissLoadingDialog();
                if (!TextUtils.isEmpty(s) && getActivity() != null) {
                    try {
                        ExamSubjectEntity examSubjectEntity = new Gson().fromJson(s, ExamSubjectEntity.class);
                        if (examSubjectEntity.isSuccess()) {
                            showDialog(examSubjectEntity.getEntity());
                        } else {
                            Toast.makeText(getActivity(), examSubjectEntity.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Reloads for the given subject without setting the field first; a successful reply then sets
     * subjectId from the server.
     */
    public void refreshData(int subjectId) {
        getData(userId, subjectId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops event delivery once the view is gone, since onUpdateEvent writes to views of this
        // layout.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each row shows only the subject name; the click handling is attached in initView.
     */
    private static class SubjectListAdapter extends BaseQuickAdapter<ExamSubjectEntity.EntityBean, BaseViewHolder> {

        public SubjectListAdapter() {
            super(R.layout.item_select_major_dialog_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, ExamSubjectEntity.EntityBean item) {
            helper.setText(R.id.item_subject_name, item.getSubjectName());
        }
    }
}
