/*
 * Maps a numeric face-detection status code to the Chinese prompt shown to the user. Codes in the
 * 100s cover lighting, distance, blur, several faces and which way to move. Codes in the 200s ask
 * for a liveness action (slowly opening the mouth or shaking the head), and the 300s report
 * success or that no face was detected continuously.
 */
package com.zentevex.october.face;

public class Tips {
    //用户信息提示
    static public String getDescription(int byteArray) {
        // A code with no case, such as 0 or 113, matches nothing in the switch, so this initial
        // value is returned unchanged.
        String description = "";
        switch (byteArray) {

            case 101://光线太暗
                description = "光线太暗";
                break;
            case 102://光线太亮
                description = "光线太亮";
                break;
            case 103://距离太远
                description = "距离太远,请稍微靠近";
                break;
            case 104://图像太模糊
                description = "图像太模糊";
                break;
            case 105://存在多张人脸
                description = "存在多张人脸";
                break;
            case 106://检测中
                description = "检测中";
                break;
            case 107://无人静止
                description = "请保持正脸在采集框内";
                break;
            case 108://无人左
                description = "请向左一点";
                break;
            case 109://无人右
                description = "请向右一点";
                break;
            case 110://无人下
                description = "请向下一点";
                break;
            case 111://无人上
                description = "请向上一点";
                break;
            case 112://无人前
                description = "请稍微后退";
                break;

            case 201://活检没有等到张嘴动作
                description = "请缓慢张嘴";
                break;
            case 202://活检没有等到摇头动作
                description = "请缓慢摇头";
                break;

            case 301://检测成功
                description = "检测成功";
                break;
            case 302://检测超时
                description = "没有连续检测到人脸";
                break;
        }
        return description;
    }
}
