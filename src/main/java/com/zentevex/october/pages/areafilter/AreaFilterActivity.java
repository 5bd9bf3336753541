/*
 * Lets the user pick a city for a selection made from another screen, by tapping it in a recent,
 * hot or province grid or by taking the city the location service reports. onCreate builds the
 * views, then getLocalAreaData fills the province column and hot grid from a cached JSON file, if
 * one exists, and always asks the server for fresh data, which overwrites that cache on success.
 * Any loaded province list lets MyLocationListener match the located city name. chooseCity is the
 * single exit: it posts a bus event, sets App.me.select_city, pings two home handlers, records the
 * city in a three-entry history and finishes.
 */
package com.zentevex.october.pages.areafilter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.location.SearchLocationActivity;
import com.zentevex.october.adapter.MyCityGridAdapter;
import com.zentevex.october.bean.AreaDataBean;
import com.zentevex.october.fragment.HomeViewController;
import com.zentevex.october.fragment.HomeViewController1;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.request.area.HotCity;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.FileUtils;
import com.zentevex.october.util.GpsUtil;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CustomNavView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 地区筛选
 *
 */
public class AreaFilterActivity extends ExActivity {
    /**
     * Fully qualified class name, exposed as a public tag.
     */
    public static final String TAG = AreaFilterActivity.class.getName();

    /**
     * Closes the most recently created instance from outside, doing nothing when none was created
     * or it has already been collected.
     */
    public static void finishActivity(){
        if(sActivityRef != null && sActivityRef.get() != null){
            sActivityRef.get().finish();
        }
    }
    /**
     * Held weakly so the static field does not keep a finished activity in memory; each onCreate
     * replaces it.
     */
    private static WeakReference<AreaFilterActivity> sActivityRef;

