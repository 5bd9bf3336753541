/*
 * A row of star images whose count is set through setStarNum. Each call clears the row and
 * rebuilds it. A positive count adds that many equal-width stars. Zero or less hides the view with
 * GONE.
 */
package com.zentevex.october.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zentevex.october.R;
import com.zentevex.october.listviewdemo.DensityUtil;

public class ShootingStarView extends LinearLayout{
    /**
     * Only the one-argument constructor assigns this. The star-building code uses getContext()
     * instead.
     */
    private Context context;
    private int starNum;

    public ShootingStarView(Context context) {
        super(context);
        this.context=context;
    }
    public ShootingStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ShootingStarView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getStarNum() {
        return this.starNum;
    }

    public void setStarNum(int starNum) {
        this.starNum=starNum;
        // Clearing before the count check means a zero or negative count leaves no old stars
        // behind.
        removeAllViews();
        if(starNum>0){
            setVisibility(VISIBLE);
            addStar(starNum);
        }else {
            setVisibility(GONE);
        }
    }

    private void addStar(int num) {
        removeAllViews();
        while (num > 0) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.mipmap.star_light);
            // Zero width with weight 1 makes the stars share the row equally. With three stars,
            // each takes about a third of the width, less its 1dp left margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 0),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1f;
            layoutParams.leftMargin=DensityUtil.dip2px(getContext(), 1);
            imageView.setLayoutParams(layoutParams);
            this.addView(imageView);
            num--;
        }
    }
}
