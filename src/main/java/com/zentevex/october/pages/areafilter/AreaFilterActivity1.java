/*
 * Shows a two-column picker: the left column lists a hot-cities entry followed by provinces, and
 * the right column lists the cities of the selected entry. In the hot view, the city list is
 * headed by a current-location row. Both lists are drawn first from JSON cached in local files. A
 * POST carrying the cached version then asks the server for newer data, and a non-empty successful
 * reply rewrites the cache and redraws. currentProvince is the shared selection state that each
 * hot-city redraw checks, and tapping a city posts a bus event chosen by the type extra, then
 * closes the screen.
 */
package com.zentevex.october.pages.areafilter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.request.area.HotCity;
import com.zentevex.october.util.FileUtils;
import com.zentevex.october.view.CustomNavView;

import java.util.List;

public class AreaFilterActivity1 extends ExActivity {

    /**
     * Tags every request this screen queues, so they can be cancelled as a group through the
     * request queue.
     */
    public static final String TAG = AreaFilterActivity1.class.getName();
    private Area.ResponseModel areaModel;
    private HotCity.RespnseModel hotModel;
    /**
     * Name of the selected left-column entry. It starts as the hot label, so the first cached and
     * online hot-city loads fill the city column.
     */
    private String currentProvince="热门城市";
    /**
     * Pseudo-province for the hot entry. It carries no city list; its click branch reads hotModel
     * instead.
     */
    private Area.Province remen=new Area.Province();
    /**
     * Pseudo-city for the location row. addCity recognises it by comparing its name with the label
     * set in setupView.
     */
    private Area.City loccity=new Area.City();
    private LinearLayout llProvince,llCity;
    private int type;//0城市选择，1地区选择