    /**
     * Only the first entry is checked in initGPSPermission.
     */
    String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Intent extra chosen by go(); 0 makes chooseCity post OnCitySelectedEvent, any other value
     * OnAreaSelectedEvent, and it is forwarded to the search screen.
     */
    private int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_filter_new);
        sActivityRef = new WeakReference<>(this);
        type = getIntent().getIntExtra("type",0);


        // Order matters: setupView binds llProvince and llCity and initView creates the adapters,
        // both before getLocalAreaData fills them.
        setupView();
        initView();
        initGPSPermission();
        initGPSStatus();
        getLocalAreaData();

    }

    /**
     * Runs only on API 23 and above; on older versions nothing happens here, but getLocalAreaData
     * still calls initBaiduSdk.
     */
    private void initGPSPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断有没有定位权限
            int check = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (check == PackageManager.PERMISSION_GRANTED) {
                //有这个权限
                initBaiduSdk();
            } else {
                //没有这个权限
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 1 matches the request in initGPSPermission; a denial, an empty result or
        // any other request code shows the toast.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initBaiduSdk();
        } else {
            Toast.makeText(this, "需要获得定位权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Coming back, for example from the GPS settings screen, refreshes the GPS hint and reloads
     * the cached and remote area data.
     */
    protected void onRestart() {
        super.onRestart();
        initGPSStatus();
        getLocalAreaData();
    }

    /**
     * Only when GPS is on and fine location is granted is the hint hidden; otherwise the
     * current-location row becomes a link to a confirm dialog.
     */
    private void initGPSStatus() {
        boolean hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (GpsUtil.isOPen(this) && hasPermission) {
            findViewById(R.id.gps_tips).setVisibility(View.GONE);
            findViewById(R.id.just_text).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.gps_tips).setVisibility(View.VISIBLE);
            findViewById(R.id.just_text).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.current_location)).setText(Html.fromHtml("<div>未开启，去<font color='#24CBA9'>开启定位</font>"));
            findViewById(R.id.current_location).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The first listener opens the GPS settings; the second is an empty cancel
                    // action.
                    UiCommon.showDeleteConfirmDialog(AreaFilterActivity.this, "", "是否开启GPS服务？",
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    GpsUtil.openSetting(AreaFilterActivity.this);
                                }
                            }, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            });

                }
            });
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 0 restarts location, whatever the result code.
        if (requestCode == 0) {
            initBaiduSdk();
        }
    }

    /**
     * Reads locationCity, so it is called only after the listener has matched a city; tapping the
     * row then selects that city like a grid tap.
     */
    private void initLocationView(){
        ((TextView) findViewById(R.id.current_location)).setText(locationCity.getName());
        findViewById(R.id.current_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCity(locationCity);
            }
        });
    }

    /**
     * Turns a location fix into a city from the loaded area list.
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            String locationCityName = location.getCity();
            // Before any area data has loaded the fix is ignored, and a later initBaiduSdk call
            // from a data load starts a new client.
            if(allAreaData!=null&&allAreaData.getData()!=null&&allAreaData.getData().size()>0){//防止allAreaData空指针
                for (AreaDataBean.Province province : allAreaData.getData()){
                    for (Area.City city : province.getAllArea()){
                        // Exact name match across every province's full city list; each match
                        // resets the view, so with duplicate names the last one found wins.
                        if(city.getName()!=null&&city.getName().equals(locationCityName)){
                            locationCity = city;
                            initLocationView();
                        }
                    }
                }
            }
        }
    }
    /**
     * The client is started only when GPS is on. This method runs from permission grant,
     * onActivityResult, getLocalAreaData and each network success, and each run stops any earlier
     * client before it builds and starts a new LocationClient. onDestroy stops the latest one.
     */
    private void initBaiduSdk() {
        if(GpsUtil.isOPen(this)){
            if(mLocationClient!=null){
                mLocationClient.stop();
            }
            mLocationClient = new LocationClient(getApplicationContext());
            mLocationClient.registerLocationListener( myListener );
            LocationClientOption option = new LocationClientOption();
            option.setIsNeedAddress(true);
            option.setIsNeedLocationDescribe(true);
            option.setIsNeedLocationPoiList(true);
            option.SetIgnoreCacheException(false);
            mLocationClient.setLocOption(option);
            mLocationClient.start();
        }
    }
    private GridView latestAskGrid;
    private GridView hotCityGrid;
    private GridView allCityGrid;
    //热门地区的列表说明
    private TextView hcLabel;
    //全国地区的列表说明
    private TextView acLabel;
    private MyCityGridAdapter laAdapter;
    private MyCityGridAdapter hcAdapter;
    private MyCityGridAdapter aCAdapter;
    /**
     * Each grid gets its own adapter, and its click listener reads items from that same adapter,
     * so position indexes match what is shown.
     */
    private void initView(){
        hcLabel = (TextView) findViewById(R.id.hc_label_name);
        acLabel = (TextView) findViewById(R.id.ac_label_name);
        latestAskGrid = (GridView) findViewById(R.id.latest_ask_grid);
        hotCityGrid = (GridView) findViewById(R.id.hot_city_in_recommend_grid);
        allCityGrid = (GridView) findViewById(R.id.all_city_grid);
        latestAskGrid.setSelector(new ColorDrawable(0));
        hotCityGrid.setSelector(new ColorDrawable(0));
        allCityGrid.setSelector(new ColorDrawable(0));

        laAdapter = new MyCityGridAdapter(this);
        aCAdapter = new MyCityGridAdapter(this);
        hcAdapter = new MyCityGridAdapter(this);
        latestAskGrid.setAdapter(laAdapter);
        allCityGrid.setAdapter(aCAdapter);
        hotCityGrid.setAdapter(hcAdapter);
        latestAskGrid.setOnItemClickListener(getListener(laAdapter));
        allCityGrid.setOnItemClickListener(getListener(aCAdapter));
        hotCityGrid.setOnItemClickListener(getListener(hcAdapter));
        // remen is named after the starting province and is not read again in this class.
        remen.setName(currentProvince);
        initCurrentCity();
        // The search screen gets the same type so it can report the choice the same way.
        findViewById(R.id.search_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent skipper = new Intent(AreaFilterActivity.this,SearchLocationActivity.class);
                skipper.putExtra("type",type);
                startActivity(skipper);
            }
        });
    }
    //获取列表适配器的回调
    //分二步：回调选择设置，回调选择记录。
    private AdapterView.OnItemClickListener getListener(final MyCityGridAdapter adapter){
        // Taps on any of the three grids go through chooseCity.
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Area.City city = adapter.getItem(position);
                chooseCity(city);
            }
        };
    }
    //回调选择设置
    private void chooseCity(Area.City city){

        // Both branches set the same global selection; only the event class differs.
        if(type==0){
            OnCitySelectedEvent event=new OnCitySelectedEvent();
            event.city=city;
            App.me.select_city=city;
            BusProvider.getInstance().post(event);
        }else{
            OnAreaSelectedEvent event=new OnAreaSelectedEvent();
            event.city=city;
            App.me.select_city=city;
            BusProvider.getInstance().post(event);
        }


        // An empty message is sent, so the handler reacts to the send alone, not to any data.
        if (HomeViewController1.mHandler!=null){
            Message msg = HomeViewController1.mHandler.obtainMessage();
            Bundle b = new Bundle();
            msg.setData(b);
            HomeViewController1.mHandler.sendMessage(msg);
        }

        if(HomeViewController.cityHandler!=null)
            HomeViewController.cityHandler.sendEmptyMessage(1);

        //记录这里去重了。
        String latestAskCityJson = SharedPreferencesUtils.getShareData("latestAskCity");

        if(!TextUtils.isEmpty(latestAskCityJson)){
            latestAskCityList = new Gson().fromJson(latestAskCityJson,new TypeToken<List<Area.City>>(){}.getType());
        }
        if(latestAskCityList!=null&&latestAskCityList.size()>0){
            boolean isExsit = false;
            for (Area.City c : latestAskCityList){
                // Duplicates are judged by full name only; if the city is already stored, the
                // history is left unchanged.
                if(c.getName().equals(city.getName())){//getShortName和getName不一样，要用getName
                    isExsit = true;
                }
            }
            if(!isExsit) addLatestAskCity(city);

        }else{
            addLatestAskCity(city);
        }
        // The screen closes after every selection, including one made through the current-location
        // row.
        finish();
    }
    /**
     * Reloaded from the latestAskCity preference by getLocalAreaData, chooseCity and
     * addLatestAskCity.
     */
    private List<Area.City> latestAskCityList;
    /**
     * Appends the city, keeps the newest three entries and writes the list back as JSON.
     */
    private void addLatestAskCity(Area.City city){
        String latestAskCityJson = SharedPreferencesUtils.getShareData("latestAskCity");

        if(!TextUtils.isEmpty(latestAskCityJson)){
            latestAskCityList = new Gson().fromJson(latestAskCityJson,new TypeToken<List<Area.City>>(){}.getType());
        }

        latestAskCityList.add(city);
        // Trims from the front: stored [A, B, C] plus D gives size 4, so subList(1, 4) keeps [B,
        // C, D].
        if(latestAskCityList.size()>3) latestAskCityList = latestAskCityList.subList(latestAskCityList.size()-3, latestAskCityList.size());
        SharedPreferencesUtils.putShareData("latestAskCity",new Gson().toJson(latestAskCityList));
    }

    /**
     * Set only by MyLocationListener on a name match.
     */
    private Area.City locationCity;
    /**
     * Shows the app-wide located city until a fix replaces it through initLocationView.
     */
    private void initCurrentCity(){
        ((TextView) findViewById(R.id.current_location)).setText(App.me.Loc_City.getName());
    }

    private LocationClient mLocationClient;
    private MyLocationListener myListener = new MyLocationListener();

    private CustomNavView navView;
    private LinearLayout llProvince, llCity;
    /**
     * Name of the highlighted province; it is matched case-insensitively against province names,
     * and the value it starts with shows the location and recent sections.
     */
    private String currentProvince = "推荐";
    /**
     * Replaced only by non-empty province data, from the cache or from the server.
     */
    private AreaDataBean allAreaData;
    private AreaDataBean.Province remen = new AreaDataBean.Province();

    private Area.City loccity = new Area.City();
    private HotCity.RespnseModel hotModel;


    /*
     * 打开当前Activity
     *
     */
    public static void go(Context context,int type){

        // The type extra becomes the type field and selects which event chooseCity posts.
        Intent intent = new Intent(context, AreaFilterActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);

    }
    /**
     * Binds the navigation bar and the two province and city layouts that later steps fill.
     */
    private void setupView() {

        navView = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        customNavBar(navView);

        llProvince = (LinearLayout) findViewById(R.id.llProvince);
        llCity = (LinearLayout) findViewById(R.id.llCity);

        loccity.name = "当前定位：";

    }
    /**
     * 从服务器获取数据
     */
    private void getNewData(String version) {

        // The loading dialog is dismissed in both onSuccess and onError.
        DialogToast.showLoadingDialog(AreaFilterActivity.this);

        HashMap<String, String> params = new HashMap<String, String>();
        // zyzid comes from the login preference and may be null if that key is absent.
        params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));

        params.put("version", version);
        // Tagged with this activity so onDestroy can cancel the request.
        PostRequest request = (PostRequest) OkGo.post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.china_hot_area))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s != null) {
                    Gson gson = new Gson();
                    AreaDataBean data = gson.fromJson(s, AreaDataBean.class);
                    // Only errCode "0000" is accepted; the raw response is then cached before the
                    // list is checked, so a success with no provinces still overwrites the file.
                    if (data != null && data.getErrCode().equals("0000")) {

                        FileUtils.writeFileData(AreaFilterActivity.this, "area_mobile_choose.json", s);

                        if (data.getData() != null && data.getData().size() > 0) {

                            allAreaData = data;

                            // Rebuilds the province column, so rows from the cached data are not
                            // duplicated.
                            llProvince.removeAllViews();
                            for (int i = 0; i < allAreaData.getData().size(); i++) {

                                if (allAreaData.getData().get(i).getName().equalsIgnoreCase(currentProvince))
                                    addProvince(allAreaData.getData().get(i), true);
                                else
                                    addProvince(allAreaData.getData().get(i), false);

                            }

                            //选择当前选中的省，用于加载热门城市
                            AreaDataBean.Province hotProvince = selectedProvince();
                            hcAdapter.setDataList(hotProvince.getHotArea());
                            hcAdapter.notifyDataSetChanged();
                            if(hcAdapter.getCount() > 0){
                                hcLabel.setVisibility(View.VISIBLE);
                                hcLabel.setText(hotProvince.getHotAreaLabel());
                            }else{
                                hcLabel.setVisibility(View.GONE);
                            }
                            // Province data now exists, so a new location fix can be matched to a
                            // city.
                            initBaiduSdk();
                        }


                    }
                }
                // Also reached when the body is null or the code is not "0000", so the dialog
                // always closes on a delivered response.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the latest location client and cancels any pending request tagged with this
        // activity.
        if(mLocationClient!=null) mLocationClient.stop();
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Precondition: allAreaData and its list are non-empty, which every caller checks first; with
     * no case-insensitive match it falls back to index 0.
     */
    private AreaDataBean.Province selectedProvince() {
        for (AreaDataBean.Province p : allAreaData.getData()) {
            if (p.getName().equalsIgnoreCase(currentProvince)) return p;
        }
        return allAreaData.getData().get(0);
    }

    /**
     * Renders cached data at once, then refreshes from the server whether the cache was usable or
     * not.
     */
    public void getLocalAreaData() {
        initBaiduSdk();

        String json = FileUtils.readFileData(this, "area_mobile_choose.json");
        // An empty or missing cache parses as "{}", giving a bean with no province list, so only
        // the network fetch runs.
        if (TextUtils.isEmpty(json))
            json = "{}";
        Gson g = new Gson();
        AreaDataBean areaData = g.fromJson(json, AreaDataBean.class);

        // Starts empty so the size check below and a later addLatestAskCity work even when no
        // history is stored.
        latestAskCityList = new ArrayList<>();
        String latestAskCityJson = SharedPreferencesUtils.getShareData("latestAskCity");

        if(!TextUtils.isEmpty(latestAskCityJson)){
            latestAskCityList = new Gson().fromJson(latestAskCityJson,new TypeToken<List<Area.City>>(){}.getType());
        }
        // The recent label is hidden when the history is empty.
        if(latestAskCityList.size()>0){
            laAdapter.setDataList(latestAskCityList);
            laAdapter.notifyDataSetChanged();
            findViewById(R.id.la_label).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.la_label).setVisibility(View.GONE);
        }

        // Only non-empty province data replaces allAreaData. The hot grid is filled from the
        // highlighted province, or from the first one when none matches.
        if (areaData.getData() != null && areaData.getData().size() > 0) {

            allAreaData = areaData;

            llProvince.removeAllViews();
            for (int i = 0; i < allAreaData.getData().size(); i++) {
                if (allAreaData.getData().get(i).getName().equalsIgnoreCase(currentProvince)){
                    addProvince(allAreaData.getData().get(i), true);
                }else {
                    addProvince(allAreaData.getData().get(i), false);
                }


            }

            AreaDataBean.Province hotProvince = selectedProvince();
            hcAdapter.setDataList(hotProvince.getHotArea());
            hcAdapter.notifyDataSetChanged();
            if(hcAdapter.getCount() > 0){
                hcLabel.setVisibility(View.VISIBLE);
                hcLabel.setText(hotProvince.getHotAreaLabel());
            }else{
                hcLabel.setVisibility(View.GONE);
            }
            try{
                getNewData("0");
            }

            catch (NumberFormatException e){
                e.printStackTrace();
                getNewData("0");
            }
        } else {

            // No usable cache: the server response builds the province column instead.
            getNewData("0");

        }


    }

    /**
     * Adds one province row; isSelect only sets its starting style, and a click makes it the
     * highlighted one.
     */
    private void addProvince(final AreaDataBean.Province province, boolean isSelect) {

        // Provinces whose short name is "其他" get no row, so they cannot be chosen from the column.
        if (!province.getShortname().equals("其他")) {

            View view = View.inflate(this, R.layout.string_text_item, null);

            view.findViewById(R.id.llHeader).setVisibility(View.GONE);
            view.findViewById(R.id.llBottom).setVisibility(View.GONE);

            TextView tvText = (TextView) view.findViewById(R.id.tvText);
            tvText.setText(province.getShortname());
            if (isSelect) {
                view.setBackgroundResource(R.color.f);
                ((TextView) view.findViewById(R.id.tvText)).setTextColor(Color.parseColor("#1DBB9B"));
            }else{
                view.setBackgroundResource(R.color.f4);
                ((TextView) view.findViewById(R.id.tvText)).setTextColor(Color.parseColor("#333333"));
            }


            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    // currentProvince takes the full name while the row shows the short name, so
                    // matches elsewhere compare full names.
                    llCity.removeAllViews();
                    currentProvince = province.getName();
                    // Resets the style of every row in the column before highlighting this one, so
                    // only one row shows as selected.
                    for (int i = 0; i < llProvince.getChildCount(); i++) {
                        llProvince.getChildAt(i).setBackgroundResource(R.color.f4);
                        ((TextView) llProvince.getChildAt(i).findViewById(R.id.tvText)).setTextColor(Color.parseColor("#333333"));
                    }

                    view.setBackgroundResource(R.color.f);
                    ((TextView) view.findViewById(R.id.tvText)).setTextColor(Color.parseColor("#1DBB9B"));

                    hcAdapter.setDataList(province.getHotArea());
                    aCAdapter.setDataList(province.getAllArea());
                    hcAdapter.notifyDataSetChanged();
                    aCAdapter.notifyDataSetChanged();
                    // Each label is shown only when its grid has items, using that province's
                    // label text.
                    if(hcAdapter.getCount() > 0){
                        hcLabel.setVisibility(View.VISIBLE);
                        hcLabel.setText(province.getHotAreaLabel());
                    }else{
                        hcLabel.setVisibility(View.GONE);
                    }

                    if(aCAdapter.getCount() > 0){
                        acLabel.setVisibility(View.VISIBLE);
                        acLabel.setText(province.getAllAreaLabel());
                    }else{
                        acLabel.setVisibility(View.GONE);
                    }

                    // The start province shows the location and recent sections and hides the full
                    // city grid; every other province does the opposite.
                    findViewById(R.id.ll_location).setVisibility("推荐".equalsIgnoreCase(currentProvince) ? View.VISIBLE : View.GONE);
                    findViewById(R.id.ll_la).setVisibility("推荐".equalsIgnoreCase(currentProvince) ? View.VISIBLE : View.GONE);
                    findViewById(R.id.ll_ac).setVisibility("推荐".equalsIgnoreCase(currentProvince) ? View.GONE : View.VISIBLE);



                }
            });

            llProvince.addView(view);

        }
    }

    /**
     * Sets the title and a back button that only finishes the activity, posting no selection.
     */
    private void customNavBar(CustomNavView navView) {

        navView.reset();
        navView.getTitleView().setText("地区选择");
        navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        navView.getLeftItemImageView().setVisibility(View.VISIBLE);
        navView.getLeftItem().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
