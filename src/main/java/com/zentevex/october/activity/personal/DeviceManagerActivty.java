/*
 * Lists the devices the signed-in volunteer has logged in from and controls a device-check switch,
 * all through POST requests keyed by the volunteerId kept in shared preferences. initData loads
 * the switch state, the pay-account flag and the device list, then rebuilds the RecyclerView
 * adapter. Deleting a device posts its id and reloads everything through initData. Turning the
 * switch on registers this handset's UUID and Build.DEVICE, turning it off posts a close request,
 * and the code calls toggleSwitch only after a "0000" reply. When the account has a pay account,
 * cannotCloseDeviceCheck blocks the close request and the click handler shows a toast; every
 * request is tagged with the activity and cancelled in onDestroy.
 */
package com.zentevex.october.activity.personal;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ielse.view.SwitchView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.zentevex.october.App;
import com.zentevex.october.DeviceUuidFactory;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.DeviceInfoBean;
import com.zentevex.october.bean.DeviceManagerBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class DeviceManagerActivty extends Activity {
    RecyclerView rvDevices;
    SwitchView switchView;
    /**
     * Rows shown by the adapter. It starts empty, so the first initRv in onCreate shows no rows,
     * and it is replaced by the list from each successful initData reply.
     */
    private ArrayList<DeviceInfoBean> deviceList = new ArrayList<>();
    /**
     * True when the last device-info reply had hasPayAccount == 1. It stays false until that reply
     * arrives, so before then a close request is allowed.
     */
    private boolean cannotCloseDeviceCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manager_activty);
        initTitle();
        initView();
        initData();
        // initRv runs here with the still-empty list because initData's request is asynchronous;
        // the reply calls initRv again with the loaded devices.
        initRv();
    }

    /**
     * Last parsed reply from any of the four requests. Each callback overwrites it, so after a
     * delete, open or close it no longer holds the device-info data.
     */
    DeviceManagerBean deviceManagerBean;
    /**
     * Fetches the switch state, pay flag and device list, with KEY_LOGIN_INFO2 read using a null
     * default. A null body or a non-"0000" code leaves the switch and the list unchanged.
     */
    private void initData() {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("volunteerId", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        OkGo.<String>post(App.VMS_URL + App.me.getResources().getString(R.string.get_device_info))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        if(result != null){
                            deviceManagerBean = gson.fromJson(result, DeviceManagerBean.class);
                            if(deviceManagerBean.getErrCode().equals("0000")){
                                // Any isDeviceCheck value other than 1, such as 0, shows the
                                // switch off.
                                if(deviceManagerBean.getData().getIsDeviceCheck() == 1){
                                    switchView.toggleSwitch(true);
                                }else{
                                    switchView.toggleSwitch(false);
                                }

                                cannotCloseDeviceCheck = deviceManagerBean.getData().getHasPayAccount() == 1;
                                // The cast relies on the parsed devices list being an ArrayList,
                                // which is what Gson creates by default for a List field.
                                deviceList = (ArrayList<DeviceInfoBean>) deviceManagerBean.getData().getDevices();
                                // A new adapter is built over the new list rather than notifying
                                // the old one.
                                initRv();
                            }else{
                                DialogToast.showFailureToastShort(deviceManagerBean.getMessage());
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
     * Removes the device at position in deviceList. That position is the one captured when the row
     * was bound, so it must still index the same element when the dialog is confirmed. A "0000"
     * reply calls initData, which refetches the list and rebuilds the adapter instead of removing
     * the row locally.
     */
    private void doDelete(int position) {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("volunteerId", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        params.put("deviceId",deviceList.get(position).getDeviceId());
        OkGo.<String>post(App.VMS_URL + App.me.getResources().getString(R.string.delete_device))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        if(result != null){
                            deviceManagerBean = gson.fromJson(result, DeviceManagerBean.class);
                            if(deviceManagerBean.getErrCode().equals("0000")){
                                initData();
                            }else{
                                DialogToast.showFailureToastShort(deviceManagerBean.getMessage());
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
     * Sends the close request and moves the switch to off only on "0000"; an error or a failure
     * code leaves the switch where it was.
     */
    private void closeDeviceManager(SwitchView view) {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("volunteerId", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        OkGo.<String>post(App.VMS_URL + App.me.getResources().getString(R.string.close_devicemanager))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        if(result != null){
                            deviceManagerBean = gson.fromJson(result, DeviceManagerBean.class);
                            if(deviceManagerBean.getErrCode().equals("0000")){
                                view.toggleSwitch(false);
                            }else{
                                DialogToast.showFailureToastShort(deviceManagerBean.getMessage());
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
     * Registers this handset: the UUID from DeviceUuidFactory and Build.DEVICE are packed into a
     * JSON string such as {"deviceId":"<uuid>","deviceName":"<device>"} and sent as the single
     * deviceInfo parameter. The switch is turned on only after a "0000" reply.
     */
    private void openDeviceManager(SwitchView view) {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("volunteerId", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        String deviceId = new DeviceUuidFactory(DeviceManagerActivty.this).getDeviceUuid().toString();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("deviceName", Build.DEVICE);
        params.put("deviceInfo",jsonObject.toString());
        OkGo.<String>post(App.VMS_URL + App.me.getResources().getString(R.string.open_devicemanager))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        if(result != null){
                            deviceManagerBean = gson.fromJson(result, DeviceManagerBean.class);
                            if(deviceManagerBean.getErrCode().equals("0000")){
                                view.toggleSwitch(true);
                            }else{
                                DialogToast.showFailureToastShort(deviceManagerBean.getMessage());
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

    private void initView() {
        rvDevices = findViewById(R.id.rv_devices);
        switchView = findViewById(R.id.switch_view);
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only shows a toast when the switch is on and a pay account blocks closing;
                // the on and off requests come from the state-changed listener below.
                if(switchView.isOpened() && cannotCloseDeviceCheck){
                    DialogToast.showToastShort("开通支付后，设备管理讲默认开启，无法关闭该功能");
                }
            }
        });

        // SwitchView reports the requested direction here; the handlers send requests and leave
        // the visible toggle to the request callbacks.
        switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                openDeviceManager(view);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                // With a pay account no close request is sent, so closeDeviceManager never sets
                // the switch to off.
                if(!cannotCloseDeviceCheck){

                    closeDeviceManager(view);

                }
            }
        });
    }

    /**
     * Builds a fresh adapter over the current deviceList on each call. Its delete callback asks
     * for confirmation; only the positive button calls doDelete, and the negative listener is
     * empty.
     */
    private void initRv() {
        MyDeviceAdapter myDeviceAdapter = new MyDeviceAdapter(deviceList);
        myDeviceAdapter.setOnItemDeleteClickListener(new OnItemDeleteClickListener() {
            @Override
            public void onItemDelete(int position) {
                UiCommon.showDeleteConfirmDialog(DeviceManagerActivty.this,
                        "设备删除",
                        "是否删除该设备，删除后该设备再次登录需要进行身份验证。",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doDelete(position);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }
                );
            }
        });
        rvDevices.setLayoutManager(new LinearLayoutManager(this));
        rvDevices.setAdapter(myDeviceAdapter);
    }

    /**
     * Binds DeviceInfoBean rows; each delete icon reports its row position through
     * onItemDeleteClickListener, which initRv sets.
     */
    class MyDeviceAdapter extends RecyclerView.Adapter<MyDeviceViewHolder> {
        private ArrayList<DeviceInfoBean> list;

        MyDeviceAdapter(ArrayList<DeviceInfoBean> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public MyDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(DeviceManagerActivty.this).inflate(R.layout.item_device_info, null, false);
            return new MyDeviceViewHolder(view);
        }

        OnItemDeleteClickListener onItemDeleteClickListener;

        @Override
        public void onBindViewHolder(@NonNull MyDeviceViewHolder myDeviceViewHolder, int position) {
            myDeviceViewHolder.tvDeviceName.setText(list.get(position).getDeviceName());
            // lastestLoginTime must be a decimal string, because Long.parseLong throws
            // NumberFormatException on anything else, such as null or an empty string. The number
            // is then formatted by TimeUtil with the pattern yyyy-MM-dd HH:mm.
            myDeviceViewHolder.tvLoginTime.setText(TimeUtil.getTimeFormatString("yyyy-MM-dd HH:mm", Long.parseLong(list.get(position).getLastestLoginTime())));
            // The lambda captures the position at bind time; if no listener has been set, a tap
            // does nothing.
            myDeviceViewHolder.imgDelete.setOnClickListener(v -> {
                if (onItemDeleteClickListener != null) {
                    onItemDeleteClickListener.onItemDelete(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the activity's deviceList rather than the adapter's own list; the two refer
            // to the same object because initRv passes deviceList in.
            return deviceList.size();
        }

        public void setOnItemDeleteClickListener(OnItemDeleteClickListener onItemDeleteClickListener) {
            this.onItemDeleteClickListener = onItemDeleteClickListener;
        }
    }

    /**
     * Callback from the adapter to the activity, carrying the tapped row's position.
     */
    interface OnItemDeleteClickListener {
        void onItemDelete(int position);
    }

    /**
     * Holds the name, login-time and delete views, looked up once per inflated item view.
     */
    class MyDeviceViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvDeviceName;
        public final TextView tvLoginTime;
        public final ImageView imgDelete;

        public MyDeviceViewHolder(@NonNull View view) {
            super(view);
            this.imgDelete = view.findViewById(R.id.item_delete);
            this.tvDeviceName = view.findViewById(R.id.device_name);
            this.tvLoginTime = view.findViewById(R.id.device_login_time);
        }
    }

    /**
     * Titles the shared header and makes its return text and return icon finish the screen.
     */
    private void initTitle() {
        DialogPublicHeader publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("登录设备管理");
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
    protected void onDestroy() {
        // Cancels pending requests tagged with this activity, so their replies are dropped instead
        // of touching the switch or the RecyclerView after destruction.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
