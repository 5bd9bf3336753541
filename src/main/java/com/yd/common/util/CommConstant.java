/*
 * Holds the constants the SDK shares: server endpoints, ad-type, report and outcome codes, name
 * suffixes, SDK codes, broadcast actions and bundle keys. Most are grouped into nested classes by
 * purpose, and nothing here has state or behaviour.
 */
package com.yd.common.util;

public class CommConstant {
    //广告logo地址
    public static final String LOGO_URL = "http://static.adservice.example/ad.png";

    /**
     * Suffixes, one per ad format, for building format-specific names. They must stay distinct so
     * that no two formats build the same name.
     */
    public static final String BANNER_SUFFIX = "_banner";
    public static final String NATIVE_SUFFIX = "_native";
    public static final String SPREAD_SUFFIX = "_spread";
    public static final String VIDEO_SUFFIX = "_video";
    public static final String VIDEO_CONTENT_SUFFIX = "_video_content";
    public static final String INTERSTITIAL_SUFFIX = "_interstitial";
    public static final String ICON_SUFFIX = "_icon";
    public static final String CONTENT_SUFFIX = "_content";
    public static final String DRAW_VIDEO_SUFFIX = "_draw_video";
    public static final String TEMPLATE_SUFFIX = "_template";
    public static final String SCREEN_SUFFIX = "_screen";

    /**
     * Report codes passed to the click helper's report call, as ApkUtils does with
     * REPORT_INSTALL_NOTICE. The value 4 also equals ReportType.VALID_EXPOSURE, so check which set
     * a value comes from before comparing it.
     */
    public static final int REPORT_DOWNLOAD_START_NOTICE = 4;
    public static final int REPORT_DOWNLOAD_NOTICE = 5;
    public static final int REPORT_INSTALL_NOTICE = 6;

    /**
     * Key names for a download's APK address and its report object; whoever writes and reads them
     * must use the same strings.
     */
    public static class DownloadConstants {
        public static final String APK_DOWNLOAD_URL = "url";
        public static final String REPORT_POJO = "pojo";
    }

    public static class API {

        /**
         * Version strings for the ad API and the task feature, kept as text rather than numbers.
         */
        public static final String ApiVersion = "4.4";
        public static final String TaskVersion = "2.0";

        /**
         * The /yd3/ paths for config, ad requests, request logs and black-list changes sit on port
         * 8081, and the /log/ paths for event logs on 8082. URL_ANALYSE alone uses https.
         */
        public static final String URL_DOT = "http://www.adservice.example:8082/log/debug";
        public static final String URL_CONFIG = "http://www.adservice.example:8081/yd3/mediaconfig/v/3";//广告配置请求接口
        public static final String URL_MVIEW = "http://www.adservice.example:8081/yd3/mview/v/3";//广告请求接口
        public static final String NEW_REQUEST = "http://www.adservice.example:8081/yd3/log/v/3";//请求上报记录
        public static final String URL_ANALYSE = "https://nr.adservice.example/task/thirdConfigure";

        public static final String NEW_DAU = "http://www.adservice.example:8082/log/newDau";
        public static final String NEW_ERROR = "http://www.adservice.example:8082/log/newErrorLog/v3";//错误日志
        public static final String NEW_MIMPR = "http://www.adservice.example:8082/log/newMimpr/v3";//展示的日志
        public static final String NEW_MCLICK = "http://www.adservice.example:8082/log/newMclick/v3";//点击成功的日志
        public static final String NEW_VALID_MIMPR = "http://www.adservice.example:8082/log/newImprEffect/v/3";//有效展示的日志
        public static final String UPLOADLIST = "http://www.adservice.example:8082/log/uploadAppList";
        public static final String ADD_BLACK_LIST = "http://www.adservice.example:8081/yd3/user/black";
        public static final String RM_BLACK_LIST = "http://www.adservice.example:8081/yd3/user/black/remove";
        public static final String NEW_VIDEO_END = "http://www.adservice.example:8082/log/newVideoEnd";

    }

    /**
     * Ad-type codes are neither contiguous nor in declaration order: TEMPLATE is 10, SCREEN is 99,
     * and 4, 6, 9 and 11 are unused here. Compare against these constants rather than treating the
     * codes as array indexes or ranges.
     */
    public static class AdType {
        public static final int BANNER = 1;//banner图
        public static final int INTERSTITIAL = 2;//插屏
        public static final int TEMPLATE = 10;//模板
        public static final int FLOW = 3;//信息流
        public static final int REWARD_VIDEO = 5;//视频广告
        public static final int SPREAD = 7;//开屏
        public static final int ICON = 8;//ICON
        public static final int VIDEO_CONTENT = 14;//视频流

        public static final int DRAW_VIDEO = 12;

        public static final int FULL_VIDEO = 13;

        public static final int SCREEN = 99;
    }

    /**
     * Report kinds numbered 0 to 4, in the order request, display, click, error, valid exposure.
     */
    public static class ReportType {
        public static final int REQUEST = 0;
        public static final int DISPLAY = 1;
        public static final int CLICK = 2;
        public static final int ERROR = 3;
        public static final int VALID_EXPOSURE = 4;//有效曝光
    }

