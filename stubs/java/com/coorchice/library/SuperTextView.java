// Stand-in for SuperTextView (com.coorchice.library): a text view on a solid rounded background with a border (stv_corner, stv_solid, stv_stroke_width, stv_stroke_color when the layout sets them).
package com.coorchice.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {

	private final GradientDrawable shape = new GradientDrawable();
	private int solid = Color.TRANSPARENT;
	private int strokeWidth;
	private int strokeColor = Color.BLACK;

	public SuperTextView(Context context) {
		this(context, null);
	}

	public SuperTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float corner = 0;
		if (attrs != null) {
			int cornerAttr = attr(context, "stv_corner");
			int solidAttr = attr(context, "stv_solid");
			int widthAttr = attr(context, "stv_stroke_width");
			int colorAttr = attr(context, "stv_stroke_color");
			if (cornerAttr != 0) {
				corner = readDimension(context, attrs, cornerAttr, 0);
			}
			if (solidAttr != 0) {
				solid = readColor(context, attrs, solidAttr, solid);
			}
			if (widthAttr != 0) {
				strokeWidth = (int) readDimension(context, attrs, widthAttr, 0);
			}
			if (colorAttr != 0) {
				strokeColor = readColor(context, attrs, colorAttr, strokeColor);
			}
		}
		shape.setCornerRadius(corner);
		shape.setColor(solid);
		shape.setStroke(strokeWidth, strokeColor);
		if (attrs == null || solid != Color.TRANSPARENT || strokeWidth > 0 || corner > 0) {
			// The shape becomes the view's background in this stub, replacing any background the
			// layout set, unlike SuperTextView, which paints the solid and the border itself when
			// drawing.
			setBackground(shape);
		}
	}

	public void setSolid(int color) {
		solid = color;
		shape.setColor(color);
		setBackground(shape);
		invalidate();
	}

	public void setStrokeColor(int color) {
		strokeColor = color;
		shape.setStroke(strokeWidth, color);
		setBackground(shape);
		invalidate();
	}

	private static int attr(Context context, String name) {
		return context.getResources().getIdentifier(name, "attr", context.getPackageName());
	}

	private static float readDimension(Context context, AttributeSet attrs, int attr, float def) {
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
		try {
			return a.getDimension(0, def);
		} finally {
			a.recycle();
		}
	}

	private static int readColor(Context context, AttributeSet attrs, int attr, int def) {
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
		try {
			return a.getColor(0, def);
		} finally {
			a.recycle();
		}
	}
}
