/*
 * Shows a bottom-anchored dialog that offers three ways to recover a password, and starts the
 * screen that matches the option the user taps. showRetrieveDialog builds the dialog and stores it
 * and the three option labels in fields. onClick hands the tapped label's text to nextStep, which
 * compares it with three fixed strings, closes the dialog and starts the matching activity.
 * showRetrieveDialog must run before any click reaches onClick or nextStep, because both use the
 * fields it fills.
 */
package com.zentevex.october.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.R;
import com.zentevex.october.activity.login.PassportBackActivity;
import com.zentevex.october.activity.login.RetrievePasswordActivityStep1;
import com.zentevex.october.activity.login.SecurityCode1Activity;
import com.zentevex.october.util.BurialPoint;

public class ReplaceUtil implements View.OnClickListener{
    private Activity activity;
    private Dialog dialog;
    private TextView phoneRetrieve,securityRetrieve,idcardRetrieve;
    private int type;
    private int picType;
private int max;
    public ReplaceUtil(Activity activity){
        this.activity = activity;
    }
    public ReplaceUtil(Activity activity, int type){
        this.activity = activity;
        this.type = type;
    }

    /**
     * 忘记密码跳转至找回密码页面
     */
    public void showRetrieveDialog() {
        // Kept in a field so the cancel button and nextStep can close it later. Calling nextStep
        // before this method runs leaves dialog null.
        dialog = new Dialog(activity, R.style.myDialogTheme);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_replace, null);
        TextView tvCancl = (TextView) view.findViewById(R.id.tvCancl);
        phoneRetrieve = (TextView) view.findViewById(R.id.phoneRetrieve);
        securityRetrieve = (TextView) view.findViewById(R.id.securityRetrieve);
        idcardRetrieve = (TextView) view.findViewById(R.id.idcardRetrieve);
        // Bolds the cancel label through its paint's fake-bold flag, without loading a bold
        // typeface.
        tvCancl.getPaint().setFakeBoldText(true);
        phoneRetrieve.setOnClickListener(this);
        securityRetrieve.setOnClickListener(this);
        idcardRetrieve.setOnClickListener(this);
        // Cancel gets its own listener instead of this, so the switch in onClick only has to
        // handle the three option IDs.
        tvCancl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setContentView(view);
        Window win = dialog.getWindow();
        // Bottom gravity plus MATCH_PARENT width give a full-width sheet at the screen's bottom
        // edge. The width change only takes effect once the edited attributes are written back
        // with setAttributes.
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);
        win.setWindowAnimations(R.style.dialoganimstyle);
        // Back presses and outside taps do not close the dialog. Only the cancel button or a
        // matched option in nextStep dismisses it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * picType is only stored and returned here.
     */
    public int getPicType() {
        return picType;
    }

    public void setPicType(int picType) {
        this.picType = picType;
    }

    @Override
    public void onClick(View v) {
        // The view ID picks which label is read, but routing depends on that label's displayed
        // text. Changing a string in the layout therefore changes which screen opens.
        switch (v.getId()) {
            case R.id.phoneRetrieve:
                nextStep(phoneRetrieve.getText().toString());
                break;
            case R.id.idcardRetrieve:
                nextStep(idcardRetrieve.getText().toString());
                break;
            case R.id.securityRetrieve:
                nextStep(securityRetrieve.getText().toString());
                break;
        }
    }

    /**
     * Matches by exact string equality, with the constant on the left so a null argument just
     * falls through. Text that matches none of the three branches does nothing and leaves the
     * dialog open.
     */
    public void nextStep(String data) {
        if ("通过密保找回密码".equals(data)) {//忘记密码-密保找回密码
            dialog.cancel();
            // Only this route records an analytics event, whose name is built by
            // BurialPoint.eventName.
            TCAgent.onEvent(activity, BurialPoint.eventName("Security"));
            Intent intent = new Intent(activity, SecurityCode1Activity.class);
            activity.startActivity(intent);
        } else if ("通过已绑定手机号找回密码".equals(data)) {//密保找回密码-已绑定手机号找回密码
            dialog.cancel();
            Intent intent = new Intent(activity, RetrievePasswordActivityStep1.class);
            activity.startActivity(intent);
        } else if ("通过绑定新手机号找回密码".equals(data)) {//密保找回密码-绑定新手机号找回密码
            dialog.cancel();
            Intent intent = new Intent(activity, PassportBackActivity.class);
            Bundle bundle = new Bundle();
            // Both key and value are strings, so the receiving screen has to read them with
            // getString.
            bundle.putString("type_up", "9");//填9 密码找回
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }
}