    /**
     * Three-digit string codes, one per third-party ad SDK, all distinct and each starting with 1
     * or 2. A new entry needs an unused code, and since the codes are strings they must be
     * compared with equals, not ==.
     */
    public static class PreFixSDK {
        public static final String ADMOB = "101";//Admob
        public static final String FACEBOOK = "102";//Facebook
        public static final String GDT = "201";//广点通
        public static final String TOUTIAO = "202";
        public static final String BAIDU = "203";
        public static final String XIAOMI = "204";
        public static final String YUMI = "205";
        public static final String SHANHU = "206";
        public static final String TOPON = "113";//TOPONADS
        public static final String HUILIANG = "207";//HUILIANG
        public static final String TUIA = "208";//推啊
        public static final String TTGROMORE = "114";//TTGroMore
        public static final String FENGFEI = "209";
        public static final String SIGMOB = "210";
        public static final String KUAISHOU = "211";//快手
        public static final String ONEWAY = "212";//oneway
        public static final String JINGDONG = "213";//京东
        public static final String OPPO = "214";//oppo
        public static final String SHANHUJS = "215";
    }


    /**
     * Key name and value for the SDK version, kept side by side.
     */
    public static class SdkVersion {
        public static final String SDK_VERSION_KEY = "sdkVersion";
        public static final String SDK_VERSION_VALUE = "5.0.19.11";
    }

    /**
     * Outcome codes for a deep link: the target app opened, opening failed, or the H5 page was
     * loaded directly.
     */
    public static class DeepLinkReplaceType {
        public static final int ROUSE_SUCCESS = 1;//拉启成功
        public static final int ROUSE_FAILED = 2;//拉启失败
        public static final int LOAD_H5 = 3;//直接加载H5
    }

    /**
     * The broadcast actions all share the yd.intent.action. prefix but mix '_' and '.' after task,
     * so each receiver must match its string exactly. The bundle keys are fixed opaque strings
     * whose meaning comes only from the comment beside each, and changing one breaks any sender or
     * receiver still using the old value.
     */
    public static class TASK {
        public static final String BROADCAST_TASK_MAIN = "yd.intent.action.task_main";
        public static final String BROADCAST_TASK_LUCK_MAIN = "yd.intent.action.task_luck_main";
        public static final String BROADCAST_TASK_LUCKY_MAIN = "yd.intent.action.task_lucky_main";
        public static final String BROADCAST_TASK_LUCKY_NEW_YEAR_MAIN = "yd.intent.action.task_lucky_new_year_main";
        public static final String BROADCAST_TASK_SIGN_IN_MAIN = "yd.intent.action.task_sign_in_main";
        public static final String BROADCAST_TASK_BACK_FLOW = "yd.intent.action.task.back_flow";
        public static final String BROADCAST_TASK_DEAL = "yd.intent.action.task.deal";
        public static final String BROADCAST_TASK_ALIPAY = "yd.intent.action.task.alipay";
        public static final String BROADCAST_TASK_MALL = "yd.intent.action.task_mall";

        //bundle数据的key
        public static final String BUNDLE_TASK_NICKNAME = "Fb}o7bQKr8+Z";//用户昵称
        public static final String BUNDLE_TASK_CHANNEL = "mvMtLvN.{4J6";//渠道号
        public static final String BUNDLE_TASK_MARKER = "y@3b^Dfs9kyv";//唯一标识码
        public static final String BUNDLE_TASK_VUID = "U3>9;dqWaQDf";//vuid
        public static final String BUNDLE_TASK_DEBUG = "Y4kn]T9yauy+";//开发者调试模式
        public static final String BUNDLE_TASK_WEB_BAR_HEIGHT = "a6crug=8z*UU";//H5标题栏高度
        public static final String BUNDLE_TASK_WEB_URL = "%E2zMa4{yceJ";//H5的url
        public static final String BUNDLE_TASK_WEB_BACKGROUND_COLOR = "]hgB7McA8YH*";//H5的标题栏背景颜色
        public static final String BUNDLE_TASK_WEB_ICON_COLOR = "G4Q}QM.CiX6Z";//H5的标题栏icon颜色
        public static final String BUNDLE_TASK_SDK_TYPE = "ViL4%rEk?Z2e";//sdk区分
        public static final String BUNDLE_TASK_MASTER_COLOR = "z]82wmaJsGd=";//主题颜色
    }

    /**
     * Event names for debug dot logging, each starting with dot_.
     */
    public static class Dot {
        public static final String DOT_REQ_GDT = "dot_req_gdt";
        public static final String DOT_CONFIG = "dot_config";
        public static final String DOT_GDT_SUCCESS = "dot_gdt_success";
        public static final String DOT_GDT_ERROR = "dot_gdt_error";
        public static final String DOT_ORIGIN_RES = "dot_origin_res";
        public static final String DOT_UNCIPHER_RES = "dot_uncipher_res";
        public static final String DOT_SELECT_UNION = "dot_select_union";
    }

    /**
     * Only 1 and 2 are defined, so 0 or any other value means neither orientation.
     */
    public static class Orientation {
        public static final int VERTICAL = 1;//纵向
        public static final int HORIZONTAL = 2;//横向
    }
}
