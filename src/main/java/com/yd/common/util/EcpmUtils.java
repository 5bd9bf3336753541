/*
 * Computes a discounted eCPM from an ad's JSON by reading ecpm, then discount, multiplying them
 * and rounding to two decimals. Any missing, zero, negative or unparsable input gives 0.
 */
package com.yd.common.util;

import android.text.TextUtils;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class EcpmUtils {

    /**
     * 计算ecpm
     * 1.提取json中的ecpm值
     * 2.ecpm不为0时，交给calculateECPM(String, double)计算
     *
     * @param str json字符串
     * @return 计算结果，无效时为0
     */
    public static double calculateECPM(String str) {
        double ret = 0;
        if (TextUtils.isEmpty(str)) {
            return ret;
        }
        try {
            JSONObject jsonObject = new JSONObject(str);
            double ecpm = jsonObject.optDouble("ecpm", ret);
            // A missing ecpm falls back to 0 and stops here. A negative ecpm passes this check,
            // but the two-argument overload returns 0 for it.
            if (ecpm != 0) {
                ret = calculateECPM(str, ecpm);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 计算ecpm
     * 1.提取json中的discount值
     * 2.当ecpm、discount均大于0时，ecpm*discount保留两位小数为结果
     *
     * @param str  json字符串
     * @param ecpm ecpm值
     * @return 计算结果，无效时为0
     */
    public static double calculateECPM(String str, double ecpm) {
        double ret = 0;
        if (TextUtils.isEmpty(str)) {
            return ret;
        }
        if (ecpm <= 0) {
            return ret;
        }

        try {
            JSONObject jsonObject = new JSONObject(str);
            // The JSON is parsed again here. Example: {"ecpm":10.5,"discount":0.8} gives 10.5 ×
            // 0.8 = 8.4, while a missing or non-numeric discount falls back to 0 and leaves the
            // result at 0.
            double discount = jsonObject.optDouble("discount", ret);
            if (discount > 0) {
                ret = mul(ecpm, discount);
                ret = round(ret, 2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static double mul(double d1, double d2) {
        // new BigDecimal(double) keeps the exact binary value, so the product can carry tiny
        // binary noise, which the later round call removes.
        BigDecimal b1 = new BigDecimal(d1);
        BigDecimal b2 = new BigDecimal(d2);
        return b1.multiply(b2).doubleValue();
    }

    public static double round(double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        } else {
            // valueOf uses the double's shortest decimal text, so 2.345 rounds half-up to 2.35
            // instead of being skewed by its binary form. Dividing by one only applies the scale.
            BigDecimal b = BigDecimal.valueOf(v);
            BigDecimal one = new BigDecimal("1");
            return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
    }
}
