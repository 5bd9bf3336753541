/*
 * Sends ad tracking pings and a once-a-day device report. Each report method reads a URL list from
 * an AdInfoPoJo, fills placeholder macros with click coordinates, sizes, a timestamp or the
 * playback position, and passes the URLs to sendGetRequests, which fires one GET per URL through
 * AdHttpUtils and ignores the replies. The daily report runs on its own path: checkoutDau compares
 * today's day-of-month in GMT+8 with the day stored in SPUtil, and if they differ it starts a
 * PhonePermissionPoller that ends by calling reportDau. A successful reportDau with state 1 stores
 * today's day, so later checks that day start nothing.
 */
package com.yd.common.helper;

import android.content.Context;
import android.text.TextUtils;

import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.rest.AdNewHttpUtils;
import com.yd.config.http.HttpCallbackStringListener;
import com.yd.config.utils.AdAESUtils;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.SPUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 上报相关信息
 */
public class CommReportHelper {


    /**
     * Shared instance created lazily by getInstance; the helper keeps no other state, so every
     * call works only from its arguments and SPUtil.
     */
    private static CommReportHelper instance;

    public static CommReportHelper getInstance() {
        if (instance == null) {
            synchronized (CommReportHelper.class) {
                instance = new CommReportHelper();
            }
        }
        return instance;
    }


    /**
     * 上报展示
     */
    public void reportDisplay(AdInfoPoJo adInfoPoJo) {
        if (null != adInfoPoJo) {
            // A null or empty URL list sends nothing, because sendGetRequests checks for both.
            sendGetRequests(adInfoPoJo.impress_notice_urls);
        }
    }

    /**
     * 上报点击
     */
    public void reportClick(AdInfoPoJo adInfoPoJo) {
        if (null != adInfoPoJo) {
            List<String> click = new ArrayList<>();
            // Only inventory source 2 gets its click coordinate macros filled; URLs from any other
            // source are sent exactly as stored.
            if (adInfoPoJo.inventory_source == 2) {
                //优化宏替换
                for (String url : adInfoPoJo.click_notice_urls) {
                    click.add(replaceClickMacros(url, adInfoPoJo));
                }
            } else {
                click.addAll(adInfoPoJo.click_notice_urls);
            }
            sendGetRequests(click);
        }
    }

    /**
     * 上报曝光前
     */
    void reportBeforeImpress(AdInfoPoJo adInfoPoJo) {
        if (null != adInfoPoJo) {
            sendGetRequests(adInfoPoJo.before_impress_notice_urls);
        }
    }


    /**
     * 上报开始播放
     */
    public void reportVideoStart(AdInfoPoJo adInfoPoJo, int currentPosition) {
        if (null != adInfoPoJo) {
            List<String> playing_start_notice_urls = new ArrayList<>();
            // With a null or empty list nothing is built or sent; each URL gets the same macro
            // pass, including the playback position.
            if (null != adInfoPoJo.playing_start_notice_urls && !adInfoPoJo.playing_start_notice_urls.isEmpty()) {
                for (String url : adInfoPoJo.playing_start_notice_urls) {
                    playing_start_notice_urls.add(replaceVideoMacros(url, adInfoPoJo, currentPosition));
                }
                sendGetRequests(playing_start_notice_urls);
            }
        }
    }

    /**
     * 上报播放结束
     */
    public void reportVideoEnd(AdInfoPoJo adInfoPoJo, int currentPosition) {
        if (null != adInfoPoJo) {
            List<String> playing_end_notice_urls = new ArrayList<>();
            if (null != adInfoPoJo.playing_end_notice_urls && !adInfoPoJo.playing_end_notice_urls.isEmpty()) {
                // 播放完成（最后一帧）上报
                for (String url : adInfoPoJo.playing_end_notice_urls) {
                    playing_end_notice_urls.add(replaceVideoMacros(url, adInfoPoJo, currentPosition));
                }
                sendGetRequests(playing_end_notice_urls);
            }

        }
    }

    /**
     * 上报关闭
     */
    public void reportVideoClose(AdInfoPoJo adInfoPoJo, int currentPosition) {
        if (null != adInfoPoJo) {
            List<String> playing_close_notice_urls = new ArrayList<>();
            if (null != adInfoPoJo.playing_close_notice_urls && !adInfoPoJo.playing_close_notice_urls.isEmpty()) {
                for (String url : adInfoPoJo.playing_close_notice_urls) {
                    playing_close_notice_urls.add(replaceVideoMacros(url, adInfoPoJo, currentPosition));
                }
                sendGetRequests(playing_close_notice_urls);
            }

        }
    }

