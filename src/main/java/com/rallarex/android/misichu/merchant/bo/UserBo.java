/*
 * Builds form parameters for each merchant request and posts them through the shared Http client
 * to an endpoint from URL, handing the server's reply to the caller's NewResultCallBack. Every
 * method except getCheckCode, login and uploadClientId reads the access token from the user held
 * by UserCache. Login and both push-binding calls also send the push client id stored in
 * StringCache under "CLIENTID", with source set to android. The methods are static and keep no
 * state of their own, so results arrive only through the callback.
 */
package com.rallarex.android.misichu.merchant.bo;

import android.text.TextUtils;

import com.rallarex.android.common.cache.StringCache;
import com.rallarex.android.common.http.Http;
import com.rallarex.android.misichu.merchant.cache.UserCache;

import net.tsz.afinal.http.AjaxParams;

public class UserBo {

	/**
	 * Sends no access token, so it does not depend on a cached user; its counterpart
	 * finishClientId sends the same pair plus the token.
	 */
	public static void uploadClientId(NewResultCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.put("clientId", StringCache.get("CLIENTID"));
		params.put("source", "android");
		Http.getHttp().post(URL.BIND_DEVICE, params, callBack);
	}

	public static void finishClientId(NewResultCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.put("clientId", StringCache.get("CLIENTID"));
		params.put("source", "android");
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(URL.FINISH_DEVICE, params, callBack);
	}

	/**
	 * Posts only the phone number; login later sends that same number together with the check
	 * code.
	 */
	public static void getCheckCode(String phone, NewResultCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.put("mobileNo", phone);
		Http.getHttp().post(URL.CHECKCODE, params, callBack);
	}

	/**
	 * Besides the credentials, it sends the same client id and source pair that uploadClientId
	 * sends.
	 */
	public static void login(String phone, String checkCode, NewResultCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.put("mobileNo", phone);
		params.put("checkCode", checkCode);
		params.put("clientId", StringCache.get("CLIENTID"));
		params.put("source", "android");
		Http.getHttp().post(URL.LOGIN, params, callBack);
	}

	/**
	 * Leaves UserCache untouched, so the cached user and token stay exactly as they were before
	 * the call.
	 */
	public static void loginOut(NewResultCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(URL.LOGIN_OUT, params, callBack);
	}

	public static void center(NewResultCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(URL.PERSONAL_CENTER, params, callBack);
	}

	/**
	 * The three image URLs are optional: TextUtils.isEmpty treats null and "" alike, so either
	 * value leaves that field out of the request. The text fields are always passed to put as
	 * given.
	 */
	public static void updateIndividual(String uploadAvatarUrl,String nickName,String sex,String age,
			String hometownProvince,String hometownCity,String uploadIdcardUrl,String uploadHealthCardUrl,
			NewResultCallBack callBack){
		AjaxParams params = new AjaxParams();
		if(!TextUtils.isEmpty(uploadAvatarUrl)){
			params.put("avatarUrl", uploadAvatarUrl);
		}
		if(!TextUtils.isEmpty(uploadIdcardUrl)){
			params.put("idCardUrl", uploadIdcardUrl);
		}
		if(!TextUtils.isEmpty(uploadHealthCardUrl)){
			params.put("healthCardUrl", uploadHealthCardUrl);
		}
		params.put("nickName", nickName);
		params.put("sex", sex);
		params.put("age", age);
		params.put("hometownProvince", hometownProvince);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("hometownCity", hometownCity);
		Http.getHttp().post(URL.UPDATE_INDIVIDUAL, params, callBack);
	}
	
	
	 
