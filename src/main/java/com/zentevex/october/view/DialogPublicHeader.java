/*
 * A header bar inflated from its own layout, with a return image and a return text, a right
 * button, a right image and a title inside a top layout. The constructor caches these child views.
 * reset() hides them but keeps their space and leaves the top layout visible, while reset2()
 * collapses them and the top layout with GONE. Each getter except getLayout_top() sets its view
 * visible, so fetching a part is what shows it.
 */
package com.zentevex.october.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentevex.october.R;

public class DialogPublicHeader extends RelativeLayout {
    private RelativeLayout layout_top;
    private TextView tv_return;
    private ImageView btn_return;
    private Button btn_right;
    private ImageView mRightItemImageView;
    private TextView titleView;

    public View getLayout_top() {
        return layout_top;
    }

    /**
     * Callers reveal the return image by fetching it, and reset() or reset2() hide it again.
     */
    public ImageView getBtn_return() {
        btn_return.setVisibility(VISIBLE);
        return btn_return;
    }

    public TextView getTv_return() {
        tv_return.setVisibility(VISIBLE);
        return tv_return;
    }

    /**
     * The Button is returned typed as a TextView, which it extends, and is made visible first.
     */
    public TextView getBtn_right() {
        btn_right.setVisibility(VISIBLE);
        return btn_right;
    }

    public ImageView getRightItemImageView() {
        mRightItemImageView.setVisibility(VISIBLE);
        return mRightItemImageView;
    }

    public TextView getTitleView() {
        titleView.setVisibility(VISIBLE);
        return titleView;
    }

    public DialogPublicHeader(final Context context) {
        this(context, null);
    }

    public DialogPublicHeader(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogPublicHeader(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come first, because the lookups below search the children it attaches to
        // this view.
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_public_header, this, true);
        layout_top = (RelativeLayout) findViewById(R.id.layout_top);
        btn_return = (ImageView) findViewById(R.id.btn_return);
        tv_return = (TextView) findViewById(R.id.tv_return);
        mRightItemImageView = (ImageView) findViewById(R.id.right_item_img);
        btn_right = (Button) findViewById(R.id.btn_right);
        titleView = (TextView) findViewById(R.id.title_textView);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public interface ICustomNavBar {
        void customNavBar(DialogPublicHeader navView);
    }

    public void reset() {
        setVisibility(VISIBLE);

        // Only visibility changes for the return image, the return text and the right button,
        // since their drawable and text are left as set. Only the top layout's click listener is
        // cleared.
        btn_return.setVisibility(INVISIBLE);
        tv_return.setVisibility(INVISIBLE);
        btn_right.setVisibility(INVISIBLE);
        layout_top.setOnClickListener(null);

        mRightItemImageView.setVisibility(INVISIBLE);
        mRightItemImageView.setImageDrawable(null);

        titleView.setVisibility(INVISIBLE);
        titleView.setText(null);
        layout_top.setVisibility(VISIBLE);
    }

    public void reset2() {
        setVisibility(VISIBLE);

        btn_return.setVisibility(GONE);
        tv_return.setVisibility(GONE);
        btn_right.setVisibility(GONE);
        // Unlike reset(), this also clears the return image's drawable.
        btn_return.setImageDrawable(null);
        layout_top.setOnClickListener(null);

        mRightItemImageView.setVisibility(GONE);
        mRightItemImageView.setImageDrawable(null);

        titleView.setVisibility(GONE);
        titleView.setText(null);
        layout_top.setVisibility(GONE);
    }
}
