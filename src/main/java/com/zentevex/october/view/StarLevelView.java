/*
 * Inflates a layout of five star images and lets setLevel light the first level stars and gray out
 * the rest. Levels outside 0 to 5 are ignored.
 */
package com.zentevex.october.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zentevex.october.R;

public class StarLevelView extends LinearLayout{

    /**
     * The order of these IDs sets the left-to-right order in which stars are lit.
     */
    private int[] starsIDs = {R.id.imv_star_1, R.id.imv_star_2, R.id.imv_star_3, R.id.imv_star_4, R.id.imv_star_5};

    private int minLev=0;
    private int maxLev=5;

    public StarLevelView(Context context) {
        this(context,null);
    }
    public StarLevelView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet,0);
    }

    public StarLevelView(Context context, AttributeSet attributeSet, int style){
        super(context,attributeSet,style);
        LayoutInflater.from(context).inflate(R.layout.view_star_level,this,true);
        setOrientation(HORIZONTAL);
    }

    public void setLevel(int level) {
        // Level 3 lights stars 0 to 2 and grays stars 3 and 4. A value such as 6 or -1 leaves
        // every image as it was.
        if(level>=minLev&&level<=maxLev){
            int i;
            for (i = 0; i < level; i++) {
                ImageView image = (ImageView)findViewById(starsIDs[i]);
                image.setImageResource(R.mipmap.star_light);
            }
            // Starting at i, the number already lit, makes the two loops cover each of the five
            // positions exactly once.
            for(int y=i;y<maxLev;y++){
                ((ImageView)findViewById(starsIDs[y])).setImageResource(R.mipmap.start_gray);
            }
        }
    }
}
