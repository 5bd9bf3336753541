/*
 * Holds one self-served creative as filled by CommAnalyzeJsonHelper, plus the click and touch
 * positions recorded later. It is Serializable, so it can travel in Intents and Bundles.
 */
package com.yd.common.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 自投广告素材信息
 */
public class AdInfoPoJo implements Serializable {
	public String title;
	public String description;
	public String logo_icon;
	public String img_url;
	public String click_url;
	public String deep_url;
	/**
	 * This field and the others initialised to "" are non-null even on an object built without the
	 * parser.
	 */
	public String ac_type = "";
	public String adtype = "";
	public String creative_type = "";
	public int inventory_source;
	public int width;
	public int height;
	public String showTipText = "";
	public boolean isClickAreaSwitch;
	public String wxAppId;
	public String miniProgramOriginId;
	public String miniPath;
	/**
	 * Tracking URL lists, one per ad event. CommClickHelper reads the download-start, download and
	 * install lists.
	 */
	public List<String> before_impress_notice_urls;
	public List<String> impress_notice_urls;
	public List<String> click_notice_urls;
	public List<String> deeplink_notice_urls;
	public List<String> download_start_notice_urls;
	public List<String> download_notice_urls;
	public List<String> install_notice_urls;
	public List<String> playing_start_notice_urls;
	public List<String> playing_end_notice_urls;
	public List<String> playing_close_notice_urls;
	public List<String> playing_skip_notice_urls;
	// 点击位置（相对控件 / 屏幕）
	public float r_pos_x;
	public float r_pos_y;
	public int a_pos_x;
	public int a_pos_y;
	// 视频点击按下 / 抬起位置
	public float down_x;
	public float down_y;
	public float up_x;
	public float up_y;
}
