package com.rallarex.android.common;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.rallarex.android.common.manager.ActivityManager;

import java.lang.reflect.Field;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * Activity 基类：注入 FindViewById 字段，登记到 ActivityManager
 */
public class BaseActivity extends Activity {

	public BaseActivity mActivity;
	public LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mInflater = LayoutInflater.from(this);
		ActivityManager.getInstance().add(this);
	}

	@Override
	protected void onDestroy() {
		ActivityManager.getInstance().remove(this);
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		injectViews(this, getWindow().getDecorView());
	}

	public FragmentTransaction replaceFragment(int containerId, Fragment fragment, String tag,
			boolean addToBackStack) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(containerId, fragment, tag);
		if (addToBackStack) {
			transaction.addToBackStack(tag);
		}
		return transaction;
	}

	/** 按 FindViewById 注解从 root 中查找控件并赋值 */
	static void injectViews(Object target, View root) {
		for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				FindViewById annotation = field.getAnnotation(FindViewById.class);
				if (annotation != null) {
					try {
						field.setAccessible(true);
						field.set(target, root.findViewById(annotation.id()));
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
