package com.rallarex.android.common;

import android.app.Activity;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：注入 FindViewById 字段
 */
public class BaseFragment extends Fragment {

	public BaseActivity mActivity;
	public LayoutInflater mInflater;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (BaseActivity) activity;
	}

	public View setContentView(LayoutInflater inflater, int layout, ViewGroup container) {
		mInflater = inflater;
		View view = inflater.inflate(layout, container, false);
		BaseActivity.injectViews(this, view);
		return view;
	}
}
