/*
 * Collects the first entry of a new payment password after OldPassWord has verified the old one.
 * Key taps arrive through handler from the 12-key grid built in initKeyboard and are appended to
 * the field. Once six digits are present, the TextWatcher starts ChangePassWord with this screen's
 * old password and the new digits, then empties the field. Because the field stays cleared while
 * ChangePassWord runs, returning here after a mismatch starts a fresh entry. bankActivity lets
 * ChangePassWord close this screen after a successful change.
 */
package com.zentevex.october.activity.qrc.changepassword;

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
 * 输入新支付密码
 */
public class NewPassWord extends ExActivity implements View.OnClickListener {
    /**
     * Holds the live instance between onCreate and onDestroy. ChangePassWord reads it to finish
     * this screen after a successful change.
     */
    public static NewPassWord bankActivity = null;
    // 密码输入框
    private PasswordEditText etPwd;
    private String password = "";// 输入密码
    private TextWatcher textWatcher;
    private ArrayList<Map<String, String>> numList;// 数字键盘的数组
    private GridView gvKeyboard; // 密码键盘
    /**
     * Latch held while the watcher hands six digits to ChangePassWord; it is cleared again right
     * after the field is emptied.
     */
    private Boolean LEN = false;
    private DialogPublicHeader publicHeader;
 
    /**
     * 键盘和文本框之间的通信
     */
    Handler handler = new Handler() {
        // msg.obj carries the grid position, using the same layout as initKeyboard: positions 0 to
        // 8 are 1 to 9, 10 is 0, 9 is the blank key and 11 is backspace.
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case Constants.KEYBOARD_INPUT:
                    int position = (Integer) msg.obj;
                    if (position < 11 && position != 9) { //点击0~9按钮
                        // Appending to the Editable fires the watcher directly, so on the sixth
                        // digit ChangePassWord has already been launched and the field emptied
                        // before this line returns. Example: "12345" plus position 2 gives
                        // "123453", which is sent on.
                        password = etPwd.getText().append(numList.get(position).get("num")).toString();
                        // The watcher clears the field once it has started the confirm screen; read it again rather
                        // than put the six digits back.
                        password = etPwd.getText().toString();
                    } else {
                        if (position == 9) { //点击左下角空白键
                            DialogToast.showFailureToastShort("" + numList.get(position).get("num"));
                        } else if (position == 11) { //点击退格键
                            // Backspace removes the last character only when something is there,
                            // and it clears LEN so that a later sixth digit is handed on again.
                            if (!TextUtils.isEmpty(password)
                                    && !password.equals("")) {
                                password = etPwd.getText().delete(
                                        password.length() - 1,
                                        password.length()).toString();
                                etPwd.setText(password);
                                LEN = false;
                            }
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Old password taken from OldPassWord's extras and passed unchanged to ChangePassWord.
     */
    private String oldPassWord = "";
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bankActivity = this;
        setContentView(R.layout.pay_forget_password_step4);
        Bundle bundle = this.getIntent().getExtras();
        oldPassWord = bundle.getString("oldPassword");
        gvKeyboard = (GridView) findViewById(R.id.gv_keyboard); //键盘
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        setUpCustomNavBar();
        initKeyboard();
        etPwd = (PasswordEditText) findViewById(R.id.et_password_InputView);
        //不弹出系统键盘
        etPwd.setEnabled(false);
        textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Acts only at exactly six characters while LEN is clear.
                if (etPwd.getText().length() == 6 && !LEN) {
                    LEN = true;
                    Intent intent = new Intent(NewPassWord.this,ChangePassWord.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("oldPassword",oldPassWord);
                    // The new password is read from the field before setText("") below empties it.
                    // The clearing setText fires the watcher again, but with length 0, so nothing
                    // is started twice.
                    bundle.putString("newPassword",etPwd.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    etPwd.setText("");
                    LEN = false;
                }
            }
 
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
 
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        };
        etPwd.addTextChangedListener(textWatcher);
    }
 
 
    /**
     * Both back controls finish only this screen; OldPassWord, which started it, is not finished.
     */
    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("输入新密码");
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
 
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
 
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
        // keys fills 1 to 9 for positions 0 to 8. Positions 9 and 11 get empty values and position
        // 10 gets "0", matching the handler's position checks. Example: position 8 reads keys[8] =
        // 9.
        int[] keys = new int[10];
        for (int i = 0; i < 9; i++) {
            keys[i] = i + 1;
        }
        numList = new ArrayList<Map<String, String>>();
        for (int i = 0; i < 12; i++) {
            Map<String, String> map = new HashMap<String, String>();
            if (i < 9) {
                map.put("num", String.valueOf(keys[i]));
            } else if (i == 9) {
                map.put("num", "");
            } else if (i == 10) {
                map.put("num", "0");
            } else if (i == 11) {
                map.put("num", "");
            }
            numList.add(map);
        }
        // handler is passed to the adapter so that taps reach the field.
        KeyAdapter keyAdapter = new KeyAdapter(this, numList, handler);
        gvKeyboard.setAdapter(keyAdapter);
    }
 
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // No request is made from this screen, so only the static reference is cleared.
        bankActivity = null;
    }
 
 
}
