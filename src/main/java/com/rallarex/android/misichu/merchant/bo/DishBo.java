/*
 * Wraps the merchant dish and stock endpoints. Each method fills AjaxParams with its arguments
 * plus the access token of the cached user, posts them to one URL constant and hands the reply to
 * the given NewResultCallBack, which handles the re-login code first. UserCache.getUser() is read
 * on every call, so a user must be cached before any of these methods runs.
 */
package com.rallarex.android.misichu.merchant.bo;

import android.text.TextUtils;

import com.rallarex.android.common.http.Http;
import com.rallarex.android.misichu.merchant.cache.UserCache;

import net.tsz.afinal.http.AjaxParams;

/**
 * 菜品接口
 */
public class DishBo {

    /**
     * 添加/修改菜品
     *
     * @param id
     *            菜品id，为空时添加
     * @param type
     *            菜品分类
     * @param name
     *            菜品名称
     * @param price
     *            菜品价格
     * @param inventory
     *            库存
     * @param description
     *            描述
     * @param label
     *            标签
     * @param taste
     *            口味
     * @param picture
     *            菜品图片
     */
    public static void updataDish(String id, String type, String name, String price, int inventory, String description, String label, String taste, String[] picture, NewResultCallBack callBack) {
        AjaxParams params = new AjaxParams();
        // picture must be non-null, and its empty entries are skipped. For a new dish (empty id)
        // the rest are numbered in a row from picture1; when editing, each keeps its array slot.
        // E.g. {"a", "", "c"} sends picture1 and picture2 when adding, but picture1 and picture3
        // when editing.
        int n = 1;
        for (int i = 0; i < picture.length; i++) {
            if (!TextUtils.isEmpty(picture[i])) {
                if (TextUtils.isEmpty(id)) {
                    params.put("picture" + n, picture[i]);
                } else {
                    params.put("picture" + (i + 1), picture[i]);
                }
                ++n;
            }
        }
        params.put("accessToken", UserCache.getUser().getAccessToken());
        params.put("type", type);
        params.put("id", id);
        params.put("name", name);
        params.put("price", price);
        params.put("inventory", inventory);
        params.put("description", description);
        params.put("label", label);
        params.put("taste", taste);
        Http.getHttp().post(URL.UPDATA_DISHES, params, callBack);
    }

    /**
     * 商户菜品列表
     *
     * @param type
     *            菜品分类
     */
    public static void getDishesList(String type, NewResultCallBack callBack) {
        // Only the category is sent; nothing else narrows the list.
        AjaxParams params = new AjaxParams();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        params.put("type", type);
        Http.getHttp().post(URL.DISHES_LIST, params, callBack);
    }

    /**
     * 菜品上架、下架
     *
     * @param id
     *            菜品id
     */
    public static void upDishesState(String id, String state, NewResultCallBack callBack) {
        AjaxParams params = new AjaxParams();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        params.put("id", id);
        // state is forwarded unchanged, so the caller supplies the on-shelf or off-shelf value.
        params.put("state", state);
        Http.getHttp().post(URL.UPDISHES_STATE, params, callBack);
    }

    /**
     * 菜品信息
     *
     * @param id
     *            菜品id
     */
    public static void getDishInfo(String id, NewResultCallBack callBack) {
        AjaxParams params = new AjaxParams();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        params.put("id", id);
        Http.getHttp().post(URL.DISHES_INFO, params, callBack);
    }

    /**
     * 每日库存信息
     */
    public static void dayDish(NewResultCallBack callBack) {
        AjaxParams params = new AjaxParams();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        Http.getHttp().post(URL.DAYDISH, params, callBack);
    }

    /**
     * 每天库存信息
     */
    public static void everDayDish(NewResultCallBack callBack) {
        // Same parameters as dayDish; only the endpoint differs.
        AjaxParams params = new AjaxParams();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        Http.getHttp().post(URL.EVERDAYDISH, params, callBack);
    }

    /**
     * 修改库存信息
     */
    public static void updateStock(String dishes, String type, NewResultCallBack callBack) {
        AjaxParams params = new AjaxParams();
        // dishes and type are forwarded as given, so their format is up to the caller.
        params.put("dishes", dishes);
        params.put("type", type);
        params.put("accessToken", UserCache.getUser().getAccessToken());
        Http.getHttp().post(URL.UPDATE_STOCK, params, callBack);
    }

}
