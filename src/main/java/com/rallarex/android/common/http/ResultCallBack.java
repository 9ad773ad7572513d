package com.rallarex.android.common.http;

/**
 * 请求回调，全部在主线程调用
 */
public abstract class ResultCallBack {

	public void onStart() {
	}

	/** current 为已发送的百分比 */
	public void onLoading(long count, long current) {
	}

	/** 网络失败时也会调用，此时 result.isSuccess() 为 false */
	public abstract void onSuccess(Result result);
}
