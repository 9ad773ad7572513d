package com.rallarex.android.misichu.merchant.bo;

import com.rallarex.android.common.http.Http;
import com.rallarex.android.misichu.merchant.cache.UserCache;

import net.tsz.afinal.http.AjaxParams;

public class OrderBo {
    /**
     * 订单顶部信息
     */
    public static void OrderTj(NewResultCallBack callBack){
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("accessToken",UserCache.getUser().getAccessToken());
        Http.getHttp().post("http://api.kitchen.example/merchant/order_count.htm",ajaxParams, callBack);
    }
    /**
     * 按日期查询订单
     */
    public static void day(String day,int startNum,NewResultCallBack callBack){
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("day",day);
        ajaxParams.put("startNum",startNum);
        ajaxParams.put("accessToken",UserCache.getUser().getAccessToken());
        Http.getHttp().post("http://api.kitchen.example/merchant/my_order.htm",ajaxParams,callBack);
    }
    /**
     * 订单详细
     */
    public static void orderDetails(String orderId,NewResultCallBack callBack){
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("orderId",orderId);
        ajaxParams.put("accessToken",UserCache.getUser().getAccessToken());
        Http.getHttp().post("http://api.kitchen.example/merchant/order_info.htm",ajaxParams,callBack);
    }
    /**
     * 获取营业状态查询
     */
    public static void warkInfo(NewResultCallBack callBack){
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("accessToken",UserCache.getUser().getAccessToken());
        Http.getHttp().post("http://api.kitchen.example/merchant/work_info.htm",ajaxParams,callBack);
    }
    /**
     * 修改营业状态
     */
    public static void updateWork(String type,NewResultCallBack callBack){
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("type",type);
        ajaxParams.put("accessToken",UserCache.getUser().getAccessToken());
        Http.getHttp().post("http://api.kitchen.example/merchant/update_work.htm",ajaxParams,callBack);
    }
    /**
     * 接单
     */
    public static void serviseOrder(String orderId,NewResultCallBack callBack){
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("orderId",orderId);
        ajaxParams.put("accessToken",UserCache.getUser().getAccessToken());
        Http.getHttp().post("http://api.kitchen.example/merchant/receive_order.htm",ajaxParams,callBack);
    }
    /**
     * 关闭订单/拒绝接单
     */
    public static void closeOrder(String orderId,NewResultCallBack callBack){
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("orderId",orderId);
        ajaxParams.put("accessToken",UserCache.getUser().getAccessToken());
        Http.getHttp().post("http://api.kitchen.example/merchant/close_order.htm",ajaxParams,callBack);
    }

    /**
     * 查看全部订单
     */
    public static void allOrder(int startNum,NewResultCallBack callBack){
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("startNum",startNum);
        ajaxParams.put("accessToken",UserCache.getUser().getAccessToken());
        Http.getHttp().post("http://api.kitchen.example/merchant/all_order.htm",ajaxParams,callBack);
    }

    /** 呼叫配送
     */
    public static void dispatchOrder(String orderId,NewResultCallBack callBack){
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("orderId", orderId);
        ajaxParams.put("accessToken", UserCache.getUser().getAccessToken());
        Http.getHttp().post("http://api.kitchen.example/merchant/dispatch_order.htm", ajaxParams, callBack);
    }

    /** 完成订单
     */
    public static void finishOrder(String orderId,NewResultCallBack callBack){
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("orderId", orderId);
        ajaxParams.put("accessToken", UserCache.getUser().getAccessToken());
        Http.getHttp().post("http://api.kitchen.example/merchant/finish_order.htm", ajaxParams, callBack);
    }
}
