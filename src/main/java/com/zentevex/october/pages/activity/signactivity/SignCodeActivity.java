/*
 * Collects a four-part code through four EditText boxes, moving focus forward when a box gets one
 * character and back when delete is pressed in an empty box. The last box finishes the code either
 * by typed text or by its editor action, but only once all four boxes are non-empty. onCodeFinish
 * then joins the texts in array order, closes this screen and opens SignActivity with the result.
 * The one text watcher and the one key listener are shared by every box, and they find the box
 * they act on through focus or the view argument.
 */
package com.zentevex.october.pages.activity.signactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.sign.SignActivity;
import com.zentevex.october.view.CustomNavView;

public class SignCodeActivity extends ExActivity {
    protected CustomNavView navView;
    /**
     * Index order is the order the characters are joined in, matching ids code0 to code3 assigned
     * in onCreate.
     */
    private EditText[] codes = new EditText[4];
    protected static String TAG = SignCodeActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_code);
        navView = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        setUpCustomNavBar();

        codes[0] = (EditText) findViewById(R.id.code0);
        codes[1] = (EditText) findViewById(R.id.code1);
        codes[2] = (EditText) findViewById(R.id.code2);
        codes[3] = (EditText) findViewById(R.id.code3);

        // tw and deleteKeyListener are field initializers, so they already exist when onCreate
        // registers them here.
        for (EditText e : codes) {
            e.addTextChangedListener(tw);
            e.setOnKeyListener(deleteKeyListener);
        }

        // Returning false when any box is empty leaves the action unconsumed after the toast; true
        // is returned only once the code is submitted.
        codes[3].setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                for (EditText editText : codes) {
                    if (TextUtils.isEmpty(editText.getText())) {
                        Toast.makeText(SignCodeActivity.this,"请输入完整编码",Toast.LENGTH_SHORT).show();
                        return handled;
                    }
                }

                onCodeFinish();

                handled = true;
                return handled;
            }
        });
    }

    public void setUpCustomNavBar() {
        navView.reset();
        navView.getLeftItemImageView().setImageResource(R.mipmap.toolbarback);
        navView.getTitleView().setText("活动编码");
        navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d(TAG, "before change, s:" + s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d(TAG, "on change,s:" + s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d(TAG, "after change, s" + s);
            // Only a box whose text becomes exactly one character advances; clearing a box gives
            // length 0 and moves nothing. Example: typing "7" into a focused codes[1] clears its
            // focus and focuses codes[2].
            if (s.toString().length() == 1) {
                for (int i = 0;i < codes.length; i ++) {
                    EditText e = codes[i];
                    if (e.isFocused()) {
                        // On the last box, an empty earlier box (say codes[1]) makes this return
                        // early, so focus stays and nothing is submitted.
                        if (i == codes.length - 1) {
                            for (EditText c : codes) {
                                if (TextUtils.isEmpty(c.getText())) {
                                    return;
                                }
                            }
                            onCodeFinish();
                        } else {
                            e.clearFocus();
                            if (i + 1 < codes.length) {
                                codes[i + 1].requestFocus();
                            }
                        }

                        // Stops after the focused box so one change advances focus by at most one
                        // box.
                        break;
                    }
                }
            }
        }
    };

    View.OnKeyListener deleteKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            boolean handled = false;
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                EditText e = (EditText)view;
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                // A first delete clears the box; the resulting empty text does not move focus in
                // tw. A second delete on the now empty box moves to its nextFocusLeft view, and a
                // box without one (id not positive, such as View.NO_ID) keeps focus.
                if (!TextUtils.isEmpty(e.getText())) {
                    e.setText("");
                } else {
                    int id = e.getNextFocusLeftId();
                    if (id > 0) {
                        e.clearFocus();
                        EditText textView = (EditText) findViewById(id);
                        if (textView != null) {
                            textView.requestFocus();
                        }
                    }
                }

                // Every delete key event is consumed here, including the key-up that follows each
                // key-down, but only the key-down acts.
                handled = true;
            }

            return handled;
        }
    };

    /**
     * Joins the four texts in array order, e.g. "1","2","3","4" gives "1234"; a null text counts
     * as empty.
     */
    private void onCodeFinish() {
        StringBuilder code = new StringBuilder(4);
        code.append("");
        for (EditText e : codes) {
            code.append(e.getText() == null ? "" : e.getText());
        }

        String cc = code.toString();
        Log.w(TAG, "code: " + cc);


        // This screen finishes before SignActivity starts, so going back from SignActivity does
        // not return here.
        finish();
        SignActivity.go(this, cc,"");
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, SignCodeActivity.class);
        // When not logged in, only login is started and the intent is dropped; this screen opens
        // only if go is called again after login.
        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(context);
        } else {
            context.startActivity(intent);
        }
    }
}
