/*
 * Animates its own layout height between a collapsed height, measured from the current content,
 * and an expanded height supplied by the caller. setViewMaxHeight must be called before
 * toggleExpand opens the view. setViewDimensions records the collapsed height and resets to the
 * collapsed state. toggleExpand flips the stored state immediately and runs a 300 ms height
 * animation from the current height.
 */
package com.zentevex.october.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 可展开收起的布局。先用setViewMaxHeight记下展开时的高度，再把内容收成收起状态后调用
 * setViewDimensions：量出此时的高度作为收起高度，布局固定为收起的高度。
 * toggleExpand让高度在两者之间以动画变化，动画结束时回调OnAnimateEndListener。
 */
public class UMExpandLayout extends RelativeLayout {

	private static final int DURATION = 300;

	private int maxHeight;
	private int minHeight;
	private boolean expanded = false;
	private OnAnimateEndListener onAnimateEndListener;

	public UMExpandLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public void setViewDimensions() {
		int width = getWidth();
		// Uses the current width if laid out and leaves width unconstrained otherwise; height is
		// unconstrained, so the measured value is the full content height.
		measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		minHeight = getMeasuredHeight();
		expanded = false;
		setHeight(minHeight);
	}

	public void toggleExpand() {
		int from = getHeight();
		int to = expanded ? minHeight : maxHeight;
		// The flag flips when the call is made, not when the animation ends.
		expanded = !expanded;
		ValueAnimator animator = ValueAnimator.ofInt(from, to);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeight((Integer) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (onAnimateEndListener != null) {
					onAnimateEndListener.onAnimateEnd();
				}
			}
		});
		animator.start();
	}

	public void setOnAnimateEndListener(OnAnimateEndListener onAnimateEndListener) {
		this.onAnimateEndListener = onAnimateEndListener;
	}

	private void setHeight(int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			lp.height = height;
			setLayoutParams(lp);
		}
	}

	public interface OnAnimateEndListener {
		void onAnimateEnd();
	}
}
