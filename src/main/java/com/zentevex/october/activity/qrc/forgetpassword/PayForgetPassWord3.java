/*
 * Second step of the payment-password reset: it collects a six-digit new password from an
 * on-screen keypad and passes it to PayForgetPassWord4 for confirmation. initKeyboard builds
 * twelve key entries and hands them, with the handler, to a KeyAdapter, which posts KEYBOARD_INPUT
 * messages carrying the pressed position. The handler edits the disabled PasswordEditText, and the
 * TextWatcher added in onCreate acts once the text reaches six characters. The phone number and
 * token from the previous screen are forwarded unchanged, together with the entered digits. The
 * static bankActivity reference lets a later screen finish this one.
 */
package com.zentevex.october.activity.qrc.forgetpassword;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.GridView;

import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.qrc.dialog.Constants;
import com.zentevex.october.activity.qrc.dialog.KeyAdapter;
import com.zentevex.october.activity.qrc.dialog.PasswordEditText;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 忘记支付密码：输入新密码
 */
public class PayForgetPassWord3 extends ExActivity implements View.OnClickListener {
    //输入框相关
    private PasswordEditText etPwd;
    private GridView gvKeyboard;

    private DialogPublicHeader publicHeader;

    /**
     * 密码
     */
    private String password = "";

    /**
     * Twelve key entries indexed by grid position, each holding its label under "num"; the handler
     * reads the pressed digit from here, so the order must match the positions KeyAdapter reports.
     */
    private ArrayList<Map<String, String>> numList;

    /**
     * 是否已输满6位并在处理中
     */
    private Boolean LEN = false;

    private TextWatcher textWatcher;
    /**
     * Set in onCreate and cleared in onDestroy; PayForgetPassWord4 finishes this screen through it
     * after a successful reset.
     */
    public static PayForgetPassWord3 bankActivity = null;
    /**
     * Receives key presses from KeyAdapter, with msg.obj holding the grid position of the pressed
     * key.
     */
    Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case Constants.KEYBOARD_INPUT:
                    int position = (int) msg.obj;
                    // Positions 0–8 and 10 are digits, and 10 is "0". Appending to the field's
                    // Editable fires the watcher at once, so the sixth digit starts
                    // PayForgetPassWord4 before this assignment completes.
                    if (position < 11 && position != 9) {
                        //点击0~9按钮
                        //输出点击的数字
                        password = etPwd.getText().append(numList.get(position).get("num")).toString();
                        // The watcher clears the field once it has started the next screen; read it again rather
                        // than put the six digits back.
                        password = etPwd.getText().toString();
                    } else {
                        // Position 9 has an empty label, so this toast shows an empty message.
                        if (position == 9) {
                            DialogToast.showFailureToastShort("" + numList.get(position).get("num"));
                        } else if (position == 11) {//点击退格键
                            //密码长度不为0时可以删除
                            if (!TextUtils.isEmpty(password) && !password.equals("")) {
                                //删除最后一个字符
                                password = etPwd.getText().delete(password.length() - 1, password.length()).toString();
                                // password must mirror the field for the delete range to be right:
                                // with "123" the range 2–3 is removed, leaving "12", which is
                                // written back. Clearing LEN lets a later sixth digit start the
                                // next screen again.
                                etPwd.setText(password);
                                LEN = false;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private String mphone = "";
    private String token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bankActivity = this;
        setContentView(R.layout.pay_forget_password_step3_really);
        // The extras must carry mphone and token; getExtras returns null when the intent has no
        // extras, and the getString calls below would then fail.
        Bundle bundle = getIntent().getExtras();
        findViewById(R.id.forgetPassword).setVisibility(View.GONE);
        mphone = bundle.getString("mphone");
        token = bundle.getString("token");
        gvKeyboard = (GridView) findViewById(R.id.gv_keyboard);
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);

        setUpCustomNavBar();
        initKeyboard();
        etPwd = (PasswordEditText) findViewById(R.id.et_password_InputView);
        // Disabled so the system keyboard cannot edit the field; all input arrives through the
        // handler.
        etPwd.setEnabled(false);
        textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                /**
                 * 判断输入框长度，如果长度等于6且尚未处理，进入确认密码页面
                 */
                if (etPwd.getText().length() == 6 && !LEN) {
                    // Set before the next screen is started, so a re-entrant call while the field
                    // still holds six characters cannot launch a second confirmation screen.
                    LEN = true;
                    Intent intent = new Intent(PayForgetPassWord3.this, PayForgetPassWord4.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("mphone", mphone);
                    bundle.putString("token", token);
                    // The digits are read from the field rather than from password, because the
                    // handler has not yet stored the appended text when this runs.
                    bundle.putString("newPassword", etPwd.getText().toString());
                    intent.putExtras(bundle);
                    PayForgetPassWord3.this.startActivity(intent);
                    // Clearing the field and the state means that returning here, as happens when
                    // PayForgetPassWord4 finishes on a mismatch, starts from an empty entry.
                    etPwd.setText("");
                    password = "";
                    LEN = false;
                }
            }
        };
        etPwd.addTextChangedListener(textWatcher);
    }

    /**
     * Both the back text and the back icon finish only this screen.
     */
    public void setUpCustomNavBar() {

        /*Navbar 模块*/
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("支付密码设置");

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

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * 初始化键盘
     */
    private void initKeyboard() {
        // 1-9的数字键盘
        int[] keys = new int[10];
        // Fills keys[0..8] with 1–9; keys[9] stays 0 and is never read, because "0" is placed at
        // grid position 10.
        for (int i = 0; i < keys.length - 1; i++) {
            keys[i] = i + 1;
        }
        numList = new ArrayList<Map<String, String>>();
        // Layout by position: 0–8 hold "1"–"9", 9 is blank, 10 is "0", and 11 is blank and acts as
        // backspace through its position in the handler.
        for (int n = 0; n < 12; n++) {
            Map<String, String> map = new HashMap<String, String>();
            if (n < 9) {
                map.put("num", String.valueOf(keys[n]));
            } else if (n == 9) {
                map.put("num", "");
            } else if (n == 10) {
                map.put("num", "0");
            } else if (n == 11) {
                map.put("num", "");
            }
            numList.add(map);
        }
        KeyAdapter keyAdapter = new KeyAdapter(PayForgetPassWord3.this, numList, handler);
        gvKeyboard.setAdapter(keyAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the static field does not hold a destroyed activity.
        bankActivity = null;
    }
}
