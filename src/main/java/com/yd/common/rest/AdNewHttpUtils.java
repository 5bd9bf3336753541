/*
 * Separate HttpUtils singleton, used for the DAU POST, that sends the same version headers as
 * AdHttpUtils.
 */
package com.yd.common.rest;

import com.yd.config.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class AdNewHttpUtils extends HttpUtils {

    private static volatile AdNewHttpUtils instance;

    public static AdNewHttpUtils getInstance(){
        // Same double-checked locking as AdHttpUtils, relying on the volatile field.
        if(instance==null){
            synchronized (AdNewHttpUtils.class){
                if(instance==null){
                    instance = new AdNewHttpUtils();
                }
            }
        }
        return instance;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = new HashMap<>();
        map.put("sdkVersion", "5.0.19.11");
        map.put("apiVersion", "4.4");
        return map;
    }


}
