/*
 * Lists countries so the user can pick one, and returns the tapped country's name to the caller as
 * the "country" extra with RESULT_OK. The list is filled first from country.json in local storage.
 * A POST carrying the cached version then fetches newer data, and a non-empty successful reply
 * rewrites both the file and the adapter. Pending requests are cancelled by tag when the screen is
 * destroyed.
 */
package com.zentevex.october.pages.areafilter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.adapter.StringTextAdapter;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.area.Country;
import com.zentevex.october.util.FileUtils;
import com.zentevex.october.view.CustomNavView;

import java.util.ArrayList;
import java.util.List;

public class CountryActivity extends ExActivity {

    public static final String TAG = CountryActivity.class.getName();
    private ListView listView;
    /**
     * Starts empty and is replaced wholesale by cached or online data.
     */
    private List<Country.Data> countrys=new ArrayList<>();
    private StringTextAdapter adapter;

    protected CustomNavView navView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        setupView();

        //获取国家信息
        getCountrysData();
    }

    private void setupView() {
        navView = (CustomNavView)findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        setUpCustomNavBar();
        listView = (ListView)findViewById(R.id.list_view);
        adapter = new StringTextAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the adapter returning the Country.Data objects handed to
                // setList.
                Country.Data country = (Country.Data)parent.getItemAtPosition(position);
                Intent intent=new Intent();
                intent.putExtra("country",country.name);
                // Only a caller that started this screen for a result receives the name; the
                // screen closes right after.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * A null or empty file is parsed as "{}", giving null data, so version 0 is requested. A
     * cached list is shown at once; a numeric cached version is sent as-is, while a non-numeric
     * one sends version 1.
     */
    public void getCountrysData(){
        Country.RespnseModel hot=new Country.RespnseModel();
        String result= FileUtils.readFileData(this,"country.json");
        if (TextUtils.isEmpty(result)){
            result="{}";
        }
        Gson g = new Gson();
        Country.RespnseModel temp = g.fromJson(result, Country.RespnseModel.class);
        if (temp.data != null && temp.data.size() > 0) {
            hot=temp;
            countrys=temp.data;
            adapter.setList(countrys);

            try{
                int version = Integer.valueOf(hot.version);
                getOnLineData(version);
            }catch (NumberFormatException e){
                e.printStackTrace();
                getOnLineData(1);
            }
        }else{
            getOnLineData(0);
        }
    }

    /**
     * Failures are ignored, which leaves the cached list on screen.
     */
    public void getOnLineData(int version) {
        Country.Params params = new Country.Params();
        params.version = version;
        Request req = RequestFactory.instance().getPostRequest(Country.getUrl(), params, new ObjectResonseListener<Country.RespnseModel>(Country.RespnseModel.class){
            @Override
            public void onReceiveResponseModel(Country.RespnseModel respnseModel) {
                // A successful response replaces the cache and the list only when data has
                // entries.
                if (respnseModel != null && respnseModel.status) {
                    if (respnseModel.data != null && respnseModel.data.size() > 0) {
                        Gson g = new Gson();
                        // The full response, version included, is cached, so the next launch sends
                        // this version.
                        String result = g.toJson(respnseModel);
                        FileUtils.writeFileData(CountryActivity.this,"country.json",result);
                        countrys=respnseModel.data;
                        adapter.setList(countrys);
                    }
                }
            }

            @Override
            public void onRequestFailed(VolleyError volleyError) {

            }
        });
        req.setTag(TAG);
        App.me.mRequestQueue.add(req);
    }

    public void setUpCustomNavBar() {
        navView.reset();
        navView.getLeftItemImageView().setImageResource(R.drawable.toolbarback);
        navView.getTitleView().setText("国籍选择");
        navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling this screen's tagged requests stops any reply from reaching the adapter or
        // the file cache after the screen is gone.
        App.me.mRequestQueue.cancelAll(TAG);
    }
}
