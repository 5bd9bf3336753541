/*
 * Shows the account management screen, where the delete-account row opens
 * DeleteAccountConfirmActivity and the header's return controls close the screen. onCreate stores
 * a weak reference to the instance in a static field, so other code can call finishActivity to
 * close the most recently created instance without holding it in memory.
 */
package com.zentevex.october.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.view.DialogPublicHeader;

import java.lang.ref.WeakReference;

/**
 * Description:账户管理页面
 */
public class AccountManagerActivity extends ExActivity implements View.OnClickListener {
    /**
     * Holds the most recently created instance, set in onCreate; the weak reference lets a
     * finished activity still be garbage-collected.
     */
    private static WeakReference<AccountManagerActivity> sActivityRef;

    /**
     * Closes the stored instance. It does nothing when no instance has been created yet or the
     * instance has already been collected.
     */
    public static void finishActivity() {
        if (sActivityRef != null && sActivityRef.get() != null) {
            sActivityRef.get().finish();
        }
    }

    @Override
    public void onClick(View v) {
            // Only the delete_account row is registered with this listener in initView, so this is
            // the only id the method checks.
            if (v.getId() == (R.id.delete_account)) {
                Intent intent = new Intent(this, DeleteAccountConfirmActivity.class);
                startActivity(intent);

            }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);
        initView();
        sActivityRef = new WeakReference<>(this);

    }

    private void initView() {
        LinearLayout deleteAccount = findViewById(R.id.delete_account);
        deleteAccount.setOnClickListener(this);
        DialogPublicHeader publicHeader = findViewById(R.id.public_header);
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("账号管理");
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
