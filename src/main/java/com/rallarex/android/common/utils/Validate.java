/*
 * Checks form input and returns true when the value is invalid, not when it is valid. The mobile
 * hint, price and isEmpty checks also toast the problem through PrintUtil, while isMobileNo, isNum
 * and isCheckCode only return the result.
 */
package com.rallarex.android.common.utils;

import android.text.TextUtils;

public class Validate {

	public static boolean isMobileNoHint(String mobileNo) {
		if (TextUtils.isEmpty(mobileNo)) {
			PrintUtil.ToastMakeText("请输入手机号码");
			return true;
		} else if (!mobileNo.matches("^(1)\\d{10}$")) {
			PrintUtil.ToastMakeText("请输入正确的手机号码");
			return true;
		}
		return false;
	}

	public static boolean isMobileNo(String mobileNo) {
		return TextUtils.isEmpty(mobileNo) || !mobileNo.matches("^(1)\\d{10}$");
	}

    public static boolean isNum(String mobileNo) {
        // Uses the same eleven-digit mobile pattern as isMobileNo, so only a value shaped like a
        // mobile number returns false.
        return TextUtils.isEmpty(mobileNo) || !mobileNo.matches("^(1)\\d{10}$");
    }

	public static boolean isCheckCode(String checkCode) {
		// True unless the value is exactly four digits, e.g. "0123" returns false and "12a4"
		// returns true.
		return TextUtils.isEmpty(checkCode) || checkCode.length() != 4
				|| !checkCode.matches("^\\d{4}$");
	}



    public static boolean isPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            PrintUtil.ToastMakeText("请填写价格");
            return true;
        } else if(price.contains(".")){
            // Only the text after the first dot is counted: "12.345" has three characters there
            // and is rejected, "12.5" passes; nothing else about the number is checked.
            int i=price.indexOf(".");

            if(price.substring(i+1,price.length()).length()>2){
                PrintUtil.ToastMakeText("价格只能保留2位小数");
                return true;
            }
        }
        return false;
    }

    public static boolean isEmptyInventory(String inventory) {
        if (TextUtils.isEmpty(inventory)) {
            PrintUtil.ToastMakeText("请填写库存");
            return true;
        }
        return false;
    }


    public static boolean isEmptyDescription(String description) {
        if (TextUtils.isEmpty(description)) {
            PrintUtil.ToastMakeText("请填写描述");
            return true;
        }
        return false;
    }
    public static boolean isEmptyName(String name) {
        if (TextUtils.isEmpty(name)) {
            PrintUtil.ToastMakeText("请填写名称");
            return true;
        }
        return false;
    }


    public static boolean isEmptyAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            PrintUtil.ToastMakeText("请选择就餐方式");
            return true;
        }
        return false;
    }

    public static boolean isEmptyTime(String time) {
        if (TextUtils.isEmpty(time)) {
            PrintUtil.ToastMakeText("请选择就餐时间");
            return true;
        }
        return false;
    }
}
