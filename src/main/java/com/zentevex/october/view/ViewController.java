/*
 * Wraps a root view together with its context and parent for subclasses. The constructor either
 * inflates a layout or falls back to an empty FrameLayout. The controller registers itself as the
 * view's attach-state listener, so window attach and detach events reach onAttach and onDetach,
 * which subclasses override and the base class only logs. The remaining hooks have empty bodies
 * for subclasses to fill.
 */
package com.zentevex.october.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ViewController implements View.OnAttachStateChangeListener {

    private String TAG = ViewController.class.getName();
    protected Context mContext;
    protected ViewGroup mParentView;
    private View mView;


    public ViewController(Context context, ViewGroup parent, int layoutID) {
        this.mContext = context;
        this.mParentView = parent;
        // The layout is inflated with attachToRoot false, so the parent supplies layout params but
        // the caller must add the view. The FrameLayout fallback gets no attach listener, so
        // onAttach and onDetach only fire for it after setView.
        if (layoutID > 0) {
            mView = LayoutInflater.from(context).inflate(layoutID, parent, false);
            mView.addOnAttachStateChangeListener(this);
        } else {
            mView = new FrameLayout(mContext);
        }
    }

    public ViewController(ViewGroup parent) {
        // Chains with layoutID 0, which selects the empty FrameLayout branch.
        this(parent.getContext(), parent);
    }

    public ViewController(ViewGroup parent, int layoutID) {
        this(parent.getContext(), parent, layoutID);
    }


    public ViewController(Context context, ViewGroup parent) {
        this(context, parent, 0);
    }


    public View getView() {
        return mView;
    }

    /**
     * Registers this controller on the new view and returns the same view that was passed in.
     */
    public View setView(View view) {
        mView = view;
        mView.addOnAttachStateChangeListener(this);
        return view;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        this.onAttach(v);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        this.onDetach(v);
    }

    public void onAttach(View view) {
        Log.d(TAG, "onAttach, controller:" + this.getClass().getSimpleName());
    }

    public void onDetach(View view) {
        Log.d(TAG, "onDetach, controller:" + this.getClass().getSimpleName());
    }

    public void onParentOnDestroy() {

    }

    public void onViewControllerBringtoFront() {

    }

    public void onRequestPermissionResult() {

    }

}