	/**
	 * picCount only chooses between the two picture-numbering schemes below; no other line reads
	 * its value.
	 */
	public static void updateKitchen(String kitchenName, String[] imageUrl, String kitchenStory, String kitchenLabel, String kitchenCity,
			String kitchenAddress, String kitchenLongitude, String kitchenLatitude, String doorplate, String send,String distributionRange,
			String take, String kitchenStartTime,String kitchenEndTime,
			int picCount,NewResultCallBack callBack){
		AjaxParams params = new AjaxParams();
		// n counts only non-empty entries. For imageUrl {"a", "", "c"}, picCount 0 sends
		// picture1=a and picture2=c, and any other value sends picture1=a and picture3=c. A null
		// array throws NullPointerException.
		int n= 1;
		// with picCount == 0 the non-empty images are numbered consecutively, otherwise by their slot
		for(int i = 0; i < imageUrl.length; i ++){
			if(!TextUtils.isEmpty(imageUrl[i])){
				if(picCount == 0){
					params.put("picture"+n, imageUrl[i]);
				}else{
					params.put("picture"+(i+1), imageUrl[i]);
				}
				n ++;
			}
		}
		params.put("kitchenName",kitchenName );
		params.put("kitchenStory", kitchenStory);
		params.put("kitchenLabel", kitchenLabel);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("kitchenCity", kitchenCity);
		params.put("kitchenAddress", kitchenAddress);
		params.put("kitchenLongitude",kitchenLongitude);
		params.put("kitchenLatitude", kitchenLatitude);
		// take (pickup) is sent as "eat".
		params.put("doorplate", doorplate);
		params.put("send", send);
		params.put("distributionRange", distributionRange);
		params.put("eat", take);
		// The kitchen hours go out as startTime and endTime, without the kitchen prefix their
		// argument names carry.
		params.put("startTime", kitchenStartTime);
		params.put("endTime", kitchenEndTime);
		Http.getHttp().post(URL.UPDATE_KITCHEN, params, callBack);
	}
	
	
	
	public static void queryOpenState(NewResultCallBack callBack){
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(URL.OPEN_STATE, params, callBack);
	}
	public static void editMerchant(NewResultCallBack callBack){
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(URL.EDIT_MERCHANT, params, callBack);
	}
	public static void myMoney(NewResultCallBack callBack){
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(URL.MONEY, params, callBack);
	}
	/**
	 * num is sent as startNum, the same parameter that moneyDetail and messageList send.
	 */
	public static void txRecord(int num,NewResultCallBack callBack){
		AjaxParams params = new AjaxParams();
		params.put("startNum", num);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(URL.TX_RECORD, params, callBack);
	}
	/**
	 * id is added only when non-null, and head goes out as bankName. Example: setAccount(t, a, u,
	 * null, h, cb) posts type, account, name, bankName and accessToken, with no id field.
	 */
	public static void setAccount(String type,String account,String username,Integer id,String head,NewResultCallBack callBack){
		AjaxParams params = new AjaxParams();
		params.put("type",type );
		params.put("account",account );
		params.put("name",username);
		if (id!=null) {
			params.put("id", id);
		}
		params.put("bankName", head);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(URL.SET_ACCOUNT, params, callBack);
	}
	public static void accountList(NewResultCallBack callBack){
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(URL.ACCOUNT_LIST, params, callBack);
	}
	/**
	 * Reuses setAccount's type, account, name and bankName fields; money is sent as the string
	 * amount, with no parsing or checks here.
	 */
	public static void withdrawals(String money,String type,String account,String username,String head,NewResultCallBack callBack){
		AjaxParams params = new AjaxParams();
		params.put("amount", money);
		params.put("type", type);
		params.put("account", account);
		params.put("name", username);
		params.put("bankName", head);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(URL.WITHDRAWALS, params, callBack);
	}
	public static void myIncome(NewResultCallBack callBack){
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(URL.MY_INCOME, params, callBack);
	}
	public static void moneyDetail(int num,NewResultCallBack callBack){
		AjaxParams params = new AjaxParams();
		params.put("startNum", num);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(URL.MONEY_DETAIL, params, callBack);
	}
	public static void messageList(int num,String type,NewResultCallBack callBack){
		AjaxParams params = new AjaxParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("type", type);
		params.put("startNum", num);
		Http.getHttp().post(URL.MESSAGE_LIST, params, callBack);
	}
	
	/**
	 * Takes a primitive int, so an id is always sent, unlike setAccount, where a null Integer
	 * leaves the id out.
	 */
	public static void Detail(int id,NewResultCallBack callBack){
		AjaxParams params = new AjaxParams();
		params.put("id", id);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(URL.DETAILED, params, callBack);
	}
	/**
	 * The type argument goes out under the parameter name Y, whereas messageList sends its type as
	 * "type".
	 */
	public static void messageRed(String type,NewResultCallBack callBack){
		AjaxParams params = new AjaxParams();
		params.put("Y", type);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		Http.getHttp().post(URL.MESSAGE_RED, params, callBack);
	}
}
