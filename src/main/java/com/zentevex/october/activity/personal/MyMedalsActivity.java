/*
 * Shows the signed-in volunteer's medals in a grid, with a medal count in the title bar. onCreate
 * stores optional name and idcard extras in static fields, builds the views in setupView and then
 * calls loadJoinedData. That call posts the stored login value and, when the response error code
 * is "0000", gives the medal list to MyMedalsAdapter and the getHave count to tvTitle2. A text
 * button opens ApplyMedalsListAcitivity, and requests tagged with the activity are cancelled in
 * onDestroy.
 */
package com.zentevex.october.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.MyMedalsAdapter;
import com.zentevex.october.bean.MyMedalsBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.MyGridView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的 勋章列表
 */

public class MyMedalsActivity extends ExActivity {
    private static String TAG = MyMedalsActivity.class.getName();
    private ImageView btnRight;
    private TextView tvTitle2;
    /**
     * Static, and written in onCreate only when extras exist, so values from an earlier launch
     * persist if a later one passes none.
     */
    public static String name,idcard;
    MyGridView medals_list;
    MyMedalsAdapter medalsAdapter;
    List<MyMedalsBean.DataBean> list;
    private TextView shangchuan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_medals);
        Intent intent = getIntent();
        Bundle bundle=intent.getExtras();
        // go() always packs both keys; other callers may omit them, in which case these stay as
        // before.
        if (bundle!=null){
            name = bundle.getString("name");
            idcard = bundle.getString("idcard");
        }
        // Views must be set up before the load, since the callback writes to tvTitle2 and
        // medalsAdapter.
        this.setupView();

        loadJoinedData();

    }

    private void setupView() {


        RelativeLayout rl=(RelativeLayout)findViewById(R.id.rl);
        shangchuan=(TextView)findViewById(R.id.shangchuan);

        shangchuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the medal application screen with no extras.
                Intent intent=new Intent(MyMedalsActivity.this,ApplyMedalsListAcitivity.class);
                startActivity(intent);
            }
        });

        App.me.customNavBarSize3(rl);

        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMedalsActivity.this.finish();
            }
        });
        btnRight = (ImageView) findViewById(R.id.btnRight);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ((TextView) findViewById(R.id.tvTitle)).setText("我的勋章");

        tvTitle2 = (TextView) findViewById(R.id.tvTitle2);
        // The count reads 0 until a successful response replaces it.
        tvTitle2.setText(0 + "");

        medals_list=(MyGridView)findViewById(R.id.medals_list);
        medalsAdapter = new MyMedalsAdapter(this);
        medals_list.setAdapter(medalsAdapter);
    }


    public void loadJoinedData() {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        // A missing, empty or literal "null" stored login value is sent as an empty volunteerid.
        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))
                || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")){
            params.put("volunteerid","");
        }else {
            params.put("volunteerid",App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }
        // The endpoint is the VMS base URL followed by the path from string resources, tagged so
        // onDestroy can cancel it.
        OkGo.<String>post(App.me.VMS_URL.concat(App.me.getResources().getString(R.string.zyz_medal_list)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The dialog is dismissed before parsing, so it is already closed if
                        // parsing below throws.
                        DialogToast.dialogdismiss();
                        if (s != null) {
                            Gson gson=new Gson();
                            MyMedalsBean model=gson.fromJson(s,MyMedalsBean.class);
                            // Any other error code, a null body or a null model leaves the grid
                            // and the count unchanged.
                            if (model!=null&&model.getErrCode().equals("0000")){
                                list=model.getData();
                                medalsAdapter.setList(list);
                                // The displayed count comes from getHave, not from the size of the
                                // list.
                                tvTitle2.setText(""+model.getHave());

                            }

                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On a network error only the dialog is dismissed; the grid and the count
                        // stay as they were.
                        DialogToast.dialogdismiss();
                    }
                });
    }


    /**
     * Packs name and idcard into the extras that onCreate copies into the static fields.
     */
    public static void go(Context context, String name,String idcard) {
        Intent intent = new Intent(context, MyMedalsActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("name",name);
        bundle.putString("idcard",idcard);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Cancels the medal request if it is still in flight when the screen closes.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

}
