/*
 * Drives the app's payment screens against the backend store: each test logs in user 1, opens a
 * screen with an Intent, clicks through to submitting an order, waits for the outcome, then checks
 * the toast, the user's balance and the purchases recorded in backend.store. Balance payments are
 * deducted by the server. Alipay payments go through PayTask, which answers unpaid unless the test
 * is configured with PaidTask, which answers paid and leaves a payment notice for the latest
 * order. The second argument of owns and buy is 1 for the courses and packages here and 2 for exam
 * subjects.
 */
package com.talneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.talneren.apliction.RenDaApplication;
import com.talneren.fragment.ExamMainFragment;
import com.talneren.rendaAccount.Activity_CourseChoose;
import com.talneren.rendaAccount.Activity_Payment_Method;
import com.talneren.rendaAccount.Activity_Payment_Method_Exam;
import com.talneren.rendaAccount.Activity_Tabs;
import com.talneren.rendaAccount.ConfirmOrderActivity;
import com.talneren.rendaAccount.PackageCourseDetailActivity;
import com.talneren.rendaAccount.PayActivity;
import com.talneren.rendaAccount.PaySuccessActivity;
import com.talneren.rendaAccount.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import backend.Backend;

public class PayTest extends AppTest {

	/** Test-only Alipay: the user pays, the payment service leaves its notice for the server's latest order, answers 9000. */
	@Implements(PayTask.class)
	public static class PaidTask {
		/**
		 * The last order string the app passed to pay, kept static because Robolectric creates the
		 * shadow instance and the test never holds it; alipayPaidCompletesThroughServer reads it.
		 */
		static String payInfo;

		@Implementation
		public String pay(String info) {
			payInfo = info;
			// The notice is built from the last order in the store, so the app must create its
			// order on the server before calling pay; with no orders, size() - 1 is -1 and the
			// lookup throws.
			JSONArray orders = Backend.get().store.list("orders");
			JSONObject order = orders.getJSONObject(orders.size() - 1);
			JSONObject notice = new JSONObject();
			// outTradeNo and totalFee copy the order's number and amount, so the notice names that
			// very order at its whole price.
			notice.put("outTradeNo", order.getString("orderNo"));
			notice.put("totalFee", order.getDoubleValue("amount"));
			Backend.get().store.list("alipayNotices").add(notice);
			// 9000 inside resultStatus is Alipay's success code, where the default PayTask answers
			// 6001.
			return "resultStatus={9000};memo={};result={}";
		}
	}

	/**
	 * The tests write to and read from this object as the server's own record of user 1, as the
	 * balance set in richUser shows on the payment screens.
	 */
	private JSONObject user() {
		return backend.store.user(1);
	}

	private void richUser() {
		// The balance is set before logging in, so the payment screen reads 500 from its first
		// load.
		user().put("balance", 500.0);
		loginAs(1, "学员");
	}

	@Test
	public void packageBoughtFromBalanceShowsBought() throws Exception {
		richUser();
		// 201 is the package id, passed as is_pay; the same Intent reopens the page at the end.
		Intent in = new Intent().putExtra("is_pay", 201);
		PackageCourseDetailActivity detail = open(PackageCourseDetailActivity.class, in);
		waitFor(shows(detail, R.id.go_buy, "立即购买"));
		settle();
		detail.findViewById(R.id.go_buy).performClick();
		Activity_Payment_Method pay = open(Activity_Payment_Method.class, startedScreen(detail, Activity_Payment_Method.class));
		waitFor(shows(pay, R.id.user_account, "账户余额：¥500.00"));
		// The package costs 299.0, which the balance payment below takes: 500 - 299 = 201.
		assertEquals("￥299.0", text(pay, R.id.reality_price));
		click(pay, R.id.submitOrder);
		waitFor(finished(pay));
		assertEquals("支付成功", toast());
		assertEquals(201.0, user().getDoubleValue("balance"), 0.001);
		assertTrue(backend.store.owns(1, 1, 201));
		// A fresh detail screen reads the purchase back from the server, so its button turns to
		// 已购买.
		detail = open(PackageCourseDetailActivity.class, in);
		waitFor(shows(detail, R.id.go_buy, "已购买"));
	}

