/*
 * Base for the app's fragments, following the same pattern as BaseActivity: the subclass supplies
 * its layout, then sets up its views and listeners. Empty click, item-click and pull-to-refresh
 * callbacks let the subclass act as its own listener.
 */
package com.talneren.apliction;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talneren.util.Constant;

/**
 * Fragment 基类. 每次创建视图: getLayoutView, 然后 initView 和 addOnClick.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

	private ProgressDialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = getLayoutView(inflater, container, savedInstanceState);
		// These run before the view is returned, while getView() is still null, so subclasses must
		// reach their widgets through the view they built in getLayoutView.
		initView();
		addOnClick();
		return view;
	}

	public abstract View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public abstract void initView();

	public abstract void addOnClick();

	public void showLoadingDialog() {
		if (loadingDialog == null) {
			// Built from getActivity() on first use, so the fragment must be attached when the
			// dialog is first shown.
			loadingDialog = new ProgressDialog(getActivity());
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
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}
}
