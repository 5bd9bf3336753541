/*
 * Builds a messages screen with a system-message row, two hidden sibling rows and a payment-helper
 * row, filled from three server requests. update() fetches the latest system message tip and
 * compares its create time with the saved "SYSTEM_TIME" to show or hide a new-message dot. The
 * payment row's visibility follows a saved "status" value, which getPayOpenStatus() refreshes. Its
 * text and dot come from the first order that getPayData() returns. The static mHandler lets other
 * code trigger a refresh from outside: any message runs update(), and a message with what 0 also
 * reloads the payment data. All requests are tagged with the fragment and cancelled in onDestroy.
 */
package com.zentevex.october.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.HXSystemMessageAcitivity;
import com.zentevex.october.activity.qrc.OrderListActivity;
import com.zentevex.october.bean.OrderListBean;
import com.zentevex.october.bean.SystemMessageBean;
import com.zentevex.october.bean.YfpayIsopenBean;
import com.zentevex.october.util.DateUtils;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 最近联系人列表界面
 */
public class ConversationListFragment extends BaseFragment {

    /**
     * 联系人和会话列表
     */
    private RecentContactsFragment fragment;
    /**
     * Root view inflated in initView; updatePaySection() and updateUI() look up the payment-row
     * widgets through it, so they must not run before initView.
     */
    View view;
    /**
     * Pattern "yyyy-MM-dd HH:mm" is used only for the placeholder times shown before the
     * system-message request answers.
     */
    private SimpleDateFormat format;
    private TextView time,interaction_time,organization_time,message,interaction_message,organization_message;
    private ImageView new_system,interaction_new_system,organization_new_system;
    /**
     * update() sets newTime to the latest system message's create time, and each row's click
     * stores its own value as "SYSTEM_TIME".
     */
    private String newTime = "",interactionTime = "",organizationTime = "";
    private RelativeLayout list_itease_layout, list_interaction_layout, list_organization_layout;

