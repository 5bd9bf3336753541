/*
 * A navigation bar inflated from a layout with left and right items (each an image plus a title),
 * a middle container that holds a title text, and a separate full-width container. The constructor
 * inflates the layout and caches its child views. reset() and reset2() switch between the
 * three-slot bar and the full-width container, and both clear old content. Each getter for an
 * image or title view makes that view visible before returning it, so a caller resets the bar and
 * then fetches only the parts it wants shown.
 */
package com.zentevex.october.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentevex.october.R;

public class CustomNavView extends LinearLayout {
    /**
     * Child views are cached once by the constructor, and every getter and both reset methods use
     * these references instead of looking the views up again.
     */
    private FrameLayout mLeftItem;
    private FrameLayout mRightItem;
    private TextView mRightItemTitleView;
    private ImageView mRightItemImageView;
    private TextView mLeftItemTitleView;
    private ImageView mLeftItemImageView;
    private FrameLayout mMidContainer;

    public View getLeftItem() {
        return mLeftItem;
    }

    public View getRightItem() {
        return mRightItem;
    }

    /**
     * Fetching the view is also what reveals it: reset() leaves it invisible, and this call sets
     * it visible.
     */
    public ImageView getLeftItemImageView() {
        mLeftItemImageView.setVisibility(VISIBLE);
        return mLeftItemImageView;
    }

    public TextView getLeftItemTitleView() {
        mLeftItemTitleView.setVisibility(VISIBLE);
        return mLeftItemTitleView;
    }

    public ImageView getRightItemImageView() {
        mRightItemImageView.setVisibility(VISIBLE);
        return mRightItemImageView;
    }

    public TextView getRightItemTitleView() {
        mRightItemTitleView.setVisibility(VISIBLE);
        return mRightItemTitleView;
    }

    public TextView getTitleView() {
        titleView.setVisibility(VISIBLE);
        return titleView;
    }

    public FrameLayout getMidContainer() {
        return mMidContainer;
    }

    private TextView titleView;
    /**
     * The full-width container is hidden by reset() and shown by reset2() in place of the left,
     * middle and right items.
     */
    private FrameLayout all_container;

    public FrameLayout getAll_container() {
        return all_container;
    }

    public CustomNavView(final Context context) {
        this(context, null);
    }

    public CustomNavView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomNavView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inflated layout is attached to this view, which must happen before the findViewById
        // calls below because they search this view's children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_custom_nav, this, true);

        mLeftItem = (FrameLayout) findViewById(R.id.left_item);
        mLeftItemTitleView = (TextView) findViewById(R.id.left_item_title);
        mLeftItemImageView = (ImageView) findViewById(R.id.left_item_img);

        mRightItem = (FrameLayout) findViewById(R.id.right_item);
        mRightItemTitleView = (TextView) findViewById(R.id.right_item_title);
        mRightItemImageView = (ImageView) findViewById(R.id.right_item_img);

        mMidContainer = (FrameLayout) findViewById(R.id.middle_container);
        titleView = (TextView) findViewById(R.id.title_textView);
        all_container = (FrameLayout) findViewById(R.id.all_container);
        // The view fills its parent in both dimensions, and a parent that adds this view without
        // params of its own uses these.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * A single-method callback that is handed a CustomNavView to set up.
     */
    public interface ICustomNavBar {
        void customNavBar(CustomNavView navView);
    }

    /**
     * Clears the left, middle and right items and shows them; hides the full-width container.
     */
    public void reset() {
        setVisibility(VISIBLE);

        // INVISIBLE rather than GONE keeps the space these views take in the layout, unlike
        // reset2().
        mLeftItemTitleView.setVisibility(INVISIBLE);
        mLeftItemTitleView.setText(null);
        mLeftItemImageView.setVisibility(INVISIBLE);
        mLeftItemImageView.setImageDrawable(null);
        // Dropping the listener stops a tap on the left item from running a handler that was set
        // before this reset.
        mLeftItem.setOnClickListener(null);

        mRightItemTitleView.setVisibility(INVISIBLE);
        mRightItemTitleView.setText(null);
        mRightItemImageView.setVisibility(INVISIBLE);
        mRightItemImageView.setImageDrawable(null);
        mRightItem.setOnClickListener(null);

        // Any views a caller put in the middle container are removed, and the title view is then
        // added back so it is the container's only child.
        mMidContainer.removeAllViews();

        titleView.setVisibility(INVISIBLE);
        titleView.setText(null);
        mMidContainer.addView(titleView);

        mLeftItem.setVisibility(VISIBLE);
        mMidContainer.setVisibility(VISIBLE);
        mRightItem.setVisibility(VISIBLE);
        all_container.setVisibility(GONE);
    }

    /**
     * Clears and hides the left, middle and right items; shows only the full-width container.
     */
    public void reset2() {
        setVisibility(VISIBLE);

        // GONE takes these views out of the layout entirely, unlike the INVISIBLE used by reset().
        mLeftItemTitleView.setVisibility(GONE);
        mLeftItemTitleView.setText(null);
        mLeftItemImageView.setVisibility(GONE);
        mLeftItemImageView.setImageDrawable(null);
        mLeftItem.setOnClickListener(null);

        mRightItemTitleView.setVisibility(GONE);
        mRightItemTitleView.setText(null);
        mRightItemImageView.setVisibility(GONE);
        mRightItemImageView.setImageDrawable(null);
        mRightItem.setOnClickListener(null);

        mMidContainer.removeAllViews();

        titleView.setVisibility(GONE);
        titleView.setText(null);
        // The middle container still gets the title view back, so it holds the same single child
        // as after reset(), only hidden.
        mMidContainer.addView(titleView);

        mLeftItem.setVisibility(GONE);
        mMidContainer.setVisibility(GONE);
        mRightItem.setVisibility(GONE);
        all_container.setVisibility(VISIBLE);
    }
}
