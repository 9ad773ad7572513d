/*
 * Wraps the merchant order and business-status endpoints. Each method puts its arguments and the
 * cached user's access token into AjaxParams, posts them to one URL constant and passes the reply
 * to the NewResultCallBack, which handles the re-login code first. The order actions (accept,
 * close or refuse, dispatch, finish) differ only in their endpoint, and each sends just orderId
 * and the token.
 */
package com.rallarex.android.misichu.merchant.bo;

import com.rallarex.android.common.http.Http;
import com.rallarex.android.misichu.merchant.cache.UserCache;

import net.tsz.afinal.http.AjaxParams;

public class OrderBo {
    /**
     * 订单顶部信息
     */
    public static void OrderTj(NewResultCallBack callBack){
        // The header statistics need nothing but the token.
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("accessToken",UserCache.getUser().getAccessToken());
        Http.getHttp().post(URL.ORDER_STATISTICS,ajaxParams, callBack);
    }
    /**
     * 按日期查询订单
     */
    public static void day(String day,int startNum,NewResultCallBack callBack){
        AjaxParams ajaxParams = new AjaxParams();
        // day is sent as a string in whatever format the caller gives, along with startNum.
        ajaxParams.put("day",day);
        ajaxParams.put("startNum",startNum);
        ajaxParams.put("accessToken",UserCache.getUser().getAccessToken());
        Http.getHttp().post(URL.ORDER_DAY,ajaxParams,callBack);
    }
    /**
     * 订单详细
     */
    public static void orderDetails(String orderId,NewResultCallBack callBack){
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("orderId",orderId);
        ajaxParams.put("accessToken",UserCache.getUser().getAccessToken());
        Http.getHttp().post(URL.ORDER_DETAILS,ajaxParams,callBack);
    }
    /**
     * 获取营业状态查询
     */
    public static void warkInfo(NewResultCallBack callBack){
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("accessToken",UserCache.getUser().getAccessToken());
        // Only the token is sent; no shop id is passed.
        Http.getHttp().post(URL.WARK_INFO,ajaxParams,callBack);
    }
    /**
     * 修改营业状态
     */
    public static void updateWork(String type,NewResultCallBack callBack){
        AjaxParams ajaxParams = new AjaxParams();
        // type is forwarded unchanged, so the caller supplies the value for the new business
        // state.
        ajaxParams.put("type",type);
        ajaxParams.put("accessToken",UserCache.getUser().getAccessToken());
        Http.getHttp().post(URL.UPDATE_WORK,ajaxParams,callBack);
    }
    /**
     * 接单
     */
    public static void serviseOrder(String orderId,NewResultCallBack callBack){
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("orderId",orderId);
        ajaxParams.put("accessToken",UserCache.getUser().getAccessToken());
        Http.getHttp().post(URL.RECEIVE_ORDER,ajaxParams,callBack);
    }
    /**
     * 关闭订单/拒绝接单
     */
    public static void closeOrder(String orderId,NewResultCallBack callBack){
        // One request covers both closing and refusing an order, and no reason field is sent.
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("orderId",orderId);
        ajaxParams.put("accessToken",UserCache.getUser().getAccessToken());
        Http.getHttp().post(URL.CLOSE_ORDER,ajaxParams,callBack);
    }

    /**
     * 查看全部订单
     */
    public static void allOrder(int startNum,NewResultCallBack callBack){
        AjaxParams ajaxParams = new AjaxParams();
        // Unlike day, no date is sent here, only startNum and the token.
        ajaxParams.put("startNum",startNum);
        ajaxParams.put("accessToken",UserCache.getUser().getAccessToken());
        Http.getHttp().post(URL.ALL_ORDER,ajaxParams,callBack);
    }

    /** 呼叫配送
     */
    public static void dispatchOrder(String orderId,NewResultCallBack callBack){
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("orderId", orderId);
        ajaxParams.put("accessToken", UserCache.getUser().getAccessToken());
        Http.getHttp().post(URL.DISPATCH_ORDER, ajaxParams, callBack);
    }

    /** 完成订单
     */
    public static void finishOrder(String orderId,NewResultCallBack callBack){
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("orderId", orderId);
        ajaxParams.put("accessToken", UserCache.getUser().getAccessToken());
        Http.getHttp().post(URL.FINISH_ORDER, ajaxParams, callBack);
    }
}
