/*
 * A dialog that shows an inflated content layout inside a frame. It is placed at screen
 * coordinates taken from a dock view, and it has an arrow image whose left margin comes from the
 * dock's position or size. Each public constructor runs the private one, which sets up the window
 * and finds the arrow and the frame, then adds the content and records a width. Each show method
 * writes x and y into the window attributes, applies them and calls show(), and all but
 * showAsDropDown(View) also set the arrow's size and left margin.
 */
package com.zentevex.october.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.util.DockViewUtil;

/**
 * 下拉列表
 */
public class DropBox extends Dialog {

    /**
     * The context is kept for the inflater in getView(), and width holds the content width passed
     * to DockViewUtil.showAtLocation.
     */
    Context context;
    ImageView arrowView;
    FrameLayout dropbox;
    int width = 0;

    private DropBox(Context ctx) {
        super(ctx, R.style.Dialog);
        context = ctx;
        // With gravity at the top-left corner, the x and y set by the show methods are offsets
        // from that corner.
        getWindow().setGravity(Gravity.LEFT | Gravity.TOP);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.view_dropbox);
        arrowView = (ImageView) this.findViewById(R.id.dropbox_arrow);
        dropbox = (FrameLayout) this.findViewById(R.id.dropbox);
    }

    public DropBox(Context ctx, int layoutResID) {
        this(ctx);
        addContainerView(layoutResID);
    }

    /**
     * Create a custom drop down
     */
    public DropBox(Context ctx, int layoutResID, int width, int height) {
        this(ctx);
        addContainerView(layoutResID, width, height);
    }

    /**
     * setup a container view
     */
    private void addContainerView(int layoutResID) {
        dropbox.addView(getView(layoutResID));
    }

    /**
     * Setup a container view with the given size
     */
    private void addContainerView(int layoutResID, int width, int height) {
        // getView() runs first and sets width from the inflated view, and then the explicit width
        // replaces it.
        dropbox.addView(getView(layoutResID), width, height);
        this.width = width;
    }

    private View getView(int layoutResID) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        // Inflating against dropbox without attaching gives the view params suited to that frame,
        // and addView attaches it afterwards.
        View view = mLayoutInflater.inflate(layoutResID, dropbox, false);
        width = view.getMeasuredWidth();
        return view;
    }

    /*
     * Show the drop down below the dock view
     */
    public void showAsDropDown(View dock) {
        // Only the first two entries of the returned array are used, as window x and y, and the
        // arrow keeps whatever params it already has.
        int[] location = DockViewUtil.showAtLocation(dock, width);
        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.x = location[0];
        param.y = location[1];
        // Changes to the attributes object only reach the window once they are set back.
        getWindow().setAttributes(param);
        show();
    }

    public void showAsDropDownL(View dock) {
        int[] location = new int[2];
        dock.getLocationOnScreen(location);
        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.x = location[0];
        param.y = location[1];
        getWindow().setAttributes(param);
        // The arrow is sized 24 by 11 pixels, and its left margin is the dock's screen x less
        // dp2px(12).
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(24, 11);
        params.setMargins(location[0] - App.me.getScreen().dp2px(12), 0, 0, 0);
        arrowView.setLayoutParams(params);
        show();
    }

    public void showAsDropDown(View dock, View arrow) {
        int[] location = new int[2];
        dock.getLocationOnScreen(location);
        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.x = location[0];
        param.y = location[1];
        getWindow().setAttributes(param);
        int[] location2 = new int[2];
        arrow.getLocationOnScreen(location2);
        int x = location2[0];
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(24, 11);
        // The margin is the arrow view's screen x measured from the dock's x, less dp2px(12). For
        // example, a dock at 100, an arrow at 180 and a dp2px(12) of 36 give a margin of 44.
        params.setMargins(x - location[0] - App.me.getScreen().dp2px(12), 0, 0, 0);
        arrowView.setLayoutParams(params);
        show();
    }

    public void showAsDropDownCategory(View dock) {
        int[] location = DockViewUtil.showAtLocation(dock, width);
        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.x = location[0];
        param.y = location[1];
        getWindow().setAttributes(param);
        dock.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int dwidth = dock.getMeasuredWidth();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(App.me.getScreen().dp2px(24), App.me.getScreen().dp2px(11));
        // The arrow's left margin is half the dock's measured width, so a dock measured at 300
        // gives 150.
        params.setMargins(dwidth / 2, 0, 0, 0);
        arrowView.setLayoutParams(params);
        show();
    }

    public void showAsDropDownFiler(View dock) {
        int[] location = DockViewUtil.showAtLocation(dock, width);
        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.x = location[0];
        param.y = location[1];
        getWindow().setAttributes(param);
        int[] location2 = new int[2];
        dock.getLocationOnScreen(location2);
        int x = location2[0];
        dock.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int dwidth = dock.getMeasuredWidth();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(App.me.getScreen().dp2px(24), App.me.getScreen().dp2px(11));
        // The margin is a third of the dock's measured width plus the dock's screen x, so a width
        // of 300 at x 40 gives 140.
        params.setMargins(dwidth / 3 + x, 0, 0, 0);
        arrowView.setLayoutParams(params);
        show();
    }

    public void showAsDropDownLocation(View dock) {
        int[] location = DockViewUtil.showAtLocation(dock, width);
        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.x = location[0];
        param.y = location[1];
        getWindow().setAttributes(param);
        int[] location2 = new int[2];
        dock.getLocationOnScreen(location2);
        int x = location2[0];
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(App.me.getScreen().dp2px(24), App.me.getScreen().dp2px(11));
        // This uses the same margin rule as showAsDropDownL, with the arrow sized through dp2px.
        params.setMargins(x - App.me.getScreen().dp2px(12), 0, 0, 0);
        arrowView.setLayoutParams(params);
        show();
    }
}
