/*
 * Shows the user's payment card wallet and routes to the payment features around it. On create and
 * on every restart, UpDate posts the login token to the card-list endpoint and fills two card rows
 * from the reply: the first with logo, bank name and last four digits, the second with logo, bank
 * name and its full number split into groups of four. Clicks on the menu rows open the payment
 * code, bill list, password change, card change, no-password, closing and FAQ screens. The FAQ row
 * first fetches its page address from the server. A static reference to the running instance lets
 * ClosePay finish this screen once closing succeeds.
 */
package com.zentevex.october.activity.qrc;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.BaseBeanCodeAndValue;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.qrc.changepassword.OldPassWord;
import com.zentevex.october.activity.qrc.openpay.AddBankCard1;
import com.zentevex.october.activity.qrc.openpay.PaymentCode;
import com.zentevex.october.activity.react.NoNeedPassActivity;
import com.zentevex.october.bean.CardManagementBean;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.HashMap;

import okhttp3.Call;

public class CardManagementActivity extends ExActivity implements View.OnClickListener {
    private DialogPublicHeader publicHeader;
    private LinearLayout llChangePwd, question, changeCard, transactionList, closePay, payCode, noNeedPass;
    /**
     * Set in onCreate and cleared in onDestroy; ClosePay calls finish on it after payment is
     * closed, so the user does not land back on this page.
     */
    public static CardManagementActivity cardManagementActivity = null;
    private ImageView logoOneIv, logoTwoIv;
    private TextView cardDataOneTv, cardDataTwoTv;
    /**
     * Holds one TextView per four-character group of the second card's number; its children are
     * rebuilt on each refresh.
     */
    private LinearLayout cardTwoNub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_management);
        cardManagementActivity = this;
        publicHeader = findViewById(R.id.public_header);
        transactionList = findViewById(R.id.transactionList);
        llChangePwd = findViewById(R.id.llChangePwd);
        changeCard = findViewById(R.id.changeCard);
        closePay = findViewById(R.id.closePay);
        payCode = findViewById(R.id.payCode);
        logoOneIv = findViewById(R.id.logoOneIv);
        logoTwoIv = findViewById(R.id.logoTwoIv);
        cardDataOneTv = findViewById(R.id.cardDataOneTv);
        cardTwoNub = findViewById(R.id.cardTwoNub);
        cardDataTwoTv = findViewById(R.id.cardDataTwoTv);
        noNeedPass = findViewById(R.id.no_need_pass);
        question = findViewById(R.id.question);

        closePay.setOnClickListener(this);
        transactionList.setOnClickListener(this);
        llChangePwd.setOnClickListener(this);
        changeCard.setOnClickListener(this);
        payCode.setOnClickListener(this);
        noNeedPass.setOnClickListener(this);
        question.setOnClickListener(this);

        setUpCustomNavBar();
        // Loads the card list only after all views are bound, since the response handler writes
        // straight into these views.
        UpDate();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the card list whenever the user comes back to this screen, so changes made in
        // screens started from here show up without recreating the activity.
        UpDate();
    }

    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("支付卡包");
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
    public void onClick(View view) {
        // The clicked row's id selects the screen to open; all seven rows were registered with
        // this activity as listener in onCreate.
        switch (view.getId()) {
            case R.id.payCode: //付款码
                Intent intent = new Intent(this, PaymentCode.class);
                startActivity(intent);
                break;
            case R.id.transactionList: // 账单
                intent = new Intent(this, OrderListActivity.class);
                startActivity(intent);
                break;
            case R.id.llChangePwd: // 修改密码
                intent = new Intent(this, OldPassWord.class);
                startActivity(intent);
                break;
            case R.id.changeCard://更换卡片
                intent = new Intent(this, AddBankCard1.class);
                // AddBankCard1 receives the transaction type "76" and the source "changeCard" as
                // string extras.
                Bundle bundle = new Bundle();
                bundle.putString("orgiTxnType", "76");
                bundle.putString("from", "changeCard");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.closePay: // 注销App支付
                // Confirming goes through closePayListener, which opens ClosePay. Cancelling only
                // dismisses the dialog.
                UiCommon.INSTANCE.closePay(this, "注销支付后，您将不能通过App付款。", closePayListener, "取消", "确认注销");
                break;
            case R.id.no_need_pass: //免密
                intent = new Intent(this, NoNeedPassActivity.class);
                startActivity(intent);
                break;
            case R.id.question: //常见问题
                // The FAQ page address is not fixed; it is fetched from the server first and
                // opened only on success.
                askUrl();
                break;
        }
    }

    /**
     * 获取常见问题页面地址并打开
     */
    private void askUrl() {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<String, String>();
        // The code key tells the server which static value to return, here the FAQ page address.
        params.put("code", "yfpay.common.problem");
        String url = App.VMS_URL.concat(App.me.getResources().getString(R.string.get_basic_static_value));
        OkGo.<String>post(url)
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response, Call call, okhttp3.Response response2) {
                        // On errCode "0000" the returned value is opened in WebActivity with an
                        // empty title; any other code just closes the loading dialog and shows no
                        // message.
                        if (response != null) {
                            Gson gson = new Gson();
                            BaseBeanCodeAndValue bean = gson.fromJson(response, BaseBeanCodeAndValue.class);
                            if (bean.getErrCode().equals("0000")) {
                                WebActivity.go(CardManagementActivity.this, "", bean.getValue());
                            }
                        }
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        // Network failures only dismiss the loading dialog; the user stays on this
                        // page.
                        DialogToast.dialogdismiss();
                    }
                });
    }

    /**
     * ClosePay asks for the payment password before any close request is sent; both buttons cancel
     * the dialog after acting.
     */
    DialogListener closePayListener = new DialogListener() {
        @Override
        public void onConfirm(Dialog dialog) {
            Intent intent = new Intent(CardManagementActivity.this, ClosePay.class);
            startActivity(intent);
            dialog.cancel();
        }

        @Override
        public void onCancl(Dialog dialog) {
            dialog.cancel();
        }
    };

    /**
     * Fetches the card list using the login token from shared preferences, or an empty string if
     * none is stored, and renders it into the two card rows. A reply other than "0000" shows the
     * server message and closes this screen.
     */
    private void UpDate() {
        DialogToast.showLoadingDialog(CardManagementActivity.this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        String url = App.HU.concat(App.me.getResources().getString(R.string.yfpay_account_card_list));
        OkGo.<String>post(url)
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response, Call call, okhttp3.Response response2) {
                        if (response != null) {
                            Gson gson = new Gson();
                            CardManagementBean bean = gson.fromJson(response, CardManagementBean.class);
                            if (bean.getErrCode().equals("0000")) {
                                RequestOptions options = new RequestOptions().placeholder(R.mipmap.card_default).error(R.mipmap.card_default);
                                RequestOptions options1 = RequestOptions.circleCropTransform();
                                String CardNo = "";
                                // The card rows are filled only when the list holds at least two
                                // cards; with zero or one card the views keep their previous
                                // content and CardNo stays empty, so no number groups are added.
                                if (bean.getData().getCards() != null) {
                                    if (bean.getData().getCards().size() > 1) {
                                        Glide.with(App.me).load(bean.getData().getCards().get(0).getLogo()).apply(options1).into(logoOneIv);
                                        Glide.with(App.me).load(bean.getData().getCards().get(1).getLogo()).apply(options1).into(logoTwoIv);
                                        // Shows the bank name with the last four characters of the
                                        // first card number; for example "1234567890123456" is
                                        // shown as "(3456)".
                                        cardDataOneTv.setText(bean.getData().getCards().get(0).getBankName() + "(" + bean.getData().getCards().get(0).getCardNo().substring(bean.getData().getCards().get(0).getCardNo().length() - 4) + ")");
                                        cardDataTwoTv.setText(bean.getData().getCards().get(1).getBankName());
                                        CardNo = bean.getData().getCards().get(1).getCardNo();
                                        // Clears the groups from the previous refresh before new
                                        // ones are added below, so a reload from onRestart does
                                        // not duplicate them.
                                        cardTwoNub.removeAllViews();
                                    }
                                }
                                // Splits the row width evenly among the groups. nub is the group
                                // count rounded up: a 10-character number gives 10 / 4 + 1 = 3
                                // groups, each w / 3 wide. With an empty CardNo nub stays 0, but
                                // the loop body never runs, so no division happens.
                                int w = cardTwoNub.getMeasuredWidth();
                                int nub = 0;
                                if (CardNo.length() % 4 == 0)
                                    nub = CardNo.length() / 4;
                                else
                                    nub = CardNo.length() / 4 + 1;
                                for (int i = 0; i < CardNo.length(); i += 4) {
                                    TextView t = new TextView(CardManagementActivity.this);
                                    t.setTextColor(getResources().getColor(R.color.white));
                                    t.setTextSize(18);
                                    t.setGravity(Gravity.CENTER);
                                    t.setWidth(w / (nub));
                                    // The last group may be shorter than four: for the
                                    // 10-character example, i = 8 takes substring(8, 10) and
                                    // yields two characters.
                                    if (CardNo.length() < (i + 4))
                                        t.setText(CardNo.substring(i, CardNo.length()));
                                    else
                                        t.setText(CardNo.substring(i, i + 4));
                                    cardTwoNub.addView(t);
                                }
                            } else {
                                DialogToast.showFailureToastShort(bean.getMessage());
                                // A server-side error on the card list closes the wallet screen
                                // after the message is shown.
                                finish();
                            }
                        }
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cardManagementActivity = null;
        // Cancels every request tagged with this activity, so no callback writes into the views of
        // a destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }

}
