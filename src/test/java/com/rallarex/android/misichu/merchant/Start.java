/*
 * Launches the activity the manifest names as launcher, then follows each activity it starts in
 * turn until one starts no further activity, and prints that last screen's class and its visible
 * text to standard output.
 */
package com.rallarex.android.misichu.merchant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the manifest's launcher activity with the server's stand-in and prints what the
 * first screen shows. Run it with: mvn -B test -Dtest=Start
 */
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		Intent next;
		// Each started activity is built and set up too, so a chain of redirects is followed to
		// its end.
		while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
			activity = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		}
		System.out.println("Server stand-in at " + server.baseUrl());
		System.out.println("First screen: " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden view hides its whole subtree, so the walk stops here.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			String text = textView.getText().toString();
			// Empty text fields print their hint in brackets instead, but only for EditText.
			if (text.length() > 0) {
				System.out.println("  " + text);
			} else if (view instanceof EditText && textView.getHint() != null) {
				System.out.println("  [" + textView.getHint() + "]");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are printed in child order, giving a depth-first listing of the screen.
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
