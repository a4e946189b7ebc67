/*
 * Base for the app's activities. It fixes the setup order in onCreate and implements the click,
 * item-click, pager, radio-group and pull-to-refresh callbacks as empty methods, so a subclass can
 * register itself as any of these listeners and override only what it needs. It also owns one
 * loading dialog per activity, created on first use.
 */
package com.talneren.apliction;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talneren.util.Constant;

/**
 * 所有页面的基类. 子类先 setContentView 再调用 super.onCreate, 这里随后执行 initView 和 addOnClick.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener,
		PullToRefreshBase.OnRefreshListener2<ScrollView> {

	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView runs after the framework's onCreate, and addOnClick runs after initView, so
		// listeners can be attached to the views that initView has looked up.
		initView();
		addOnClick();
	}

	public abstract void initView();

	public abstract void addOnClick();

	public void showLoadingDialog() {
		// Created on first use and then reused, so repeated calls show the same dialog instead of
		// stacking new ones.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("加载中...");
		}
		Constant.showProgressDialog(loadingDialog);
	}

	public void dismissLoadingDialog() {
		Constant.exitProgressDialog(loadingDialog);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}
}
