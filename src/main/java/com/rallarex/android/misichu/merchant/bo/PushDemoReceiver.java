/*
 * Handles push broadcasts. Action 10001 carries a JSON payload that is read into a map, then
 * either refreshes the main screen or sets unread flags in BooleanCache. Action 10002 delivers a
 * client id that is cached and uploaded through UserBo. Order messages also post a system
 * notification that opens MainActivity, while system messages do not. The path taken depends on
 * whether MainActivity is on top and which tab index it reports.
 */
package com.rallarex.android.misichu.merchant.bo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.cache.BooleanCache;
import com.rallarex.android.common.cache.StringCache;
import com.rallarex.android.common.http.Result;
import com.rallarex.android.common.manager.ActivityManager;
import com.rallarex.android.common.utils.JSONUtil;
import com.rallarex.android.common.utils.PrintUtil;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.controller.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class PushDemoReceiver extends BroadcastReceiver {

	private String clientid;
	private Map<String, String> map;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The map is rebuilt for each broadcast, so the field holds only the latest payload.
		map=new HashMap<String, String>();
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("action")) {
		case 10001:// 透传消息
			byte[] payload = bundle.getByteArray("payload");

			if (payload != null) {
				// The bytes are decoded with the platform default charset.
				String data = new String(payload);
				map=JSONUtil.getMapStr(data);
				PrintUtil.log(data);
				String message=map.get("message");
				String type=map.get("type");
				/** 获取当前处于栈顶的activity */
		        BaseActivity activity=(BaseActivity) ActivityManager.getInstance().getActivity();
		        /** 获取的是首页的activity */
		        if(activity instanceof MainActivity){

	        		MainActivity mainActivity = (MainActivity) activity ;

	        		if("system".equals(type)){//系统消息
	        			// With tab 1 showing, a system message sets the unread system flag and
	        			// refreshes the message fragment in place; any other index calls
	        			// updateView(0).
	        			if(mainActivity.getRadioCheckedIndex()==0){
	        				mainActivity.updateView(0);
	        			}else if(mainActivity.getRadioCheckedIndex()==1){
	        				BooleanCache.put("MERCHANTSYSTEM", true);
	        				mainActivity.refreshMessageFragment(0);
	        			}else{
	        				mainActivity.updateView(0);
	        			}
	        		}else{//订单消息
	        			if(mainActivity.getRadioCheckedIndex()==0){
	        				mainActivity.updateView(1);
	        			}else if(mainActivity.getRadioCheckedIndex()==1){
	        				// On the order path with tab 1 showing, MERCHANTORDER is set to false,
	        				// while the off-screen order path sets it to true.
	        				BooleanCache.put("MERCHANTORDER", false);
	        				mainActivity.refreshMessageFragment(1);
	        			}else{
	        				mainActivity.updateView(1);
	        			}
	        			notification(message,context);
        			}

		        }else{
		        	// When MainActivity is not on top, only the unread flags are stored and no
		        	// view is updated; order messages still post a notification.
		        	if("system".equals(type)){
        				BooleanCache.put("MERCHANTSYSTEM", true);
        			}else{
        				BooleanCache.put("MERCHANTORDER", true);
        				notification(message,context);
        			}
		        }

			}
			break;

		case 10002:
			/** 获取ClientID(CID)并上传到服务器 */
			clientid = bundle.getString("clientid");
			// The id is cached before the upload starts, so it is kept even if the upload request
			// fails.
			StringCache.put("CLIENTID", clientid);
			uploadClientId();
			break;

		default:
			break;
		}

	}
	private static void notification(String message,Context context){
		 Intent resultIntent = new Intent(context, MainActivity.class);
		 PendingIntent resultPendingIntent =
                 PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification =  new Notification.Builder(context)
        .setAutoCancel(true)
        .setWhen(System.currentTimeMillis())
        .setSmallIcon(R.drawable.ic_launcher)
        .setTicker("觅觅私厨-厨消息")
        .setContentTitle("觅觅私厨-厨消息")
        .setContentText(message)
        .setDefaults(Notification.DEFAULT_SOUND)
        .setContentIntent(resultPendingIntent)
        .getNotification();
		NotificationManager mNotifyMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The current time cast to int serves as the id, so each message nearly always gets its
		// own notification rather than replacing the last one.
		mNotifyMgr.notify((int) System.currentTimeMillis(), notification);
	}
	private void uploadClientId() {
		// The outcome is only logged, and PrintUtil's log body is empty, so success and failure
		// both pass silently; a 10002 reply is still handled by NewResultCallBack.
		UserBo.uploadClientId(new NewResultCallBack() {
            @Override
            public void onResultSuccess(Result result) {
				if (result.isSuccess()) {
					PrintUtil.log("上传个推id到服务器成功");
				}else{
					PrintUtil.log("上传个推id到服务器失败");
				}
			}
		});
	}


}
