/*
 * Draws adapter items as a vertical column around a centre band, with currentItem inside the band
 * and scrollingOffset shifting the whole column during a drag. Touch moves go through scrollBy,
 * which turns pixels into item steps and notifies listeners at once. On release a tap becomes a
 * step count, and settle then animates the leftover offset back to zero. Item views come fresh
 * from the adapter on every draw and are measured and laid out in place.
 */
package com.zentevex.october.view.region_selection;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zentevex.october.view.region_selection.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：竖直排列适配器给出的条目，正中两条线之间的一项为当前项。
 * 手指上下拖动滚动，松手后停到最近的一项；点中上下的某项则滚到那一项。
 * cyclic为true时首尾相接。当前项变化时通知OnWheelChangedListener。
 */
public class WheelView extends View {

	private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

	private WheelViewAdapter viewAdapter;
	private int visibleItems = 5;
	private boolean cyclic = false;
	private int currentItem = 0;
	/** 当前项相对正中位置的偏移（像素），往下为正 */
	private int scrollingOffset = 0;
	private int itemHeight = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
	private final Paint linePaint = new Paint();
	private final int touchSlop;
	private float lastY;
	private float downY;
	private boolean dragging = false;
	private ValueAnimator settleAnimator;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Forces the item height to be measured again and pulls currentItem back inside a
			// shrunken list.
			itemHeight = 0;
			if (viewAdapter != null && currentItem >= viewAdapter.getItemsCount()) {
				currentItem = Math.max(0, viewAdapter.getItemsCount() - 1);
			}
			requestLayout();
			invalidate();
		}
	};

	public WheelView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		linePaint.setColor(Color.parseColor("#DDDDDD"));
		linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// Resets the position without notifying listeners, so no change event is sent for the jump
		// to item 0.
		currentItem = 0;
		scrollingOffset = 0;
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps into range, e.g. with 5 items -1 becomes 4 and 7 becomes 2.
			index = ((index % count) + count) % count;
		}
		scrollingOffset = 0;
		// Listeners fire only on a real change; the offset is cleared either way.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChanged(old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void notifyChanged(int oldValue, int newValue) {
		// Iterates over a copy so a listener may add listeners during the callback.
		for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int itemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/**
	 * 条目高度取第一项量出的高度，量不出时按40dp。
	 */
	private int getItemHeight() {
		// Cached until an adapter change resets it to 0.
		if (itemHeight > 0) {
			return itemHeight;
		}
		if (itemsCount() > 0) {
			View item = makeItem(0);
			if (item != null) {
				item.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = item.getMeasuredHeight();
			}
		}
		if (itemHeight <= 0) {
			itemHeight = (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		}
		return itemHeight;
	}

	private View makeItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return null;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				// Outside a non-cyclic list, the adapter's blank item fills the rows above the
				// first entry and below the last.
				return viewAdapter.getEmptyItem(null, null);
			}
			index = ((index % count) + count) % count;
		}
		return viewAdapter.getItem(index, null, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) (100 * getResources().getDisplayMetrics().density) : MeasureSpec.getSize(widthMeasureSpec);
		// Asks for visibleItems rows, e.g. five 40dp items ask for 200dp unless the parent's spec
		// limits it.
		int height = resolveSize(getItemHeight() * visibleItems, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = itemsCount();
		int h = getItemHeight();
		int centerTop = (getHeight() - h) / 2;
		if (count > 0) {
			// Adds one extra row on each side, e.g. 5 visible rows draw 7, so a row sliding in
			// during a drag is already painted.
			int half = visibleItems / 2 + 1;
			for (int i = currentItem - half; i <= currentItem + half; i++) {
				View item = makeItem(i);
				if (item == null) {
					continue;
				}
				item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
				item.layout(0, 0, getWidth(), h);
				// Row distance from the centre band plus the drag offset, e.g. h 100, centerTop
				// 200, one row past current and offset -30 give top 270.
				int top = centerTop + (i - currentItem) * h + scrollingOffset;
				canvas.save();
				canvas.translate(0, top);
				item.draw(canvas);
				canvas.restore();
			}
		}
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return true;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Stops a running settle so it cannot overwrite the offset the new drag builds on.
				if (settleAnimator != null) {
					settleAnimator.cancel();
				}
				lastY = downY = event.getY();
				dragging = false;
				if (getParent() != null) {
					// Keeps an enclosing scroll container from taking the gesture away mid-drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
					dragging = true;
				}
				if (dragging) {
					scrollBy((int) (event.getY() - lastY));
					lastY = event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!dragging && event.getActionMasked() == MotionEvent.ACTION_UP) {
					// 点中某一项：滚到那一项
					int h = getItemHeight();
					int centerTop = (getHeight() - h) / 2;
					// Counts rows from the centre band, e.g. with h 100 and centerTop 200, y 50
					// gives -2 and scrollBy(200) moves two items up. A tap inside the band gives
					// 0.
					int steps = (int) Math.floor((event.getY() - centerTop) / (float) h);
					scrollBy(-steps * h);
				}
				dragging = false;
				settle();
				break;
		}
		return true;
	}

	/**
	 * 按像素滚动：偏移每超过半项就换成相邻的一项；不循环时首尾不能再往外滚。
	 */
	private void scrollBy(int dy) {
		int count = itemsCount();
		int h = getItemHeight();
		scrollingOffset += dy;
		int old = currentItem;
		// Each half row of offset becomes one item step, e.g. h 100 and offset 130 move to the
		// previous item with offset 30. A non-cyclic first item stops at half a row.
		while (scrollingOffset > h / 2) {
			if (!cyclic && currentItem == 0) {
				scrollingOffset = Math.min(scrollingOffset, h / 2);
				break;
			}
			// Adding count keeps the index non-negative when wrapping from 0 to the last item.
			currentItem = (currentItem - 1 + count) % count;
			scrollingOffset -= h;
		}
		while (scrollingOffset < -h / 2) {
			if (!cyclic && currentItem == count - 1) {
				scrollingOffset = Math.max(scrollingOffset, -h / 2);
				break;
			}
			currentItem = (currentItem + 1) % count;
			scrollingOffset += h;
		}
		if (old != currentItem) {
			notifyChanged(old, currentItem);
		}
		invalidate();
	}

	private void settle() {
		if (scrollingOffset == 0) {
			return;
		}
		// currentItem is already final, so the 150ms animation only moves pixels and sends no
		// change events.
		settleAnimator = ValueAnimator.ofInt(scrollingOffset, 0);
		settleAnimator.setDuration(150);
		settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollingOffset = (Integer) animation.getAnimatedValue();
				invalidate();
			}
		});
		settleAnimator.start();
	}
}