    /**
     * Static so that other classes can post refresh messages. It refers to the handler of the
     * instance whose view was created last.
     */
    public static Handler mHandler;
    /**
     * Instance copy of the handler, so onDestroy can tell whether the static field still points at
     * this instance's handler.
     */
    private Handler orderHandler;
    private List<OrderListBean.DataBean.ListBean> payDatalist;
    private String isPay;
    private String status;
    /**
     * The no-argument Handler binds to the calling thread's Looper. initView calls this on the
     * main thread, so handleMessage may touch views.
     */
    public void getOrderHandler() {
        mHandler = orderHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                update();
                // Only what == 0 reloads the payment data; every other message refreshes just the
                // system-message row.
                if(msg.what == 0) {
                    // Payment status is requested only when a login token is saved, but the order
                    // list is requested either way.
                    if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""))) {
                        getPayOpenStatus();
                    }
                    getPayData();
                }
            }
        };
    }

    @Override
    public View initView() {
        // Inflated without a parent; the fragment framework attaches the returned view.
        view = View.inflate(mContext, R.layout.fragment_chat, null);
        // The handler must exist before the first request, so messages posted early are not lost.
        getOrderHandler();
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        time = (TextView) view.findViewById(R.id.time);
        interaction_time = (TextView) view.findViewById(R.id.interaction_time);
        organization_time = (TextView) view.findViewById(R.id.organization_time);
        list_itease_layout = (RelativeLayout) view.findViewById(R.id.list_itease_layout);
        list_interaction_layout = (RelativeLayout) view.findViewById(R.id.list_interaction_layout);
        // Only the system-message row is shown; the interaction and organization rows stay hidden,
        // although their click listeners are still set below.
        list_interaction_layout.setVisibility(View.GONE);
        list_organization_layout = (RelativeLayout) view.findViewById(R.id.list_organization_layout);
        list_organization_layout.setVisibility(View.GONE);
        message = (TextView) view.findViewById(R.id.message);
        interaction_message = (TextView) view.findViewById(R.id.interaction_message);
        organization_message = (TextView) view.findViewById(R.id.organization_message);
        new_system = (ImageView) view.findViewById(R.id.new_system);
        interaction_new_system = (ImageView) view.findViewById(R.id.interaction_new_system);
        organization_new_system = (ImageView) view.findViewById(R.id.organization_new_system);
        // All three rows start with the current time and the "暂无新消息" placeholder until update()
        // replies.
        time.setText(format.format(System.currentTimeMillis()));
        interaction_time.setText(format.format(System.currentTimeMillis()));
        organization_time.setText(format.format(System.currentTimeMillis()));
        message.setText("暂无新消息");
        interaction_message.setText("暂无新消息");
        organization_message.setText("暂无新消息");
        list_itease_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving the shown create time as SYSTEM_TIME marks the message as seen. On the
                // next update() the server time equals the saved one, so the dot is hidden.
                App.me.mSharedPreferences.edit().putString("SYSTEM_TIME",newTime).commit();
                Intent intent = new Intent(getActivity(),HXSystemMessageAcitivity.class);
                startActivity(intent);
            }
        });
        list_interaction_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.me.mSharedPreferences.edit().putString("SYSTEM_TIME",interactionTime).commit();
                Intent intent = new Intent(getActivity(),HXSystemMessageAcitivity.class);
                startActivity(intent);
            }
        });
        list_organization_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.me.mSharedPreferences.edit().putString("SYSTEM_TIME",organizationTime).commit();
                Intent intent = new Intent(getActivity(),HXSystemMessageAcitivity.class);
                startActivity(intent);
            }
        });
        // update() and getPayData() reply asynchronously, while updatePaySection() applies the
        // saved status at once, so the payment row has a visibility before any reply arrives.
        update();
        updatePaySection();
        getPayData();
        return view;
    }

    /**
     * Posts the token to App.HU plus the yfpay_isOpen path. It stores the returned numeric status
     * as a string under "status", then reapplies it to the payment row.
     */
    private void getPayOpenStatus() {

        String url =App.me.getResources().getString(R.string.yfpay_isOpen);
        String urlHu = App.HU.concat(url);
        HashMap<String,String> map=new HashMap<>();
        map.put("token",App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));

        OkGo.<String>post(urlHu)//
                .tag(this)
                .params(ZyhHttp.getPostRequest(map))//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        if(s!=null){
                            YfpayIsopenBean yfpayIsopenBean = gson.fromJson(s,YfpayIsopenBean.class);
                            // a reply without data (e.g. a lost session) leaves the saved status
                            if(yfpayIsopenBean!=null && yfpayIsopenBean.getData()!=null){
                                int status=yfpayIsopenBean.getData().getStatus();
                                SharedPreferencesUtils.putShareData("status",status+"");
                                updatePaySection();
                            }
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On failure the saved status stays as it was, and only a loading dialog
                        // is dismissed.
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();

                    }
                });

    }
    /**
     * A status of "0" hides the payment row, and any other stored value shows it.
     */
    private void updatePaySection() {
        isPay = App.me.mSharedPreferences.getString("YFPAY", null);
        status = SharedPreferencesUtils.getShareData("status");
        view.findViewById(R.id.pay_aider).setVisibility(status.equals("0")?View.GONE:View.VISIBLE);
    }
    /**
     * Stores the current time as epoch milliseconds in string form; updateUI compares order modify
     * times against this value.
     */
    private void recordThisTime() {
        SharedPreferencesUtils.putShareData("latestUpdateTime",new Date().getTime()+"");
    }
    /**
     * Shows the payee name and modify time of one order. A dot appears when that order was
     * modified after the last recorded time.
     */
    private void updateUI(OrderListBean.DataBean.ListBean data) {
        TextView pay_aider_time = (TextView) view.findViewById(R.id.pay_aider_time);
        TextView pay_aider_message = (TextView) view.findViewById(R.id.pay_aider_message);
        pay_aider_message.setText(data.getPayeeInfo().getName());
        pay_aider_time.setText(data.getModifyTime());
        View pay_aider_new_system = view.findViewById(R.id.pay_aider_new_system);
        String latestUpdateTime = SharedPreferencesUtils.getShareData("latestUpdateTime");
        // With no saved time the value becomes "0", so any parsed modify time, being positive,
        // counts as new.
        if(TextUtils.isEmpty(latestUpdateTime)) {
            latestUpdateTime = "0";
        }
        // modifyTime must match "yyyy-MM-dd HH:mm" so it can be parsed into milliseconds and
        // compared with the saved value.
        if(TimeUtil.getDateTimeFromDateString(data.getModifyTime(),"yyyy-MM-dd HH:mm").getTime()>Long.parseLong(latestUpdateTime)) {
            pay_aider_new_system.setVisibility(View.VISIBLE);
        } else {
            pay_aider_new_system.setVisibility(View.GONE);
        }
        // The time is recorded as soon as the row is shown, so the dot appears only for the first
        // display after an update. The next call compares against this moment.
        recordThisTime();
        // The listener is replaced on every call. It opens the order list in "pay_aider" mode and
        // marks everything up to now as seen.
        view.findViewById(R.id.pay_aider).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        getActivity(),
                        OrderListActivity.class);
                intent.putExtra("showType","pay_aider");
                recordThisTime();
                getActivity().startActivity(intent);
            }
        });
    }
    /**
     * Requests page 1 with 10 orders. Only a "0000" reply with a non-empty list updates the row,
     * using the first entry. An empty list leaves the row unchanged.
     */
    private void getPayData(){
        String url =App.me.getResources().getString(R.string.yfpay_account_orders);
        String urlHu = App.HU.concat(url);
        HashMap<String,String> map=new HashMap<>();
        map.put("token",App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        map.put("page","1");
        map.put("pageSize","10");
        OkGo.<String>post(urlHu)//
                .tag(this)
                .params(ZyhHttp.getPostRequest(map))//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if(s!=null){
                            Gson gson = new Gson();
                            OrderListBean orderListBean = gson.fromJson(s,OrderListBean.class);
                            if(orderListBean.getErrCode().equals("0000")){
                                payDatalist=orderListBean.getData().getList();
                                if(payDatalist.size()>=1) {
                                    OrderListBean.DataBean.ListBean listBean = payDatalist.get(0);
                                    updateUI(listBean);
                                }
                            }
                        }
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
     * Posts the token and the user id from "KEY_LOGIN_INFO2" to the system-message tip endpoint.
     * In this method an empty value or the literal string "null" counts as absent, both for the
     * saved SYSTEM_TIME and for the server's create time.
     */
    private void update(){
        String sUrl = App.me.getResources().getString(R.string.im_getSysMessageTip);
        sUrl = App.VMS_URL.concat(sUrl);
        HashMap<String, String> mHashMap = new HashMap<String, String>();
        mHashMap.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        mHashMap.put("userid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        OkGo.<String>post(sUrl)
                .tag(this)
                .params(ZyhHttp.getPostRequest(mHashMap))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s != null) {
                            Gson gson = new Gson();
                            SystemMessageBean model = gson.fromJson(s, SystemMessageBean.class);
                            if (model.getErrCode().equals("0000")) {
                                // Any exception in the dot logic is caught and ignored, leaving
                                // the dot as it was; the time and title below are still set.
                                try {
                                    // When both times are present, equal times hide the dot and
                                    // different times show it. When the saved time is present but
                                    // the server sends none, the dot is hidden. When nothing is
                                    // saved, a server time shows the dot.
                                    if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("SYSTEM_TIME", null)) && !App.me.mSharedPreferences.getString("SYSTEM_TIME", null).equals("null")) {
                                        if (!TextUtils.isEmpty(model.getSysmessage().getCreatetime()) && !model.getSysmessage().getCreatetime().equals("null")) {
                                            if (App.me.mSharedPreferences.getString("SYSTEM_TIME", null).equals(model.getSysmessage().getCreatetime())) {
                                                new_system.setVisibility(View.INVISIBLE);
                                                newTime = model.getSysmessage().getCreatetime();
                                            } else {
                                                newTime = model.getSysmessage().getCreatetime();
                                                new_system.setVisibility(View.VISIBLE);
                                            }
                                        }else {
                                            new_system.setVisibility(View.INVISIBLE);
                                            newTime = model.getSysmessage().getCreatetime();
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(model.getSysmessage().getCreatetime()) && !model.getSysmessage().getCreatetime().equals("null")) {
                                            newTime = model.getSysmessage().getCreatetime();
                                            new_system.setVisibility(View.VISIBLE);
                                        }else {
                                            new_system.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }catch (Exception e){

                                }
                                // Both times absent shows the current time. Only the server time
                                // absent shows the saved SYSTEM_TIME. Otherwise the server time is
                                // shown. Both strings are parsed as epoch milliseconds.
                                if((TextUtils.isEmpty(model.getSysmessage().getCreatetime()) || model.getSysmessage().getCreatetime().equals("null")) && (TextUtils.isEmpty(App.me.mSharedPreferences.getString("SYSTEM_TIME", null))||App.me.mSharedPreferences.getString("SYSTEM_TIME", null).equals("null"))) {
                                    time.setText(DateUtils.getTimestampString(new Date(System.currentTimeMillis())));
                                }else if(TextUtils.isEmpty(model.getSysmessage().getCreatetime()) || model.getSysmessage().getCreatetime().equals("null")) {
                                    time.setText(DateUtils.getTimestampString(new Date(Long.parseLong(App.me.mSharedPreferences.getString("SYSTEM_TIME", null)))));
                                }else {
                                    time.setText(DateUtils.getTimestampString(new Date(Long.parseLong(model.getSysmessage().getCreatetime()))));
                                }
                                // A missing or "null" activity name falls back to the "暂无新消息"
                                // placeholder.
                                if(TextUtils.isEmpty(model.getSysmessage().getActivityname()) || model.getSysmessage().getActivityname().equals("null")) {
                                    message.setText("暂无新消息");
                                }else {
                                    message.setText(model.getSysmessage().getActivityname());
                                }
                            }
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen refreshes the system message and reapplies the saved payment
        // status. The order list is reloaded only through the handler or initView.
        update();
        updatePaySection();
    }

    @Override
    public void onDestroy() {
        // Cancels every in-flight request tagged with this fragment, so no callback touches views
        // after destruction.
        OkGo.getInstance().cancelTag(this);
        // The static field is cleared only if it still holds this instance's handler, so a newer
        // instance's handler is not removed.
        if (mHandler == orderHandler) {
            mHandler = null;
        }
        super.onDestroy();
    }
}