    private CustomNavView navView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_filter);
        // A missing extra gives 0, which makes a city tap post OnCitySelectedEvent.
        type=getIntent().getIntExtra("type", 0);
        // setupView must run first because it finds both columns and names loccity before initView
        // adds rows. initView runs before the loads so the hot entry sits at the top of the
        // province column.
        setupView();
        initView();
        getHotData();
        getAreaData();
    }

    private void setupView() {
        navView=(CustomNavView)findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        customNavBar(navView);
        llProvince=(LinearLayout)findViewById(R.id.llProvince);
        llCity=(LinearLayout)findViewById(R.id.llCity);
        // addCity compares against this exact label to detect the location row, so the strings
        // must stay identical.
        loccity.name="当前定位：";
    }

    /**
     * Reads hot_city.json. A null or empty file becomes "{}", which Gson turns into a model with a
     * null area, so the full list is requested with version 0. A non-empty cache is stored in
     * hotModel and, while the hot entry is selected, replaces the rows initView added.
     */
    public void getHotData(){
        HotCity.RespnseModel tempModel=new HotCity.RespnseModel();
        String result= FileUtils.readFileData(this,"hot_city.json");
        if (TextUtils.isEmpty(result)){
            result="{}";
        }
        Gson g = new Gson();
        HotCity.RespnseModel temp = g.fromJson(result, HotCity.RespnseModel.class);
        if (temp.area != null && temp.area.size() > 0) {
            hotModel=temp;
            tempModel=temp;
            if ("热门城市".equalsIgnoreCase(currentProvince)) {
                llCity.removeAllViews();
                addCity(loccity,true);
                // Only the last row gets isEnd true. With three hot cities, indexes 0 and 1 keep
                // their llBottom view and index 2 hides it.
                for (int i = 0; i < temp.area.size(); i++) {
                    if(i==temp.area.size()-1) {
                        addCity(temp.area.get(i),true);
                    }else{
                        addCity(temp.area.get(i),false);
                    }
                }
            }
            // The cached version is sent so the server can answer with only newer data. A
            // non-numeric version triggers a full hot-city refresh with version 0.
            try{
                int version = Integer.valueOf(tempModel.version);
                getOnLineHotData(version);
            }catch (NumberFormatException e){
                e.printStackTrace();
                getOnLineHotData(0);
            }
        }else{
            getOnLineHotData(0);
        }
    }

    /**
     * Posts the version to the hot-city endpoint. Failures are ignored, so whatever the cache
     * produced stays on screen.
     */
    public void getOnLineHotData(int version) {
        HotCity.Params params = new HotCity.Params();
        params.version = version;
        Request req = RequestFactory.instance().getPostRequest(HotCity.getUrl(), params, new ObjectResonseListener<HotCity.RespnseModel>(HotCity.RespnseModel.class){
            @Override
            public void onReceiveResponseModel(HotCity.RespnseModel respnseModel) {
                // A successful response is written to the cache and displayed only when it has
                // entries.
                if (respnseModel != null && respnseModel.status) {
                    if (respnseModel.area != null && respnseModel.area.size() > 0) {
                        Gson g = new Gson();
                        String result = g.toJson(respnseModel);
                        // The whole response, version included, is cached, so the next launch
                        // sends this version.
                        FileUtils.writeFileData(AreaFilterActivity1.this,"hot_city.json",result);
                        hotModel=respnseModel;
                        // If the user has moved to another province, the reply only updates
                        // hotModel. The hot list is drawn from it later, when the hot entry is
                        // tapped.
                        if ("热门城市".equalsIgnoreCase(currentProvince)) {
                            llCity.removeAllViews();
                            addCity(loccity,false);
                            for (int i = 0; i < hotModel.area.size(); i++) {
                                if(i==hotModel.area.size()-1) {
                                    addCity(hotModel.area.get(i),true);
                                }else{
                                    addCity(hotModel.area.get(i),false);
                                }
                            }
                        }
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

    /**
     * Loads area.json the same way getHotData loads its file. Cached provinces are appended
     * unselected after the hot entry that initView added, and the cached version then picks the
     * online request.
     */
    public void getAreaData(){
        Area.ResponseModel tempModel=new Area.ResponseModel();
        String result= FileUtils.readFileData(this,"area.json");
        if (TextUtils.isEmpty(result)){
            result="{}";
        }
        Gson g = new Gson();
        Area.ResponseModel temp = g.fromJson(result, Area.ResponseModel.class);
        if (temp.area != null && temp.area.size() > 0) {
            areaModel=temp;
            tempModel=temp;
            for (int i=0;i<areaModel.area.size();i++){
                addProvince(areaModel.area.get(i),false);
            }
            try{
                int version = Integer.valueOf(tempModel.version);
                getOnLineData(version);
            }catch (NumberFormatException e){
                e.printStackTrace();
                getOnLineData(0);
            }
        }else{
            getOnLineData(0);
        }
    }

    /**
     * Requests provinces newer than version. Failures are ignored and leave the cached column in
     * place.
     */
    public void getOnLineData(int version) {
        Area.Params params = new Area.Params();
        params.version = version;
        Request req = RequestFactory.instance().getPostRequest(Area.getUrl(), params, new ObjectResonseListener<Area.ResponseModel>(Area.ResponseModel.class){
            @Override
            public void onReceiveResponseModel(Area.ResponseModel respnseModel) {
                if (respnseModel != null && respnseModel.status) {
                    if (respnseModel.area != null && respnseModel.area.size() > 0) {
                        Gson g = new Gson();
                        String result = g.toJson(respnseModel);
                        FileUtils.writeFileData(AreaFilterActivity1.this,"area.json",result);
                        areaModel=respnseModel;
                        // The column is rebuilt from scratch, so the hot entry is re-added first
                        // and the highlight follows currentProvince by a case-insensitive name
                        // match.
                        llProvince.removeAllViews();
                        addProvince(remen,false);
                        for (int i=0;i<areaModel.area.size();i++){
                            if (areaModel.area.get(i).name.equalsIgnoreCase(currentProvince)){
                                addProvince(areaModel.area.get(i),true);
                            }else{
                                addProvince(areaModel.area.get(i),false);
                            }
                        }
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

    /**
     * Gives the hot pseudo-province its label and shows it selected, together with the location
     * row, before any data is loaded.
     */
    private void initView(){
        remen.name=currentProvince;
        addProvince(remen,true);
        addCity(loccity,true);
    }

    /**
     * Appends one row to the left column; isSelect picks R.color.f for selected and R.color.f4
     * otherwise. The click handler captures this province object, so taps use the city list it
     * held when the row was built.
     */
    private void addProvince(final Area.Province province, boolean isSelect){
        final View view = View.inflate(this, R.layout.string_text_item, null);
        view.findViewById(R.id.llHeader).setVisibility(View.GONE);
        view.findViewById(R.id.llBottom).setVisibility(View.GONE);
        TextView tvText = (TextView) view.findViewById(R.id.tvText);
        tvText.setText(province.name);
        if (isSelect) {
            view.setBackgroundResource(R.color.f);
        } else {
            view.setBackgroundResource(R.color.f4);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentProvince is updated first, so later hot-city replies know whether they
                // may redraw the city column.
                llCity.removeAllViews();
                currentProvince=province.name;
                // Every row is reset to the unselected colour before this one is highlighted,
                // which keeps a single selection.
                for (int j = 0; j < llProvince.getChildCount(); j++) {
                    llProvince.getChildAt(j).setBackgroundResource(R.color.f4);
                }
                view.setBackgroundResource(R.color.f);
                if ("热门城市".equalsIgnoreCase(currentProvince)){
                    llCity.removeAllViews();
                    addCity(loccity,false);
                    // hotModel stays null until a cache read or reply supplies hot cities, leaving
                    // only the location row.
                    if (hotModel!=null) {
                        for (int i = 0; i < hotModel.area.size(); i++) {
                            if(i==hotModel.area.size()-1) {
                                addCity(hotModel.area.get(i),true);
                            }else{
                                addCity(hotModel.area.get(i),false);
                            }
                        }
                    }
                }else{
                    llCity.removeAllViews();
                    List<Area.City> tempCitys=province.city;
                    // A province without a city list leaves the column empty.
                    if (tempCitys!=null){
                        for(int i=0;i<tempCitys.size();i++){
                            if(i==tempCitys.size()-1) {
                                addCity(tempCitys.get(i),true);
                            }else{
                                addCity(tempCitys.get(i),false);
                            }
                        }
                    }
                }
            }
        });
        llProvince.addView(view);
    }

    /**
     * Appends one row to the right column. isEnd hides the row's llBottom view, and callers set it
     * only for the last row of a list.
     */
    private void addCity(final Area.City city,boolean isEnd){
        final View view = View.inflate(this, R.layout.string_text_item4, null);
        TextView tvText = (TextView) view.findViewById(R.id.tvText);
        if(isEnd){
            view.findViewById(R.id.llBottom).setVisibility(View.GONE);
        }
        tvText.setText(city.name);
        // On the location row, the located city's name is appended in green when App.me.Loc_City
        // is set; otherwise the bare label shows.
        if("当前定位：".equalsIgnoreCase(city.name) && App.me.Loc_City !=null){
            tvText.append(App.me.Loc_City.name);
            tvText.setTextColor(getResources().getColor(R.color.green));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location row sends App.me.Loc_City rather than its own pseudo-city, so
                // listeners receive the located city.
                if ("当前定位：".equalsIgnoreCase(city.name)){
                    // type 0 posts OnCitySelectedEvent and any other value posts
                    // OnAreaSelectedEvent. Either way the screen finishes right after.
                    if (type==0) {
                        OnCitySelectedEvent event = new OnCitySelectedEvent();
                        event.city = App.me.Loc_City;
                        BusProvider.getInstance().post(event);
                    }else{
                        OnAreaSelectedEvent event = new OnAreaSelectedEvent();
                        event.city = App.me.Loc_City;
                        BusProvider.getInstance().post(event);
                    }
                    finish();
                } else {
                    if (type==0) {
                        OnCitySelectedEvent event = new OnCitySelectedEvent();
                        event.city = city;
                        BusProvider.getInstance().post(event);
                    }else{
                        OnAreaSelectedEvent event = new OnAreaSelectedEvent();
                        event.city = city;
                        BusProvider.getInstance().post(event);
                    }
                    finish();
                }
            }
        });
        llCity.addView(view);

    }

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

    /**
     * Starts the picker; the type given here decides which event a selection posts.
     */
    public static void go(Context context, int type) {
        Intent intent = new Intent(context, AreaFilterActivity1.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
