/*
 * Floating, semi-transparent overlay that logs network request and response descriptions.
 * Construction inflates the layout and installs a listener into RequestFactory's static
 * debugListener slot. Each description the listener receives is appended to a shared StringBuilder
 * and rendered in the text view. show() attaches the pane to the window manager as a phone-type
 * window centred on the screen. Tapping the pane or calling hide() detaches it, and the clear
 * button empties the accumulated log.
 */
package com.zentevex.october.util.debug;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DebugListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.App;
import com.zentevex.october.R;

public class DebugInfoPane extends LinearLayout {
    /**
     * Obtained through the application context rather than the view's own context.
     */
    private WindowManager wm = (WindowManager) getContext()
            .getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
    private float xInScreen;
    private float yInScreen;
    private float xInView;
    private float yInView;
    private float xFirstTouch;
    private float yFirstTouch;
    private TextView infoView;
    private Button clear;
    /**
     * Accumulated log text; it stays null until the first request or response arrives.
     */
    private StringBuilder curInfo;

    public DebugInfoPane(Context context) {
        super(context);
        initView();

    }

    private void initView() {
        LayoutInflater.from(App.me).inflate(R.layout.debug_info_pane, this, true);
        infoView = (TextView) findViewById(R.id.info_view);
        clear = (Button) findViewById(R.id.clear);
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When nothing has been logged yet there is nothing to clear, so curInfo stays
                // null.
                if (curInfo != null) {
                    curInfo = new StringBuilder();
                    infoView.setText(null);
                }
            }
        });
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.light_black));
        setAlpha(0.7f);

        DebugListener listener = new DebugListener() {
            @Override
            public void requestDescription(String reqInfo) {
                infoView.setText(null);
                if (curInfo == null) {
                    curInfo = new StringBuilder();
                }
                curInfo.append("\nREQEUST ==> ").append(reqInfo);
                infoView.setText(curInfo.toString());
            }

            @Override
            public void responseDescription(final String resInfo) {
                // The response text is posted to the text view's message queue, so the append and
                // the display update run on the UI thread.
                infoView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (curInfo == null) {
                            curInfo = new StringBuilder();
                        }
                        curInfo.append("\nRESPONSE ==> ").append(resInfo);
                        infoView.setText(curInfo.toString());
                    }
                });
            }

            @Override
            public void crashDes(String des) {
            }
        };

        // Static slot: a pane constructed later replaces this listener, and while installed the
        // listener keeps references to this pane's views.
        RequestFactory.debugListener = listener;
    }


    public void show() {
        // While the pane is already attached and visible, calling show() again does nothing.
        if (!isShown()) {
            DisplayMetrics metric = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metric);
            int screenWidth = metric.widthPixels;
            int screenHeight = metric.heightPixels;
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            wmParams.format = PixelFormat.RGBA_8888;
            // FLAG_NOT_FOCUSABLE keeps key input going to the window below, and
            // FLAG_NOT_TOUCH_MODAL passes touches outside the pane to the windows behind it.
            wmParams.flags =
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

            wmParams.width = (int) (screenWidth * 0.9);
            wmParams.height = (int) (screenHeight * 0.5);
            wmParams.gravity = Gravity.LEFT | Gravity.TOP;
            // Example on a 1080x1920 screen: width 972 and height 960; x is 54, half of the 10%
            // margin, which centres the pane horizontally; y is (1920-960)/2 = 480.
            wmParams.x = (int) (screenWidth * 0.1 / 2);
            wmParams.y = (screenHeight - wmParams.height) / 2;
            wm.addView(this, wmParams);
            // A tap anywhere on the pane itself removes it from the window manager.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
        }
    }

    public void hide() {
        wm.removeView(this);
    }
}
