/*
 * Holds a merchant's access token, readable through getAccessToken, and mobile number.
 */
package com.rallarex.android.misichu.merchant.entity;

/**
 * 登录返回的商户
 */
public class User {

	private String accessToken;
	private String mobileNo;

	public String getAccessToken() {
		return accessToken;
	}
}
