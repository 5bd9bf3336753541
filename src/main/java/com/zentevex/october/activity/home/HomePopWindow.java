/*
 * Shows a small dropdown menu over the current activity with search, scan and payment entries; the
 * payment entry is visible only when the yfpay flag is "1". Construction inflates the layout,
 * configures the window and immediately dims the host activity; the dismiss listener restores full
 * opacity. Taps go through one click handler. Search opens a history screen, scan first checks
 * camera and storage permissions, and pay requires login. After login, pay posts the stored token
 * to the server and opens a screen chosen by the returned status.
 */
package com.zentevex.october.activity.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.qrc.NoCardManaActivity;
import com.zentevex.october.activity.qrc.QrcActivity;
import com.zentevex.october.activity.qrc.openpay.PaymentCode;
import com.zentevex.october.activity.react.AccountReactActivity;
import com.zentevex.october.bean.YfpayIsopenBean;
import com.zentevex.october.listviewdemo.DensityUtil;
import com.zentevex.october.pages.search.SearchHisActivity;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class HomePopWindow extends PopupWindow implements View.OnClickListener {
    private Activity context;
    private View search_action;
    private View sao_action;
    private View pay_action;
    private View pay_line;
    private String yfpay = "0";

    /**
     * yfpay must not be null, because initalize calls equals on it. The permission checker is
     * created here, before any tap can reach onClick, which uses it.
     */
    public HomePopWindow(Activity context, String yfpay) {
        super(context);
        this.context = context;
        this.yfpay = yfpay;
        permissionChecker = new PermissionChecker(context);
        permissionChecker.setTitle(context.getString(R.string.check_info_title));
        permissionChecker.setMessage(context.getString(R.string.check_info_message));
        initalize();
    }

    private void initalize() {
        View view = LayoutInflater.from(this.context).inflate(
                R.layout.home_popupwindow, null);
        search_action = view.findViewById(R.id.search_action);
        sao_action = view.findViewById(R.id.sao_action);
        pay_action = view.findViewById(R.id.pay_action);
        pay_line = view.findViewById(R.id.pay_line);
        // only "1" shows the pay entry
        if (yfpay.equals("0")) {
            pay_line.setVisibility(View.GONE);
            pay_action.setVisibility(View.GONE);
        } else if (yfpay.equals("1")) {
            pay_line.setVisibility(View.VISIBLE);
            pay_action.setVisibility(View.VISIBLE);
        } else {
            pay_line.setVisibility(View.GONE);
            pay_action.setVisibility(View.GONE);
        }
        search_action.setOnClickListener(this);
        sao_action.setOnClickListener(this);
        pay_action.setOnClickListener(this);
        super.setContentView(view);
        initWindow();
    }

    private void initWindow() {
        // Width is fixed at 140dp, converted to pixels for the device density; the height follows
        // the content.
        super.setWidth(DensityUtil.dip2px(context, 140));
        super.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        super.setFocusable(true);// 可触摸弹出框以外的区域
        super.setOutsideTouchable(true);
        super.update();
        // A non-null background drawable is what lets outside touches and the back key dismiss a
        // PopupWindow on older platform versions. Transparent keeps the layout's own appearance.
        super.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dimming happens here during construction, not when the popup is shown. Only the dismiss
        // listener sets alpha back to 1.
        backgroundAlpha(context, 0.8f);// 阴影
        super.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Changes the host activity's window, not the popup. Alpha runs from 0 (invisible) to 1
        // (opaque), and the popup sits in its own window, so it stays fully drawn.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    public void showAtBottom(View parent, Activity activity) {
        // Anchored to the activity's decor view at the top-right corner, with a 21dp horizontal
        // and 60dp vertical offset converted to pixels.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.RIGHT
                | Gravity.TOP, -DensityUtil.dip2px(context, 21),
                DensityUtil.dip2px(context, 60));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_action:
                Intent intent = new Intent(context, SearchHisActivity.class);
                intent.putExtra("type", 0);
                context.startActivity(intent);
                this.dismiss();
                break;
            case R.id.sao_action:
                // If any of the three permissions is missing, they are requested with code 88 and
                // the popup stays open; this tap starts no scanner.
                if (permissionChecker.isLackPermissions(PERMISSIONS)) {
                    permissionChecker.requestPermissions(88);
                } else {
                    Intent mainIntent = new Intent(context, QrcActivity.class);
                    context.startActivity(mainIntent);
                    this.dismiss();
                }
                break;
            case R.id.pay_action:
                // The popup is dismissed in both branches, before the payment check's response
                // arrives. The callback still holds the activity as context for starting screens.
                if (!App.me.loginCenter2.isLoggedin()) {
                    App.me.loginCenter2.logIn(context);
                } else {
                    GotoPaymentCode();
                }
                this.dismiss();
                break;
        }
    }

    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private PermissionChecker permissionChecker;

    // 跳转付款码
    private void GotoPaymentCode() {
        // The loading dialog shown here is closed by both onSuccess and onError.
        DialogToast.showLoadingDialog(context);
        HashMap<String, String> params = new HashMap();
        // Falls back to an empty token when none is stored. The request URL is App.HU followed by
        // the path in the yfpay_isOpen string resource.
        params.put("token", App.me.mSharedPreferences.getString(
                "KEY_LOGIN_TOKEN", ""));
        OkGo.post(App.HU
                .concat(App.me.getResources().getString(R.string.yfpay_isOpen)))
                .params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Gson gson = new Gson();
                if (s != null) {
                    YfpayIsopenBean mYfpayIsopenBean = gson.fromJson(s, YfpayIsopenBean.class);
                    // Only error code "0000" leads to any screen; any other code just closes the
                    // loading dialog at the end.
                    if (mYfpayIsopenBean.getErrCode().equals("0000")) {
                        // Status routing: 0 or 2 opens NoCardManaActivity, 1 opens PaymentCode, 3
                        // shows a lock notice with the unlock time formatted by TimeUtil, and 4
                        // opens AccountReactActivity. Any other status opens nothing.
                        if (mYfpayIsopenBean.getData().getStatus() == 0
                                || mYfpayIsopenBean.getData().getStatus() == 2) {
                            Intent intent = new Intent(context, NoCardManaActivity.class);
                            context.startActivity(intent);

                        } else if (mYfpayIsopenBean.getData().getStatus() == 1) {
                            Intent intent = new Intent(context, PaymentCode.class);
                            context.startActivity(intent);
                        } else {
                            if (mYfpayIsopenBean.getData().getStatus() == 3) {
                                UiCommon.showConfirmDialog(context, "因输入支付密码错误次数过多，"
                                        + "您的帐号已锁定至"
                                        + TimeUtil.getDateTimeString(mYfpayIsopenBean.getData().getUnlockTime(), "yyyy年MM月dd日HH时mm分。"));

                            } else if (mYfpayIsopenBean.getData().getStatus() == 4) {
                                Intent intent = new Intent(context, AccountReactActivity.class);
                                context.startActivity(intent);
                            }
                        }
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
                // On failure the loading dialog is closed and no screen is opened from here.
                DialogToast.dialogdismiss();
            }
        });
    }
}