    /**
     * 上报跳过
     */
    public void reportVideoSkip(AdInfoPoJo adInfoPoJo, int currentPosition) {
        if (null != adInfoPoJo) {
            List<String> playing_skip_notice_urls = new ArrayList<>();
            if (null != adInfoPoJo.playing_skip_notice_urls && !adInfoPoJo.playing_skip_notice_urls.isEmpty()) {
                for (String url : adInfoPoJo.playing_skip_notice_urls) {
                    playing_skip_notice_urls.add(replaceVideoMacros(url, adInfoPoJo, currentPosition));
                }
                sendGetRequests(playing_skip_notice_urls);
            }
        }
    }


    /**
     * Relative coordinates fill the R macros and absolute ones fill the A macros, and down and up
     * both get the same point. For example, with r_pos_x 120, "x=__R__CLICK__DOWN__X__" becomes
     * "x=120". replaceAll takes a regex, but these macros hold only letters and underscores, so
     * they match literally.
     */
    private String replaceClickMacros(String url, AdInfoPoJo adInfoPoJo) {
        String r_x = String.valueOf(adInfoPoJo.r_pos_x);
        String r_y = String.valueOf(adInfoPoJo.r_pos_y);
        String a_x = String.valueOf(adInfoPoJo.a_pos_x);
        String a_y = String.valueOf(adInfoPoJo.a_pos_y);
        url = url.replaceAll("__R__CLICK__DOWN__X__", r_x)
                .replaceAll("__R__CLICK__DOWN__Y__", r_y)
                .replaceAll("__R__CLICK__UP__X__", r_x)
                .replaceAll("__R__CLICK__UP__Y__", r_y)
                .replaceAll("__A__CLICK__DOWN__X__", a_x)
                .replaceAll("__A__CLICK__DOWN__Y__", a_y)
                .replaceAll("__A__CLICK__UP__X__", a_x)
                .replaceAll("__A__CLICK__UP__Y__", a_y);
        return url;
    }

    /**
     * __WIDTH__ and __HEIGHT__ are filled from r_pos_x and r_pos_y, while the request width and
     * height fill the __REQ_ macros. The _AZ macros reuse the down and up coordinates, and __TS__
     * gets the current epoch milliseconds.
     */
    String replaceVideoMacros(String url, AdInfoPoJo adInfoPoJo, int currentPosition) {
        String downX = String.valueOf(adInfoPoJo.down_x);
        String downY = String.valueOf(adInfoPoJo.down_y);
        String upX = String.valueOf(adInfoPoJo.up_x);
        String upY = String.valueOf(adInfoPoJo.up_y);

        String width = String.valueOf(adInfoPoJo.r_pos_x);
        String height = String.valueOf(adInfoPoJo.r_pos_y);
        int reqWidth = adInfoPoJo.width;
        int reqHeight = adInfoPoJo.height;

        url = url.replaceAll("__REQ_WIDTH__", String.valueOf(reqWidth))
                .replaceAll("__REQ_HEIGHT__", String.valueOf(reqHeight))
                .replaceAll("__WIDTH__", width)
                .replaceAll("__HEIGHT__", height)
                .replaceAll("__DOWN_X__", downX)
                .replaceAll("__DOWN_Y__", downY)
                .replaceAll("__UP_X__", upX)
                .replaceAll("__UP_Y__", upY)
                .replaceAll("_AZMX_", downX)
                .replaceAll("_AZMY_", downY)
                .replaceAll("_AZCX_", upX)
                .replaceAll("_AZCY_", upY)
                .replaceAll("__TS__", String.valueOf(System.currentTimeMillis()));
        // A position of 0 or less leaves __VD__ in the URL; for example, 15000 turns "vd=__VD__"
        // into "vd=15000".
        if (currentPosition > 0) {
            url = url.replaceAll("__VD__", String.valueOf(currentPosition));
        }
        return url;
    }

