/*
 * A horizontal segmented selector. setSegments appends one TextView per string, and every TextView
 * gets an equal share of the width. A tap, or a call to setCurrent, runs setSelectedView. That
 * method clears the previously selected view, selects the new one, records the current and
 * previous child index, and notifies every listener. The View selected flag carries the visual
 * state, and the color state list and selector backgrounds respond to it. Both indices start at
 * -1, meaning nothing is selected yet.
 */
package com.zentevex.october.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentevex.october.R;

import java.util.ArrayList;
import java.util.List;

public class SegmentSelectView extends LinearLayout {

    /**
     * Listeners are called in the order they were added. add does not check for duplicates, so a
     * listener registered twice is called twice.
     */
    java.util.List<OnSegmentChangeListener> listeners = new ArrayList<OnSegmentChangeListener>(2);

    private TextView currentSelected;
    private TextView preSelected;
    //当前选中位置
    private int curIndex = -1;
    //上次选中位置
    private int preIndex = -1;

    /**
     * One shared listener serves every segment. The cast holds because setSegments attaches this
     * listener only to the TextViews it creates.
     */
    private View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            setSelectedView((TextView) v);
        }
    };

    public interface OnSegmentChangeListener {
        void onSelectedChanged(int current, int previous);
    }

    public SegmentSelectView(Context context) {
        this(context, null);
    }

    public SegmentSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.segment_view_background);
        // A 1-pixel padding on each side leaves the background drawable showing as a thin frame
        // around the children.
        setPadding(1, 1, 1, 1);

        // Zero width with weight 1 splits the row equally. Every segment is added with this same
        // params object, so changing it affects all segments.
        childLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        childLayoutParams.gravity = Gravity.CENTER_VERTICAL;
    }

    private LinearLayout.LayoutParams childLayoutParams;

    private void addSegment(String text, int weight) {

    }

    /**
     * Each call appends to the existing children without clearing them, and selects nothing. With
     * three strings, index 0 gets the left-rounded background, index 1 the default, and index 2
     * the right-rounded one. A single string takes only the i == 0 branch. A null array adds
     * nothing.
     */
    public void setSegments(String... segments) {
        if (segments != null) {
            for (int i = 0; i < segments.length; i++) {
                TextView tv = new TextView(getContext());
                tv.setText(segments[i]);
                // A color state list, so the text color follows the selected state.
                tv.setTextColor(getResources().getColorStateList(R.color.text_color_green_white));

                tv.setGravity(Gravity.CENTER);
                tv.setTextAlignment(TEXT_ALIGNMENT_CENTER);

                if (i == 0) {
                    tv.setBackgroundResource(R.drawable.selector_left_round_corner);
                } else if (i == segments.length - 1) {
                    tv.setBackgroundResource(R.drawable.selector_right_round_corner);
                }
                tv.setOnClickListener(onClickListener);
                addView(tv, childLayoutParams);
            }
        }
    }


    /**
     * Only the upper bound is checked. A negative position makes getChildAt return null, the
     * instanceof test fails, and nothing changes.
     */
    public void setCurrent(int position) {
        if (position < getChildCount()) {
            View chilcView = getChildAt(position);
            if (chilcView instanceof TextView) {
                setSelectedView((TextView) chilcView);
            }
        }
    }

    /**
     * Listeners fire even when the same view is picked again. Tapping index 1 twice reports (1, 1)
     * the second time.
     */
    private void setSelectedView(TextView view) {

        if (currentSelected != null) {
            currentSelected.setSelected(false);
        }
        view.setSelected(true);

        preSelected = currentSelected;
        currentSelected = view;
        preIndex = curIndex;
        curIndex = this.getChildViewIndex(view);
        for (OnSegmentChangeListener l : listeners) {
            l.onSelectedChanged(curIndex, preIndex);
        }
    }


    public void addSelectionChangedListener(OnSegmentChangeListener l) {
        if (l != null)
            listeners.add(l);
    }

    public void removeSelectionChangedListener(OnSegmentChangeListener l) {
        if (l != null)
            listeners.remove(l);
    }


    /**
     * Searches by identity and returns -1 when the view is not a child of this layout.
     */
    int getChildViewIndex(View view) {
        int result = -1;
        for (int i = 0; i < getChildCount(); i++) {
            if (view == getChildAt(i)) {
                result = i;
                break;
            }
        }
        return result;
    }
}
