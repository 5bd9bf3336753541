/*
 * Lets the user type part of a city name, searches an area list read from local storage, and
 * publishes the chosen city. onCreate runs header, views, data and search setup in that order, and
 * initView must build the adapter before any search can run. Keystrokes are debounced through
 * mHandler, which runs searchLocation one second after the last change. The search refills the
 * shared data list that both the adapter and the click listener read. A tap posts a city or area
 * event based on the "type" extra, stores the city in App, pings the home controllers' handlers
 * and closes this screen and the area filter.
 */
package com.zentevex.october.activity.location;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.fragment.HomeViewController;
import com.zentevex.october.fragment.HomeViewController1;
import com.zentevex.october.fragment.HomeViewController2;
import com.zentevex.october.pages.areafilter.AreaFilterActivity;
import com.zentevex.october.pages.areafilter.OnAreaSelectedEvent;
import com.zentevex.october.pages.areafilter.OnCitySelectedEvent;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.FileUtils;
import com.zentevex.october.view.PublicHeader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchLocationActivity extends ExActivity {
    private EditText              etSearch;
    private String                searchTextString;
    private RecyclerView          rvResult;
    /**
     * A single list object shared with the adapter; it is cleared and refilled in place, so click
     * positions always index the rows on screen.
     */
    private List<Result>          data;
    private MySearchResultAdapter adapter;
    /**
     * 0, which is also the default when the extra is absent, posts OnCitySelectedEvent; any other
     * value posts OnAreaSelectedEvent.
     */
    private int                   type;
    Area.ResponseModel proinceData;
    private static final int    TEXT_CHANGED        = 1;
    private              long   changedTime         = 0;
    private              long   lastChangedTime     = 0;
    /**
     * Built in a field initializer on the thread that creates the activity. When the message
     * arrives it searches with searchTextString at that moment, not with the text from when the
     * message was sent.
     */
    Handler                     mHandler            = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TEXT_CHANGED:
                    searchLocation(searchTextString);
                    break;
            }
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
        data = new ArrayList<Result>();
        type = getIntent().getIntExtra("type", 0);
        initTitle();
        initView();
        initData();
        initSearch();
    }

    private void initData() {
        // Missing or empty file content falls back to "{}". Gson then leaves area null, and every
        // search returns no rows.
        String  json = FileUtils.readFileData(this,"area.json");
        if (TextUtils.isEmpty(json)) {
            json = "{}";
        }
        Gson g= new Gson();
        proinceData = g.fromJson(json,Area.ResponseModel.class);
        int otherIndex = 0;
        if (proinceData.area != null) {
            // indexOf is called on each province named 其他, and the last match's index is the one
            // removed below.
            for(Area.Province province :  proinceData.area) {
               if (!TextUtils.isEmpty(province.name) && province.name.equals("其他")) {
                   otherIndex = proinceData.area.indexOf(province);
               }
            }
        }
        if (otherIndex != 0) {
            proinceData.area.remove(otherIndex);
        }
    }

    /**
     * Matches are case-sensitive substrings of city names, and each city name must be non-null. An
     * empty query clears the list.
     */
    private void searchLocation(String searchTextString) {
        data.clear();
        // A new empty view is inflated on each search; the adapter shows it whenever the refilled
        // list has no rows.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view_city,null);
        adapter.setEmptyView(emptyView);
        if (!TextUtils.isEmpty(searchTextString)) {
            if (proinceData.area != null && proinceData.area.size() >0) {
                for(Area.Province province: proinceData.area) {
                    if (province.city != null && province.city.size() > 0) {
                        for(Area.City city :province.city) {
                            if (city.name.contains(searchTextString)) {
                                Result result = new Result();
                                result.setCity(city);
                                result.setProinceName(province.name);
                                data.add(result);
                            }
                        }
                    }
                }
            }
        }
        // The same list instance is passed back, so the adapter and the click handler keep sharing
        // it.
        adapter.setNewData(data);
        adapter.notifyDataSetChanged();
    }

    private void initSearch() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stored in a field because the delayed handler message carries no text of its
                // own.
                searchTextString = String.valueOf(s);
                findViewById(R.id.clear_text)
                        .setVisibility(
                                TextUtils.isEmpty(searchTextString)
                                        ? View.GONE
                                        : View.VISIBLE);
                // Debounce: restart the one-second delay while the user keeps typing
                changedTime = new Date().getTime();
                // Example: keystrokes at 0 ms and 400 ms. The second one sees 400 < 1000, drops
                // the pending message and schedules a new one, so the search runs at 1400 ms. A
                // gap of 1000 ms or more leaves the earlier message alone, because it has already
                // come due.
                if (changedTime - lastChangedTime < 1000) {
                    mHandler.removeMessages(TEXT_CHANGED);
                }
                mHandler.sendEmptyMessageDelayed(TEXT_CHANGED, 1000);
                lastChangedTime = changedTime;
            }
        });
    }

    private void initView() {
        etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.requestFocus();

        findViewById(R.id.cancel_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.clear_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides this button and schedules
                // a search that clears the results.
                etSearch.setText("");
            }
        });

        rvResult = (RecyclerView) findViewById(R.id.rv_location_search_result);
        rvResult.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MySearchResultAdapter(R.layout.item_city_search_result, data);
        rvResult.setAdapter(adapter);
        rvResult.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes data, the same list the adapter displays.
                Area.City city = data.get(position).getCity();
                if (type == 0) {
                    OnCitySelectedEvent event = new OnCitySelectedEvent();
                    event.city = city;
                    // Both branches store the city globally before posting, so the stored city and
                    // the event always agree.
                    App.me.select_city = city;
                    BusProvider.getInstance().post(event);
                } else {
                    final OnAreaSelectedEvent event = new OnAreaSelectedEvent();
                    event.city = city;
                    App.me.select_city = city;
                    BusProvider.getInstance().post(event);
                }
                // HomeViewController1 gets a message with what 0 and an empty Bundle, while the
                // other two controllers get what 1. Each is signalled only if its static handler
                // exists.
                if (HomeViewController1.mHandler!=null){
                    Message msg=HomeViewController1.mHandler.obtainMessage();
                    Bundle b=new Bundle();
                    msg.setData(b);
                    HomeViewController1.mHandler.sendMessage(msg);
                }
                if (HomeViewController.cityHandler!=null){
                    HomeViewController.cityHandler.sendEmptyMessage(1);
                }
                if (HomeViewController2.cityHandler!=null){
                    HomeViewController2.cityHandler.sendEmptyMessage(1);
                }
                // The area filter screen is closed through its static method first, and then this
                // activity finishes.
                AreaFilterActivity.finishActivity();
                finish();
            }
        });
    }

    private void initTitle() {
        PublicHeader publicHeader = (PublicHeader)findViewById(R.id.public_header);
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("地区选择");
        publicHeader.getTitleView().setTextColor(Color.parseColor("#333333"));
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves through the area filter as well, so the user returns past both
                // screens.
                AreaFilterActivity.finishActivity();
                SearchLocationActivity.this.finish();
            }
        });

    }


    class MySearchResultAdapter extends BaseQuickAdapter<Result, BaseViewHolder> {
        public MySearchResultAdapter(int layoutResId, @Nullable List<Result> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Result item) {
            helper.setText(R.id.city, item.getCity().getName());
            helper.setText(R.id.province_name, item.getProinceName());
        }
    }

    /**
     * Pairs a matched city with the name of the province it was found under, which the adapter
     * shows on the second line of each row.
     */
    class Result {
        Area.City city;
        String proinceName;
        public String getProinceName() {
            return proinceName;
        }

        public void setProinceName(String proinceName) {
            this.proinceName = proinceName;
        }

        public Area.City getCity() {
            return city;
        }

        public void setCity(Area.City city) {
            this.city = city;
        }
    }
}
