/*
 * Builds request parameters for the app's HTTP calls in two ways. For URL queries,
 * generateQueryUrl has getParmMap read every public field of a model by reflection, add two fixed
 * entries, URL-encode the values and sign the map, then joins the map into a query string. For
 * POST bodies, getPostRequest merges a caller's map with login, city, timestamp, nonce, version
 * and fixed signing fields, and adds a Signature computed by APIValidateUtil over those same
 * entries. getCurrVersionName supplies the CurrentVersion value in that signed set.
 */
package com.zentevex.october;

import android.text.TextUtils;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class ZyhHttp {


    /**
     * Plain model with two public fields; passed to generateQueryUrl, each non-empty field becomes
     * a query entry named username or password.
     */
    public static class Params{

        public String username;
        public String password;
    }

    /**
     * @param pageUrl 请求Url
     * @param paramModel 请求参数
     * @return http 请求url
     */
    @Deprecated
    public  String getObjectRequest(String pageUrl, Object paramModel) {

        // Gives exactly the result of the static generateQueryUrl for the same arguments.
        String reqUrl = generateQueryUrl(pageUrl, paramModel);

        return reqUrl;
    }


    /**
     * @param pageUrl 请求Url
     * @param paramModel 请求参数，取其所有 public 属性
     * @return http 请求url
     */
    public static  String generateQueryUrl(String pageUrl, Object paramModel) {

        // Values are URL-encoded here; a null model gives a null map, and the result is then
        // pageUrl unchanged, with no query part.
        Map<String, String> params = getParmMap(paramModel, true);

        StringBuilder reqUrl = new StringBuilder();
        reqUrl.append(pageUrl);
        if (params != null) {
            // The query starts with "?&": for a model whose only non-empty field is username "a
            // b", the result is pageUrl + "?&username=a+b&sourceid=9&app_id=9&Signature=...", with
            // entries in HashMap order, so their order is not fixed.
            reqUrl.append("?");
            reqUrl.append("&");
            //遍历map
            for(Map.Entry<String, String> entry : params.entrySet()){
                reqUrl.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            //移除最后一个&
            if (reqUrl.length() > 0 && reqUrl.charAt(reqUrl.length() - 1) == '&') {
                reqUrl.deleteCharAt(reqUrl.length() - 1);
            }

        }

        return reqUrl.toString();
    }

    /**
     * Returns null for a null model; otherwise a new map holding the fixed entries, the non-empty
     * field values (encoded when encode is true) and, if signing succeeds, a Signature entry.
     */
    private static Map<String,String> getParmMap(Object paramModel, boolean encode) {
        Map<String, String> paramInfo;
        if (paramModel == null) {
            paramInfo = null;
        } else {
            // getFields returns only public fields, inherited and static ones included; private
            // and protected fields are never read.
            Field[] field = paramModel.getClass().getFields();// 获取实体类的所有属性，返回Field数组
            paramInfo = new HashMap<>();
            // Fixed entries go in first, so a public field named sourceid or app_id with a
            // non-empty value replaces them.
            paramInfo.put("sourceid","9");
            paramInfo.put("app_id","9");
            String key = null;
            String value = null;
            for (Field f : field) {// 遍历所有属性
                try {
                    key = f.getName();// 获取属性的名字
                    if (key != null) {
                        Type t = f.getType();
                        // Primitive int, long and boolean fields are read with typed getters, so 0
                        // becomes "0" and false becomes "false", and both are kept; any other type
                        // goes through toString, and a null reference becomes an empty string.
                        if(t.equals(int.class)) {
                            value = Integer.toString(f.getInt(paramModel));
                        }
                        else if(f.getType().equals(long.class))
                        {
                            value = Long.toString(f.getLong(paramModel));
                        }
                        else if(f.getType().equals(boolean.class))
                        {
                            value = Boolean.toString(f.getBoolean(paramModel));
                        }
                        else {
                            if(f.get(paramModel)==null)
                            {
                                value = "";
                            }
                            else {
                                value = f.get(paramModel).toString();
                            }
                        }

                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    Toast.makeText(App.me, "generateQueryUrl, IllegalAccessException ",Toast.LENGTH_SHORT).show();

                }
                // Empty values are dropped, so a null or empty String field adds no key at all
                // rather than "key=".
                if (key != null && !TextUtils.isEmpty(value)) {
                    if (encode) {
                        try {
                            // Form encoding: a space becomes "+" and non-ASCII characters become
                            // UTF-8 percent escapes; UTF-8 is a charset every Java platform must
                            // support.
                            value = URLEncoder.encode(value, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            Toast.makeText(App.me, "UnsupportedEncodingException",Toast.LENGTH_SHORT).show();
                        }
                    }
                    paramInfo.put(key, value);
                }
            }
            // The signature is computed over the map as it stands, with values already encoded; if
            // computeSignature throws, the exception is swallowed and the map is returned without
            // a Signature entry.
            APIValidateUtil validateUtil=new APIValidateUtil();
            try {
                String  Signature=validateUtil.computeSignature(paramInfo,"YOUR_QUERY_SIGNATURE_SECRET");
                paramInfo.put("Signature",Signature);
            } catch (Exception e) {
            }
        }
        return paramInfo;
    }

    /**
     * Returns null for a null map. Otherwise it builds mapv, the set that is signed, and allInfo,
     * the set that is returned, with identical entries, and puts the signature into allInfo only.
     */
    public static HashMap<String,String> getPostRequest(Map<String,String> paramModel){
        HashMap<String, String>allInfo;
        if (paramModel == null) {
            allInfo = null;
        } else {
            // One Date feeds both formatters, so the date and time parts of the timestamp describe
            // the same instant.
            Date date = new Date();
            SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat TimeFormat = new SimpleDateFormat("HH:mm:ss");
            DateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            TimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Pattern is yyyy-MM-ddTHH:mm:ssZ, formatted in UTC; the Z
            // is literal text.
            String timenow = DateFormat.format(date) + "T" + TimeFormat.format(date) + "Z";
            // A fresh random UUID string per call is sent as SignatureNonce, so two requests built
            // in the same second still differ.
            String nonce = UUID.randomUUID().toString();
            allInfo = new HashMap<>();
            //加签拼接方法
            Map<String,String>mapv=new HashMap<>();
            try {
                // The stored login value is sent only when it is present, non-empty and not the
                // literal text "null"; any of those cases, or any exception such as App.me being
                // unset, gives an empty app_zyzid.
                if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
                    mapv.put("app_zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
                } else {
                    mapv.put("app_zyzid", "");
                }
            } catch (Exception e) {
                mapv.put("app_zyzid", "");
            }
            try {
                // Emptiness is judged by the city's name, but the city's id is what gets sent; no
                // selected city gives an empty app_city.
                if (App.me.select_city == null || TextUtils.isEmpty(App.me.select_city.name)) {
                    mapv.put("app_city", "");
                } else {
                    mapv.put("app_city", App.me.select_city.id);
                }
            } catch (Exception e) {
                mapv.put("app_city", "");
            }
            mapv.put("AccessKeyId", "YOUR_ACCESS_KEY_ID");
            mapv.put("SignatureMethod", "HMAC-SHA1");
            mapv.put("SignatureNonce", nonce);
            mapv.put("SignatureVersion", "1.0");
            mapv.put("app_id", "android");
            mapv.put("sourceid", "android");
            mapv.put("Timestamp", timenow);
            mapv.put("Format", "json");
            mapv.put("CurrentVersion",getCurrVersionName());
            //加签拼接方法结束
            try {
                if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
                    allInfo.put("app_zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
                } else {
                    allInfo.put("app_zyzid", "");
                }
            } catch (Exception e) {
                allInfo.put("app_zyzid", "");
            }
            try {
                if (App.me.select_city == null || TextUtils.isEmpty(App.me.select_city.name)) {
                    allInfo.put("app_city", "");
                } else {
                    allInfo.put("app_city", App.me.select_city.id);
                }
            } catch (Exception e) {
                allInfo.put("app_city", "");
            }
            allInfo.put("AccessKeyId", "YOUR_ACCESS_KEY_ID");
            allInfo.put("SignatureMethod", "HMAC-SHA1");
            allInfo.put("SignatureNonce", nonce);
            allInfo.put("SignatureVersion", "1.0");
            allInfo.put("app_id", "android");
            allInfo.put("sourceid", "android");
            allInfo.put("Timestamp", timenow);
            allInfo.put("Format", "json");
            allInfo.put("CurrentVersion",getCurrVersionName());
            if(paramModel==null)
            {
                allInfo=null;
            }
            else
            {
                // Caller entries are copied last into both maps, so a caller key such as app_id
                // overrides the fixed value on both sides; String.valueOf turns a null value into
                // the text "null".
                Iterator<Map.Entry<String, String>> iter = paramModel.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = iter.next();
                    allInfo.put(entry.getKey().toString(),String.valueOf(entry.getValue()));
                    mapv.put(entry.getKey().toString(),String.valueOf(entry.getValue()));
                }
                APIValidateUtil validateUtil=new APIValidateUtil();
                try {
                    // Signed with a different secret from the query-string path; an exception is
                    // swallowed and allInfo is returned without Signature.
                    String  Signature=validateUtil.computeSignature(mapv,"YOUR_SIGNATURE_SECRET");
                    allInfo.put("Signature",Signature);
                } catch (Exception e) {
                }
            }
        }

        return allInfo;
    }

    /**
     * With currVerCode 478: yu1 = 478 % 10 = 8, yu2 = 47 % 10 = 7, zheng = 478 / 100 = 4, so the
     * result is "4.7.8".
     */
    public static String getCurrVersionName() {
        String currVerName = "";
        int currVerCode = 478;
        if (currVerCode > 0) {
            int yu1 = currVerCode%10;
            int yu2 = 47%10;
            int zheng = currVerCode/100;
            currVerName = String.format("%1$d.%2$d.%3$d",zheng,yu2,yu1);
        }else {
            currVerName = "4.6.3";
        }
        return currVerName;
    }


}
