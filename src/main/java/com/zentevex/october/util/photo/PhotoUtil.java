/*
 * Shows a bottom-anchored dialog offering an album or a camera option. Picking either option
 * cancels the dialog, calls GetPhotoFromAlbum.ChooseWay with a code, and records that code in
 * picType for the caller to read later. showPhotoDialog must run before any click reaches onClick,
 * because onClick cancels the dialog field that showPhotoDialog creates.
 */
package com.zentevex.october.util.photo;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zentevex.october.R;

public class PhotoUtil implements View.OnClickListener{
    private Dialog dialog;
    private Activity activity;
    private int type;
    private int max;
    /**
     * Holds the code last passed to ChooseWay; it is zero until an option is picked.
     */
    private int picType;

    public PhotoUtil(Activity activity,int type) {
        this.activity = activity;
        this.type=type;
    }

    public PhotoUtil(Activity activity) {
        this.activity = activity;
    }



    /**
     *弹出Dialog
     */
    public void showPhotoDialog() {
        dialog = new Dialog(activity, R.style.myDialogTheme);
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated without a parent because setContentView attaches it to the dialog afterwards.
        View view = inflater.inflate(R.layout.dialog_changehead, null);

        TextView tvCancl = (TextView) view.findViewById(R.id.tvCancl);
        tvCancl.getPaint().setFakeBoldText(true);
        view.findViewById(R.id.tvAlbum).setOnClickListener(this);
        view.findViewById(R.id.tvPhotograph).setOnClickListener(this);
        tvCancl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Combined with bottom gravity, this stretches the dialog across the full width at the
        // bottom of the screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialoganimstyle);
        // Because the dialog is not cancelable, the back key does not dismiss it; only the cancel
        // text or picking an option closes it.
        dialog.setCancelable(false);
        dialog.show();
    }


    public int getPicType() {
        return picType;
    }

    public void setPicType(int picType) {
        this.picType = picType;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvPhotograph:
                dialog.cancel();
                // The same code handed to ChooseWay is stored, so getPicType reports which option
                // was chosen.
                GetPhotoFromAlbum.ChooseWay(activity, 12323);
                picType=12323;
                break;
            case R.id.tvAlbum:
                dialog.cancel();
                GetPhotoFromAlbum.ChooseWay(activity, 12321);
                picType =12321;
                break;
        }


    }
}
