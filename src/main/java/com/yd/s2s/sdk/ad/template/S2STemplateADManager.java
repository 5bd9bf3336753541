/*
 * Builds one view per ad already fetched, at the given width, with no network request for the
 * layout. Each view gets a click handler and a visibility watcher. The click handler records
 * positions, notifies the caller, reports the click, and jumps using the media id set through
 * setMediaId. The visibility watcher reports display once.
 */
package com.yd.s2s.sdk.ad.template;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yd.common.helper.CommJumpHelper;
import com.yd.common.helper.CommLayoutHelper;
import com.yd.common.helper.CommReportHelper;
import com.yd.common.helper.ViewVisibleHelper;
import com.yd.common.listener.VisibilityListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.util.CommonUtil;
import com.yd.config.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用已下发的自投素材在本地生成模板视图：类型 2 为左图右文，其余为上文下图；
 * 视图可见时上报展示，点击时上报点击并跳转
 */
public class S2STemplateADManager {

	private final Activity activity;
	private final OnClickListener listener;
	private String mediaId;

	public S2STemplateADManager(Activity activity, OnClickListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public S2STemplateADManager setMediaId(String mediaId) {
		this.mediaId = mediaId;
		return this;
	}

	public List<View> buildView(int width, int templateType, List<AdInfoPoJo> adInfos) {
		List<View> views = new ArrayList<>();
		if (activity == null || adInfos == null) {
			return views;
		}
		// width is in dp and converted to pixels; zero or a negative value falls back to the full
		// screen width in pixels.
		int viewWidth = width > 0 ? DeviceUtil.dip2px(width) : DeviceUtil.getMobileWidth();
		for (int i = 0; i < adInfos.size(); i++) {
			// The index passed on is the position in adInfos, and it is handed back to the caller
			// in onClick.
			views.add(buildItem(viewWidth, templateType, i, adInfos.get(i)));
		}
		return views;
	}

	private View buildItem(int width, int templateType, final int index, final AdInfoPoJo info) {
		int padding = DeviceUtil.dip2px(10);
		LinearLayout root = new LinearLayout(activity);
		root.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.setPadding(padding, padding, padding, padding);
		root.setBackgroundColor(Color.WHITE);

		TextView titleView = new TextView(activity);
		titleView.setText(TextUtils.isEmpty(info.title) ? info.description : info.title);
		titleView.setTextColor(Color.parseColor("#333333"));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		titleView.setMaxLines(2);

		ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		new CommLayoutHelper().loadBitmap(imageView, info.img_url);

		TextView labelView = new TextView(activity);
		labelView.setText("广告");
		labelView.setTextColor(Color.parseColor("#999999"));
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

		// Padding is removed from both sides, so images size to the inner width; for example,
		// width 1080 with padding 30 leaves 1020.
		int contentWidth = width - 2 * padding;
		if (templateType == 2) {
			root.setOrientation(LinearLayout.HORIZONTAL);
			// The left image takes a third of the inner width at a 3:2 ratio; with integer
			// division, 1020 gives 340 by 226.
			int imageWidth = contentWidth / 3;
			root.addView(imageView, new LinearLayout.LayoutParams(imageWidth, imageWidth * 2 / 3));
			LinearLayout textLayout = new LinearLayout(activity);
			textLayout.setOrientation(LinearLayout.VERTICAL);
			textLayout.setPadding(padding, 0, 0, 0);
			textLayout.addView(titleView);
			textLayout.addView(labelView);
			// Zero width with weight 1 lets the text column fill whatever space the image leaves.
			root.addView(textLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		} else {
			root.setOrientation(LinearLayout.VERTICAL);
			root.addView(titleView);
			// Image height keeps the material's aspect ratio when both dimensions are positive,
			// and is 16:9 otherwise. For example, 1020 wide with a 640x320 image gives 510, and
			// with no size it gives 573.
			int imageHeight = info.width > 0 && info.height > 0 ? contentWidth * info.height / info.width : contentWidth * 9 / 16;
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(contentWidth, imageHeight);
			imageParams.topMargin = padding / 2;
			root.addView(imageView, imageParams);
			root.addView(labelView);
		}

		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks rejected by isValidClick return before any position is recorded or
				// reported.
				if (!CommonUtil.isValidClick()) {
					return;
				}
				// The position relative to the parent and the absolute screen position are written
				// into the ad info before reporting, so the click report and the jump both receive
				// them.
				info.r_pos_x = v.getX();
				info.r_pos_y = v.getY();
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				info.a_pos_x = location[0];
				info.a_pos_y = location[1];
				if (listener != null) {
					listener.onClick(index, info.click_url);
				}
				CommReportHelper.getInstance().reportClick(info);
				CommJumpHelper.getInstance().jump(activity, info, mediaId);
			}
		});
		new ViewVisibleHelper().registerView(root, new VisibilityListener() {
			// Each view has its own flag, which limits display reporting to the first exposure
			// callback, however many follow.
			private boolean reported;

			@Override
			public void exposure() {
				if (!reported) {
					reported = true;
					CommReportHelper.getInstance().reportDisplay(info);
				}
			}
		});
		return root;
	}

	public interface OnClickListener {
		void onClick(int position, String clickUrl);
	}
}
