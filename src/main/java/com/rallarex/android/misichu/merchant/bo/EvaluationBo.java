/*
 * Sends the three review requests for the signed-in merchant: header info, a list and a reply.
 * Each posts the cached user's access token with its arguments and passes the reply to the
 * NewResultCallBack.
 */
package com.rallarex.android.misichu.merchant.bo;

import com.rallarex.android.common.http.Http;
import com.rallarex.android.misichu.merchant.cache.UserCache;

import net.tsz.afinal.http.AjaxParams;

public class EvaluationBo {
    /**
     * 评论顶部信息
     */
    public static void evaluationTj(NewResultCallBack callBack){
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("accessToken",UserCache.getUser().getAccessToken());
        Http.getHttp().post(URL.EVALUATION_NUM,ajaxParams, callBack);
    }
    /**
     * 评论列表
     */
    public static void evaluationList(int startNum,String type,NewResultCallBack callBack){
        AjaxParams ajaxParams = new AjaxParams();
        // startNum and type are forwarded unchanged with every list request.
        ajaxParams.put("startNum",startNum);
        ajaxParams.put("type",type);
        ajaxParams.put("accessToken",UserCache.getUser().getAccessToken());
        Http.getHttp().post(URL.EVALUATION_LIST,ajaxParams,callBack);
    }
    /**
     * 评论回复
     */
    public static void evaluationReply(int id,String reply,NewResultCallBack callBack){
        AjaxParams ajaxParams = new AjaxParams();
        // id selects the review being answered and reply is the text sent back.
        ajaxParams.put("id",id);
        ajaxParams.put("reply",reply);
        ajaxParams.put("accessToken",UserCache.getUser().getAccessToken());
        Http.getHttp().post(URL.EVALUATION_REPLY,ajaxParams,callBack);
    }
}
