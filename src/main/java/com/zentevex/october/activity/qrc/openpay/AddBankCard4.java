/*
 * Collects the first entry of a six-digit payment password while a bank card is being bound. It
 * takes the account, name, certificate id, phone number, SMS code and SMS id passed in by the
 * previous screen and gathers digits from a custom 12-key grid keypad. Keypad taps arrive as
 * Handler messages that edit the password field's text. A TextWatcher on that field reacts at six
 * characters by passing all the extras plus the digits to AddBankCard5 and then clearing the
 * field. The static bankActivity points at the live instance from onCreate until onDestroy, so
 * AddBankCard5 can finish this screen once binding ends.
 */
package com.zentevex.october.activity.qrc.openpay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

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

public class AddBankCard4 extends ExActivity implements View.OnClickListener {

    private GridView gvKeyboard;
    private DialogPublicHeader publicHeader;
    private ArrayList<Map<String, String>> numList;
    private PasswordEditText etPwd;
    private TextWatcher textWatcher;
    /**
     * Mirror of the field's text kept by the keypad handler; the delete branch uses its length to
     * find the last character and is skipped while it is empty.
     */
    private String password = "";
    /**
     * Re-entry flag for the six-digit hand-off in the watcher; the delete key also clears it.
     */
    private Boolean LEN = false;
    private String rootAccNo="";
    private String customerNm = "";
    private String idcard = "";
    private String mphone = "";
    private String mphonecode = "";
    private String smsId = "";
    // 方法栈
    public static AddBankCard4 bankActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 添加Activity方法栈
        bankActivity = this;
        setContentView(R.layout.pay_forget_password_step3);

        // A missing key gives null from Bundle.getString, which replaces the empty-string defaults
        // above and is forwarded as-is to AddBankCard5.
        Bundle bundle = getIntent().getExtras();
        mphone = bundle.getString("phoneNo");
        idcard = bundle.getString("certifId");
        customerNm = bundle.getString("customerNm");
        rootAccNo = bundle.getString("rootAccNo");
        mphonecode = bundle.getString("smsCode");
        smsId = bundle.getString("smsId");

        gvKeyboard = findViewById(R.id.gv_keyboard);
        publicHeader = findViewById(R.id.public_header);
        ((TextView)findViewById(R.id.first_input_pay_password_title_tips)).setText("设置支付密码");
        setUpCustomNavBar();//自定义导航栏
        initKeyboard();//自定义键盘

        etPwd = findViewById(R.id.et_password_InputView);//密码
        findViewById(R.id.forgetPassword).setVisibility(View.GONE);// 隐藏忘记密码
        // Disabled so the system keyboard cannot edit it; digits only arrive through the grid
        // keypad handler below.
        etPwd.setEnabled(false);

        //监听密码
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Fires when the keypad supplies the sixth digit. Clearing the field at the end
                // re-enters this method with length 0, which the check skips. Resetting password
                // and LEN leaves the screen ready for a fresh entry if AddBankCard5 finishes and
                // the user lands back here.
                if (etPwd.getText().length() == 6 && !LEN) {
                    LEN = true;
                    Intent intent = new Intent(AddBankCard4.this, AddBankCard5.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("rootAccNo", rootAccNo);
                    bundle.putString("customerNm", customerNm);
                    bundle.putString("certifId", idcard);
                    bundle.putString("phoneNo", mphone);
                    bundle.putString("smsCode", mphonecode);
                    bundle.putString("smsId", smsId);
                    // The typed digits travel under "payPassword" so AddBankCard5 can compare the
                    // second entry against them.
                    bundle.putString("payPassword",etPwd.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    etPwd.setText("");
                    password = "";
                    LEN=false;
                }
            }
        };
        etPwd.addTextChangedListener(textWatcher);
    }

    /**
     * 自定义导航栏
     */
    public void setUpCustomNavBar() {
        // Both the text and the icon back controls close only this screen.
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("支付密码设置");
        publicHeader.getTv_return().setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View arg0) {
                AddBankCard4.this.finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View arg0) {
                AddBankCard4.this.finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View arg0) {
                AddBankCard4.this.finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    // 软键盘
    private void initKeyboard() {
        // Only indices 0 to 8 are filled, with values 1 to 9; index 9 is never read.
        int listNum[] = new int[10];
        for (int i = 0; i < 9; i++) {
            listNum[i] = i + 1;
        }
        numList = new ArrayList<>();
        // Builds 12 keys in grid order: positions 0 to 8 are "1" to "9", 9 is a blank key, 10 is
        // "0" and 11 is delete, so a position maps to position+1 except 10, which maps to 0.
        for (int i = 0; i < 12; i++) {
            Map<String, String> map = new HashMap<>();
            if (i < 9) {
                map.put("num", String.valueOf(listNum[i]));
            } else if (i == 9) {
                // 空按键
                map.put("num", "");
            } else if (i == 10) {
                map.put("num", "0");
            } else if (i == 11) {
                // 删除按键
                map.put("num", "");
            }
            numList.add(map);
        }

        // KeyAdapter receives the handler, and keypad taps come back as KEYBOARD_INPUT messages
        // carrying the tapped position as an Integer.
        KeyAdapter gridAdapter = new KeyAdapter(AddBankCard4.this, numList, handler);
        gvKeyboard.setAdapter(gridAdapter);
    }

    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case Constants.KEYBOARD_INPUT:
                    int select_index = (Integer) msg.obj;
                    // Positions 0 to 8 and 10 are digits; e.g. position 10 appends "0" and
                    // position 4 appends "5". Editable.append changes the field in place, so the
                    // watcher runs inside this call and may already have opened the next screen
                    // and emptied the field.
                    if (select_index < 11 && select_index != 9) {
                        password = etPwd.getText().append(numList.get(select_index).get("num")).toString();//拼接字符串

                        // The watcher clears the field once it has started the next screen; read it again rather
                        // than put the six digits back.
                        password = etPwd.getText().toString();
                    } else if (select_index == 9) {
                        // The blank key only raises a toast built from its own map entry.
                        DialogToast.showFailureToastShort("" + numList.get(select_index).get("num"));
                    } else if (select_index == 11 && !TextUtils.isEmpty(password) && !password.equals("")) {
                        // 删除操作
                        password = etPwd.getText().delete(password.length() - 1,password.length()).toString();
                        // Editable.delete above has already removed the last character in place,
                        // e.g. "123" becomes "12". Setting the same text again and clearing LEN
                        // re-arms the six-digit hand-off.
                        etPwd.setText(password);
                        LEN = false;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清除添加Activity方法栈
        bankActivity = null;
    }


}
