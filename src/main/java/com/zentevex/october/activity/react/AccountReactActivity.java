/*
 * Screen shown for an abnormal account, offering a reactivation dialog and a way back. It keeps a
 * weak reference to its latest instance in a static field, so another screen can close it through
 * finishActivity without keeping it in memory.
 */
package com.zentevex.october.activity.react;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;

import java.lang.ref.WeakReference;

public class AccountReactActivity extends ExActivity implements View.OnClickListener {


    private static WeakReference<AccountReactActivity> sActivityRef;
    private DialogPublicHeader publicHeader;
    private TextView doReact;

    /**
     * Does nothing when no instance was created or the instance has been collected. It finishes
     * only the most recently created instance.
     */
    public static void finishActivity() {
        if (sActivityRef != null && sActivityRef.get() != null) {
            sActivityRef.get().finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_react);

        sActivityRef = new WeakReference<>(this);
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        doReact = (TextView) findViewById(R.id.do_react);

        publicHeader.getTitleView().setText("账号异常");
        publicHeader.getBtn_return().setOnClickListener(this);
        doReact.setOnClickListener(this);
        // UI设置
        // 自定义actionBar
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon );
        // The last listener assigned to the return button is the one kept, so returning finishes
        // this screen whatever the earlier onClick registration was.
        publicHeader.getTv_return().setOnClickListener(v -> this.finish());
        publicHeader.getBtn_return().setOnClickListener(v -> this.finish());

        // 返回按钮 和左上角有响应事件的控件都共用
        publicHeader.getBtn_return().setOnClickListener(v -> {
            this.finish();
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.do_react:
                UiCommon.showReactDialog(this, "", null);
                break;
            case R.id.btn_return:
                finish();
                break;
        }
    }
}