	@Test
	public void examSubjectBoughtFromBalanceOpensOnExamHome() throws Exception {
		richUser();
		// These preferences mark exam subject 11 at price 99 as already chosen, so the exam tab
		// opens on that subject without asking for one.
		RenDaApplication.getInstance().spUtil.putInt("s_id", 11);
		RenDaApplication.getInstance().spUtil.putBoolean("is_select", true);
		RenDaApplication.getInstance().spUtil.putInt("exam_s_id", 11);
		RenDaApplication.getInstance().spUtil.putFloat("exam_s_price", 99f);
		Activity_Tabs tabs = open(Activity_Tabs.class);
		tabs.findViewById(R.id.myCourseButton).performClick();
		final View exam = fragmentView(tabs, ExamMainFragment.class);
		// Waits until the exam fragment has filled in the loaded subject name before clicking in
		// it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) exam.findViewById(R.id.select_major)).getText().toString().equals("初级会计");
			}
		});
		settle();
		exam.findViewById(R.id.test_2).performClick();
		Activity_Payment_Method_Exam pay = open(Activity_Payment_Method_Exam.class, startedScreen(tabs, Activity_Payment_Method_Exam.class));
		waitFor(shows(pay, R.id.user_balance, "账户余额：¥500.00"));
		click(pay, R.id.submitOrder);
		waitFor(finished(pay));
		// The subject costs 99: 500 - 99 = 401.
		assertEquals(401.0, user().getDoubleValue("balance"), 0.001);
		assertTrue(backend.store.owns(1, 2, 11));
	}

	@Test
	public void refusedWithoutBalanceOrOrder() throws Exception {
		// No balance is set, so the user holds 0.00 and the balance cannot pay.
		loginAs(1, "学员");
		// Not enough balance: Alipay answers unpaid, nothing is bought and the balance stays.
		Intent in = new Intent().putExtra("user_Id", 1).putExtra("common_Id", 201).putExtra("is_package", true)
				.putExtra("currentPrice", 1f).putExtra("course_name", "初级会计全科班");
		// The Intent asks for a price of 1, yet the order below is recorded at 299.0, so the
		// server prices the package itself.
		Activity_Payment_Method pay = open(Activity_Payment_Method.class, in);
		waitFor(shows(pay, R.id.user_account, "¥0.00"));
		click(pay, R.id.submitOrder);
		waitFor(toasted("支付失败"));
		assertEquals(299.0, backend.store.list("orders").getJSONObject(0).getDoubleValue("amount"), 0.001);
		// The order stays INIT because no paid notice arrived for it.
		assertEquals("INIT", backend.store.list("orders").getJSONObject(0).getString("trxStatus"));
		assertTrue(backend.store.purchases(user()).isEmpty());
		// The payment screen stays open after the failure, so the user can try again.
		assertFalse(pay.isFinishing());
		// A failed order answer: a course with neither part ticked.
		in = new Intent().putExtra("user_Id", 1).putExtra("common_Id", 101).putExtra("sellName", "x");
		pay = open(Activity_Payment_Method.class, in);
		click(pay, R.id.submitOrder);
		waitFor(toasted("请选择要购买的内容"));
		// A subject already bought cannot be ordered again.
		buy(1, 2, 12);
		Activity_Payment_Method_Exam exam = open(Activity_Payment_Method_Exam.class, new Intent().putExtra("s_id", 12));
		click(exam, R.id.submitOrder);
		waitFor(toasted("您已购买该科目"));
		// Only the first package order exists: neither refused request created one.
		assertEquals(1, backend.store.list("orders").size());
		// The balance is still 0.0 after all three refused attempts.
		assertEquals(0.0, user().getDoubleValue("balance"), 0.001);
	}

	@Test
	@Config(shadows = PaidTask.class)
	public void alipayPaidCompletesThroughServer() throws Exception {
		// No balance is set, so the payments in this test go through Alipay, which PaidTask
		// answers as paid.
		loginAs(1, "学员");
		// From the course hub: the course name reaches the Alipay order, and the exam part is bought.
		Intent in = new Intent().putExtra("courseId", 101).putExtra("examPrice", 50f).putExtra("currentPrice", 199f);
		Activity_CourseChoose hub = open(Activity_CourseChoose.class, in);
		waitFor(shows(hub, R.id.title_text, "初级会计实务精讲"));
		// choose2 asks for confirmation in a dialog; pressing its positive button starts the
		// payment screen.
		click(hub, R.id.choose2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		Intent toPay = startedScreen(hub, Activity_Payment_Method.class);
		Activity_Payment_Method pay = open(Activity_Payment_Method.class, toPay);
		// Only the exam part is ticked, so only the exam subject is bought.
		click(pay, R.id.pay_exam_course);
		click(pay, R.id.submitOrder);
		waitFor(finished(pay));
		// The subject field of the string given to pay carries the sellName the hub passed on.
		assertTrue(PaidTask.payInfo.contains("&subject=\"" + toPay.getStringExtra("sellName") + "\""));
		startedScreen(pay, PaySuccessActivity.class);
		// Subject 11 is the exam part of course 101, as the last test also shows; the course
		// itself stays unbought.
		assertTrue(backend.store.owns(1, 2, 11));
		assertFalse(backend.store.owns(1, 1, 101));
		// The exam subject screen reports the payment for the logged-in user.
		Activity_Payment_Method_Exam exam = open(Activity_Payment_Method_Exam.class, new Intent().putExtra("s_id", 21));
		click(exam, R.id.submitOrder);
		waitFor(finished(exam));
		startedScreen(exam, PaySuccessActivity.class);
		assertTrue(backend.store.owns(1, 2, 21));
		// The confirmed order of a course, paid through PayActivity.
		ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, new Intent().putExtra("courseId", 102));
		waitFor(shows(confirm, R.id.courseName, "经济法基础精讲"));
		click(confirm, R.id.submitOrder);
		// PayActivity opens with the Intent ConfirmOrderActivity started.
		PayActivity payOrder = open(PayActivity.class, startedScreen(confirm, PayActivity.class));
		click(payOrder, R.id.pay_submit);
		waitFor(finished(payOrder));
		startedScreen(payOrder, PaySuccessActivity.class);
		assertTrue(backend.store.owns(1, 1, 102));
		// The balance stays 0.0, so none of the three payments took from it.
		assertEquals(0.0, user().getDoubleValue("balance"), 0.001);
	}

	@Test
	public void confirmOrderTakesItsPriceAndPayActivityRefusesUnpaid() throws Exception {
		loginAs(1, "学员");
		ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, new Intent().putExtra("courseId", 101));
		waitFor(shows(confirm, R.id.courseName, "初级会计实务精讲"));
		// Course 101 is priced 199.0, and PayActivity shows the same price below.
		assertEquals("￥ 199.0", text(confirm, R.id.reality_price));
		// wxpay_layout picks WeChat as the payment way, which PayActivity names in pay_type.
		click(confirm, R.id.wxpay_layout);
		click(confirm, R.id.submitOrder);
		Intent in = startedScreen(confirm, PayActivity.class);
		PayActivity pay = open(PayActivity.class, in);
		assertEquals("支付方式：微信支付", text(pay, R.id.pay_type));
		assertEquals("￥ 199.0", text(pay, R.id.pay_price));
		click(pay, R.id.pay_submit);
		// With no WeChat app on the device the payment fails with this message; pay is submitted
		// again at the end.
		waitFor(toasted("未安装微信，支付失败"));
		// Alipay: the stand-in answers unpaid.
		ConfirmOrderActivity other = open(ConfirmOrderActivity.class, new Intent().putExtra("courseId", 103));
		waitFor(shows(other, R.id.courseName, "税法一精讲"));
		click(other, R.id.submitOrder);
		PayActivity alipay = open(PayActivity.class, startedScreen(other, PayActivity.class));
		click(alipay, R.id.pay_submit);
		waitFor(toasted("支付失败"));
		assertTrue(backend.store.purchases(user()).isEmpty());
		// Two orders by now, one for each course submitted, with nothing bought.
		assertEquals(2, backend.store.list("orders").size());
		// From the balance the course's order takes the price shown, its exam part with it.
		user().put("balance", 500.0);
		// The first PayActivity is submitted again once the balance is 500: 500 - 199 = 301, and
		// course 101 comes with its exam subject 11.
		click(pay, R.id.pay_submit);
		waitFor(finished(pay));
		assertEquals(301.0, user().getDoubleValue("balance"), 0.001);
		assertTrue(backend.store.owns(1, 1, 101) && backend.store.owns(1, 2, 11));
	}

}
