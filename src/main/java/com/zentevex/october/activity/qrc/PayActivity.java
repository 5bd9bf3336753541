/*
 * Runs a pay-by-QR-code screen. onCreate reads the scanned qrCode extra, and UpDate posts it with
 * the login token to the order search endpoint. That endpoint returns the payee, the transaction
 * number, an optional coupon, and either a fixed amount or none. With no fixed amount,
 * initKeyboard builds a grid keypad whose taps arrive in handler, which edits moneyNum and keeps
 * money (the amount in cents) in step with it. The pay button sends txnNo and money through
 * queryBCInfo and, on success, hides the keypad and builds a PasswordInputView from the gathered
 * order data.
 */
package com.zentevex.october.activity.qrc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.qrc.dialog.Constants;
import com.zentevex.october.activity.qrc.dialog.KeyAdapter;
import com.zentevex.october.activity.qrc.dialog.PasswordInputView;
import com.zentevex.october.bean.BCInfoBean;
import com.zentevex.october.bean.OrderSearchBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class PayActivity extends ExActivity implements View.OnClickListener{
    /**
     * Static handle on the running instance, set in onCreate and cleared in onDestroy.
     */
    public static PayActivity bankActivity = null;
    private DialogPublicHeader publicHeader;
    private LinearLayout lin_money;
    private TextView merchantName,merchantMessage;
    private EditText moneyNum;
    private GridView gvKeyboard;
    private SuperTextView tv_pay;
    /**
     * money is the amount in cents sent as origTxnAmt; moneyTvStr mirrors the yuan text the keypad
     * has built; activities and activitiesMoney hold the discount description and offset amount
     * handed to PasswordInputView.
     */
    private String money = "",moneyTvStr = "",activities = "",activitiesMoney = "";
    /**
     * Cursor position captured before each keypad edit; afterTextChanged reads it to place the
     * cursor once the new text is set.
     */
    private int start = 0;
    private PasswordInputView pwdInputView;
    private List<String> payWayList = new ArrayList<>();
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case Constants.KEYBOARD_INPUT:
                    // editType has to be set before any setText below, because setText runs the
                    // TextWatcher at once and the watcher reads editType to place the cursor.
                    editType = "normal";
                    int position = (int) msg.obj;
                    start = moneyNum.getSelectionStart();
                    // Indexes 0-8 and 10 are the digit keys.
                    if (position < 11 && position != 9) {
                        //输入
                        if (moneyNum.getSelectionStart() != moneyNum.length()) {
                            // The cursor sits inside the text, so the watcher moves it one past
                            // start instead of to the end. E.g. "125" with the cursor at 1 and key
                            // 3 gives "1325" with the cursor at 2.
                            editType = "insert";
                        }
                        if (moneyTvStr.indexOf(".") != -1) {
                            // Lets a digit in only while at most one decimal follows the dot,
                            // capping input at two decimals. For "12.5" the dot is at 2 and the
                            // length is 4, so 2+2>=4 and "12.53" is accepted; then 4>=5 fails and
                            // further digits are ignored. The length is checked, not the cursor
                            // position.
                            if (moneyTvStr.indexOf(".") + 2 >= moneyTvStr.length()) {
                                moneyTvStr = moneyNum.getText().insert(moneyNum.getSelectionStart(), numList.get(position).get("num")).toString();
                                moneyNum.setText(moneyTvStr);
                            }
                        } else {
                            // A lone "0" is replaced rather than extended, so "0" followed by 5
                            // gives "5", not "05".
                            if(moneyTvStr.length() == 1 && moneyTvStr.equals("0")){
                                moneyTvStr = numList.get(position).get("num").toString();
                                moneyNum.setText(moneyTvStr);
                            }else{
                                moneyTvStr = moneyNum.getText().insert(moneyNum.getSelectionStart(), numList.get(position).get("num")).toString();
                                moneyNum.setText(moneyTvStr);
                            }
                        }
                    } else if (position == 9) {
                        // A dot is accepted only once, and never into an empty field.
                        if (moneyTvStr.indexOf(".") == -1 && moneyTvStr.length() != 0) {
                            moneyTvStr = moneyNum.getText().insert(moneyNum.getSelectionStart(), numList.get(position).get("num")).toString();
                            moneyNum.setText(moneyTvStr);
                        }
                    } else if (position == 11) {
                        if (!TextUtils.isEmpty(moneyTvStr) && !moneyTvStr.equals("")) {
                            //删除
                            if (start > 0) {
                                editType = "delete";
                                moneyTvStr = moneyNum.getText().delete(start - 1, start).toString();
                            }
                            moneyNum.setText(moneyTvStr);
                        }
                    }
                    // A trailing dot still parses: "12." gives "1200".
                    if(moneyTvStr.length() > 0){
                        // Converts the yuan text to cents as a string, e.g. "12.5" becomes "1250".
                        // Rounded to the nearest cent, since the product can fall just short of it
                        // (19.99 * 100 is 1998.999...). An empty field gives "0".
                        money = Math.round(Double.valueOf(moneyTvStr)*100)+"";
                    }else{
                        money = "0";
                    }
                    break;
            }
        }
    };
    private TextWatcher textWatcher;
    private String qrCode = "",name = "",txnNo = "";
    private String editType = "normal";
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        bankActivity = this;
        Intent intent = getIntent();
        // getExtras() returns null for an intent without extras, so whoever starts this screen has
        // to supply qrCode.
        qrCode = intent.getExtras().getString("qrCode");
        lin_money = (LinearLayout)findViewById(R.id.lin_money);
        merchantName = (TextView)findViewById(R.id.merchantName);
        merchantMessage = (TextView)findViewById(R.id.merchantMessage);
        moneyNum = (EditText) findViewById(R.id.moneyNum);
        // The system keyboard is suppressed so the amount is typed only through the grid keypad;
        // before Lollipop the same setter is reached by reflection.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){
            moneyNum.setShowSoftInputOnFocus(false);
        }else{
            disableShowInput(moneyNum);
        }
        moneyNum.requestFocus();
        gvKeyboard = (GridView)findViewById(R.id.gv_keyboard);
        tv_pay = (SuperTextView)findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(this);
        moneyNum.setOnClickListener(this);
        lin_money.setOnClickListener(this);
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        setUpCustomNavBar();
        moneyNum.setSelection(moneyNum.getText().length());
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // normal puts the cursor at the end, delete puts it one before the removed
                // character's old position, and insert puts it one past the insertion point.
                if(editType.equals("normal")){
                    moneyNum.setSelection(s.toString().length());
                }else if(editType.equals("delete")){
                    moneyNum.setSelection(start-1);
                }else if(editType.equals("insert")){
                    moneyNum.setSelection(start+1);
                }
                moneyNum.requestFocus();
            }
        };
        moneyNum.addTextChangedListener(textWatcher);
        // Runs last, so every view the response fills is already bound.
        UpDate();
    }

    /**
     * Calls setShowSoftInputOnFocus(false) by reflection; any exception is swallowed, leaving the
     * default keyboard behaviour in place.
     */
    public void disableShowInput(EditText et){
        Class<EditText> cls = EditText.class;
        try {
            Method method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(et, false);
        } catch (Exception e) {
        }
    }

    /**
     * Looks up the order behind qrCode. The loading dialog shown here is dismissed at the end of
     * both callbacks, including when json is null.
     */
    private void UpDate() {
        DialogToast.showLoadingDialog(PayActivity.this);
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        params.put("qrCode", qrCode);
        ((PostRequest) OkGo.post(App.HU.concat(App.me.getResources().getString(R.string.yfpay_c2b_orderSearch)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params)))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String json, Call call, Response response) {
                        if (json != null) {
                            Gson gson = new Gson();
                            OrderSearchBean orderSearch = gson.fromJson(json,OrderSearchBean.class);
                            // Any code other than "0000" shows the server message and closes the
                            // screen.
                            if(orderSearch.getErrCode().equals("0000")){
                                // haveAmt "1" means the amount is fixed, and the keypad is never
                                // built. E.g. txnAmt "1250" is shown as "12.50" while money keeps
                                // "1250".
                                if (orderSearch.getData().getHaveAmt().equals("1")) {
                                    if(!TextUtils.isEmpty(orderSearch.getData().getTxnAmt())){
                                        moneyNum.setText(String.format("%.2f",Double.valueOf(Double.valueOf(orderSearch.getData().getTxnAmt().toString())/100)));
                                        money = orderSearch.getData().getTxnAmt();
                                    }
                                }else{
                                    initKeyboard();
                                }
                                if(TextUtils.isEmpty(orderSearch.getData().getPayeeComments())){
                                    merchantMessage.setVisibility(View.GONE);
                                }else{
                                    merchantMessage.setVisibility(View.VISIBLE);
                                    merchantMessage.setText("商家附言："+orderSearch.getData().getPayeeComments());
                                }
                                // When no coupon info comes back, the call on it throws and is
                                // caught, leaving activities and activitiesMoney as they were.
                                try{
                                    if(!TextUtils.isEmpty(orderSearch.getData().getCouponInfo().toString())){
                                        activities = orderSearch.getData().getCouponInfo().getDesc();
                                        activitiesMoney = orderSearch.getData().getCouponInfo().getOffstAmt();
                                    }
                                }catch(Exception e){

                                }
                                merchantName.setText(orderSearch.getData().getPayeeInfo().getName());
                                name = orderSearch.getData().getPayeeInfo().getName();
                                // txnNo identifies the order in queryBCInfo and in
                                // PasswordInputView.
                                txnNo = orderSearch.getData().getTxnNo();
                            }else{
                                DialogToast.showFailureToastShort(orderSearch.getMessage());
                                finish();
                            }
                        }
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }
                });

    }

    /**
     * Sends txnNo and the cents amount, so UpDate must have succeeded first for txnNo to be
     * filled. Discount data in the response, when present, replaces any taken from the order's
     * coupon.
     */
    private void queryBCInfo() {
        DialogToast.showLoadingDialog(PayActivity.this);
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        params.put("txnNo", txnNo);
        params.put("origTxnAmt", money);
        ((PostRequest) OkGo.post(App.HU.concat(App.me.getResources().getString(R.string.yfpay_bc_info)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params)))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String json, Call call, Response response) {
                        if (json != null) {
                            Gson gson = new Gson();
                            BCInfoBean bcInfo = gson.fromJson(json,BCInfoBean.class);
                            if(bcInfo.getErrCode().equals("0000")){
                                if(bcInfo.getData() != null){
                                    activities = bcInfo.getData().getDesc();
                                    activitiesMoney = bcInfo.getData().getOffstAmt();
                                }
                                // Hides the keypad before the password view is built; tapping the
                                // amount field brings it back.
                                gvKeyboard.setVisibility(View.GONE);
                                pwdInputView = new PasswordInputView(PayActivity.this,money,payWayList,activities,activitiesMoney,name,txnNo);
                            }else{
                                DialogToast.showFailureToastShort(bcInfo.getMessage());
                            }
                        }
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }
                });

    }

    /**
     * Both the return text and the return icon close the screen.
     */
    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("支付");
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
        switch (v.getId()){
            case R.id.tv_pay:
                // money starts as "" and becomes "0" after any keypad edit that leaves the field
                // empty. This check blocks paying with no amount or with a zero amount.
                if(TextUtils.isEmpty(money) || money.equals("0")){
                    DialogToast.showFailureToastShort("金额不能为空");
                    break;
                }
                queryBCInfo();
                break;
            // Tapping the amount field or its row re-shows the keypad that queryBCInfo hides.
            case R.id.moneyNum:
                gvKeyboard.setVisibility(View.VISIBLE);
                break;
            case R.id.lin_money:
                gvKeyboard.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The 12 keypad entries, each under key "num". Only initKeyboard builds them, so the list
     * stays null when the order has a fixed amount.
     */
    private ArrayList<Map<String, String>> numList;

    private void initKeyboard() {
        int[] keys = new int[10];
        // keys gets 1-9 in its first nine slots; the tenth slot is never read.
        for (int i = 0; i < 9; i++) {
            keys[i] = i + 1;
        }
        numList = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            Map<String, String> map = new HashMap<>();
            if (i < 9) {
                map.put("num", String.valueOf(keys[i]));
            } else if (i == 9) {
                map.put("num", ".");
            } else if (i == 10) {
                map.put("num", "0");
            } else if (i == 11) {
                // Empty label for the delete key at index 11.
                map.put("num", "");
            }
            numList.add(map);
        }
        KeyAdapter keyAdapter = new KeyAdapter(this, numList, handler);
        gvKeyboard.setAdapter(keyAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bankActivity = null;
        // Cancels requests still in flight; both requests are tagged with this activity.
        OkGo.getInstance().cancelTag(this);
    }
}
