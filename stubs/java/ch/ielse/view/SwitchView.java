// Stand-in for SwitchView (ch.ielse.view): an on/off switch drawn as a track and a knob; a tap flips it; with a listener set, a tap
// only tells the listener, which sets the state with toggleSwitch.
package ch.ielse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SwitchView extends View {

	public interface OnStateChangedListener {
		void toggleToOn(SwitchView view);

		void toggleToOff(SwitchView view);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean opened;
	private OnStateChangedListener listener;

	public SwitchView(Context context) {
		this(context, null);
	}

	/**
	 * The attributes passed in are only handed to View, so this stub reads none of the library's
	 * own XML settings (such as isOpened or its colours) and a switch always starts off. The
	 * library applies them.
	 */
	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.listener = listener;
	}

	public boolean isOpened() {
		return opened;
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
		invalidate();
	}

	public void toggleSwitch(boolean opened) {
		setOpened(opened);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// the click listener sees the state before the tap
			performClick();
			if (listener == null) {
				setOpened(!opened);
			} else if (opened) {
				listener.toggleToOff(this);
			} else {
				listener.toggleToOn(this);
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		float left = getPaddingLeft();
		float top = getPaddingTop();
		rect.set(left, top, left + w, top + h);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(opened ? Color.parseColor("#4ebb7f") : Color.parseColor("#e3e3e3"));
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		float r = h / 2 - h / 15;
		float cx = opened ? left + w - h / 2 : left + h / 2;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, top + h / 2, r, paint);
	}
}
