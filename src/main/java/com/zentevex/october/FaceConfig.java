package com.zentevex.october;

/**
 * 验证类型
 */
public class FaceConfig {

    /** 正常人脸活体认证方式 */
    public static final int LDM_NORMAL_FACE = 1;

    /** 随机动作人脸活体认证方式 */
    public static final int LDM_RANDOM_SINGLE = 2;

    /** 全动作随机人脸活体认证方式 */
    public static final int LDM_RANDOM_ALL = 12;

    /** 张嘴活体认证方式 */
    public static final int LDM_OPEN_MOUTH = 4;

    /** 摇头活体认证方式 */
    public static final int LDM_SHAKE_HEAD = 8;
}