    /**
     * 发送get请求集合
     */
    private void sendGetRequests(List<String> urls) {
        // Each URL is its own request. Success and error callbacks are empty, so there is no retry
        // and no report of failure.
        if (null != urls && urls.size() != 0) {
            for (int i = 0; i < urls.size(); i++) {
                String url = urls.get(i);
                AdHttpUtils.getInstance().doGet(url, new HttpCallbackStringListener() {
                    @Override
                    public void onSuccess(String data) {
                    }

                    @Override
                    public void onError(Exception error) {

                    }
                });
            }
        }
    }

    /**
     * 发送DeepLink请求
     */
    public void reportDeepLink(List<String> deepLinkUrls, int code) {
        if (null != deepLinkUrls) {
            for (String deeplink : deepLinkUrls) {
                // The braces are escaped because replaceAll takes a regex, so only the literal
                // {deepType} is replaced; for example, "t={deepType}" with code 1 becomes "t=1".
                String tmpUrl = deeplink.replaceAll("\\{deepType\\}", "" + code);
                AdHttpUtils.getInstance().doGet(tmpUrl, new HttpCallbackStringListener() {
                    @Override
                    public void onSuccess(String data) {
                    }

                    @Override
                    public void onError(Exception error) {
                    }
                });
            }
        }
    }

    /**
     * 上报DAU
     */
    void reportDau(final int state) {
        Map<String, Object> param = new HashMap<>();
        String jsonStr = paramDauJson().toString();
        // The device JSON is encrypted by AdAESUtils into URL-safe text and sent as the form field
        // "data"; empty JSON text sends an empty value.
        String data = TextUtils.isEmpty(jsonStr) ? "" : AdAESUtils.getInstance().encryptSafeUrlData(jsonStr);
        param.put("data", TextUtils.isEmpty(data) ? "" : data);
        AdNewHttpUtils.getInstance().doPost("http://log.example:8082/log/newDau", param, new HttpCallbackStringListener() {
            @Override
            public void onSuccess(String data) {
                //state == 1 且上报成功时 登记当日已上报
                if (state == 1) {
                    // The day is recorded only for state 1. A state 0 report leaves the stored day
                    // unchanged, so the next checkoutDau call on the same day starts polling
                    // again.
                    SPUtil.getInstance().putString("aAaBbCcEeDd", getChinaTimeDay());
                }
            }

            @Override
            public void onError(Exception error) {
            }
        });
    }

    /**
     * 组合DAU参数
     */
    public JSONObject paramDauJson() {
        JSONObject jsonObject = null;
        try {
            // putOpt skips keys whose value is null, so missing identifiers are left out rather
            // than sent as null. An exception returns whatever was added up to that point.
            jsonObject = new JSONObject();
            jsonObject.putOpt("imei", DeviceUtil.getImei());
            jsonObject.putOpt("imsi", DeviceUtil.getIMSI());
            jsonObject.putOpt("androidid", DeviceUtil.getAndroidID());
        } catch (Exception ignored) {
        }
        return jsonObject;
    }

    /**
     * 检测当天是否上报过DAU
     */
    public void checkoutDau(final Context context) {
        final String today = getChinaTimeDay();
        String lastDay = "";
        try {
            // A failed read counts as never reported.
            lastDay = SPUtil.getInstance().getString("aAaBbCcEeDd", "");
        } catch (Exception ignored) {
        }
        // Only the two-digit day of month is compared, so a stored "05" matches the 5th of any
        // month.
        if (!TextUtils.isEmpty(today) && !lastDay.equals(today)) {
            //调度器 0秒初始化 1天循环 间隔
            ScheduledExecutorService scheduled = Executors.newScheduledThreadPool(1);
            // Runs at once and then every day on a new single-thread executor. Each run starts a
            // new Timer that polls every 2000 ms and does not recheck the stored day.
            scheduled.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    PhonePermissionPoller task = new PhonePermissionPoller(CommReportHelper.this, context);
                    new Timer().schedule(task, 0, 2000);
                }
            }, 0, 1, TimeUnit.DAYS);
        }
    }

    /**
     * Formats the current time as "dd" in GMT+8; for example, 23:30 UTC on the 4th gives "05".
     */
    public String getChinaTimeDay() {
        SimpleDateFormat simpleDateFormat;
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8:00");
        simpleDateFormat = new SimpleDateFormat("dd");
        simpleDateFormat.setTimeZone(timeZone);
        String date = simpleDateFormat.format(System.currentTimeMillis());
        return TextUtils.isEmpty(date) ? "" : date;
    }
}
