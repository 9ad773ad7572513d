/*
 * Shows short toasts and sends debug messages, including request URLs with their parameters, to a
 * two-argument log method whose body is empty, so every log call currently prints nothing.
 */
package com.rallarex.android.common.utils;

import android.app.Activity;
import android.widget.Toast;

import com.rallarex.android.common.manager.ActivityManager;

import net.tsz.afinal.http.AjaxParams;

public class PrintUtil {
	public static void ToastMakeText(Activity context,String string) {
		Toast.makeText(context,string,Toast.LENGTH_SHORT).show();
	}

    public static void ToastMakeText(String string) {
        // The toast goes to whichever activity ActivityManager reports; when it reports null, the
        // message is dropped.
        Activity context= ActivityManager.getInstance()
                .getActivity();
        if(context!=null){
            Toast.makeText(context,string,Toast.LENGTH_SHORT).show();
        }
    }

	public static void httpParam(String url,AjaxParams params){
		if(params!=null){
			log(url+"?"+params.toString());
		}else{
			log(url);
		}
	}
	
	public static void log(Object msg){
		log("--->",String.valueOf(msg));
	}
	
	/** 日志输出已关闭 */
	public static void log(String flag, String msg) {
	}
}
