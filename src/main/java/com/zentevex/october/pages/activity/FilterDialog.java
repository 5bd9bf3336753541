/*
 * Drop-down PopupWindow that shows one of two lists, chosen by the type code: the counties of the
 * app's selected city, or FilterBean options supplied by the caller. A tap is reported by posting
 * an event on the BusProvider bus, and then the popup closes itself. The county list comes from
 * the adapter field, whose initializer parses the area JSON and also records the city's area level
 * in relation. Field initializers run right after super(context) and before the rest of the
 * constructor body, so relation is already set when the "all" label is picked. Callers open the
 * popup with show(), and the tap handlers call close(); these two methods switch the optional tab
 * icon between its two images.
 */
package com.zentevex.october.pages.activity;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.R;
import com.zentevex.october.request.FilterBean;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterDialog extends PopupWindow {
    private View parent;
    private Context context;
    private TextView tvTab;
    private ImageView ivTab;
    /**
     * Area level of the selected city, written by the adapter's getData and read once in the
     * constructor; it stays null when no city matches.
     */
    private String relation;
    
    public FilterDialog(Context context, View parent, int type, List<?> data) {
        this(context, parent, type, data, null, null);
    }

    /**
     * Type 1 builds the county list and ignores data; types 2, 3 and 4 build one row per
     * FilterBean in data; any other type inflates no content. tvTab and ivTab may be null, as the
     * shorter constructor passes them.
     */
    public FilterDialog(Context context, View parent, int type, List<?> data, TextView tvTab, ImageView ivTab) {
        super(context);

        this.parent = parent;
        this.context = context;
        this.tvTab = tvTab;
        this.ivTab = ivTab;

        setBackgroundDrawable(new BitmapDrawable());
        // Both dimensions start as MATCH_PARENT; on API 24 and above showAsDropDown replaces the
        // height with the space left below the anchor.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setOutsideTouchable(false);

        if (type == 1) {
            View layout = LayoutInflater.from(context).inflate(R.layout.view_location_filter, null);
            setContentView(layout);

            TextView all = (TextView) layout.findViewById(R.id.all);
            // The "all" entry posts a county event without assigning sub, whereas a row tap fills
            // sub with the chosen county.
            all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FilterCountySelectedEvent event = new FilterCountySelectedEvent();
                    BusProvider.getInstance().post(event);
                    close();
                }
            });
            // A null relation means no city matched and falls to the last branch; "1" labels the
            // entry as the whole province, "2" as the whole city, and anything else as everything.
            if ("1".equals(relation)) {
                all.setText("全省");
            } else if ("2".equals(relation)) {
                all.setText("全市");
            } else {
                all.setText("全部");
            }

            ListView listView = (ListView) layout.findViewById(R.id.list_view);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Area.Sub county = (Area.Sub) adapter.getItem(position);
                    String district = county.name;
                    Log.d("dialog", "district:" + district);
                    FilterCountySelectedEvent event = new FilterCountySelectedEvent();
                    event.sub = county;
                    BusProvider.getInstance().post(event);
                    close();
                }
            });

        } else if (type == 2 || type == 3 || type == 4) {
            View layout = LayoutInflater.from(context).inflate(R.layout.view_ordertype_filter, null);
            setContentView(layout);

            LinearLayout llContent = (LinearLayout) layout.findViewById(R.id.llContent);
            if(data != null && data.size() > 0){
                for(int i = 0; i < data.size(); i ++){
                    // Only the first element's class is tested; when it is a FilterBean every
                    // element is cast, and when it is not, no rows are added.
                    if(data.get(0) instanceof FilterBean){
                        FilterBean filterBean = (FilterBean) data.get(i);
                        View view = LayoutInflater.from(context).inflate(R.layout.string_text_item2, null);
                        TextView tvText = (TextView) view.findViewById(R.id.tvText);
                        LinearLayout llBottom = (LinearLayout) view.findViewById(R.id.llBottom);
                        // The bottom divider is hidden only on the last row; with three options,
                        // rows 0 and 1 show it and row 2 does not.
                        if(i == data.size() - 1){
                            llBottom.setVisibility(View.GONE);
                        }else{
                            llBottom.setVisibility(View.VISIBLE);
                        }
                        tvText.setText(filterBean.getName());
                        // Each row's listener captures its own filterBean, so it posts that
                        // option's value and name, plus the dialog type, which tells the receiver
                        // which filter produced the event.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FilterOrderTypeEvent event = new FilterOrderTypeEvent();
                                event.orderType = filterBean.getValue();
                                event.name = filterBean.getName();
                                event.type = type;
                                BusProvider.getInstance().post(event);
                                close();
                            }
                        });
                        llContent.addView(view);
                    }
                }
            }
        }
    }

    // adapter
    private BaseAdapter adapter = new BaseAdapter() {
        int itemHeight = (int) (50 * App.me.getResources().getDisplayMetrics().scaledDensity + 0.5);

        class ViewHolder {
            TextView tvText;
        }

        // Evaluated when the adapter is created, so the area file is read and parsed once per
        // dialog; the list is null if the matched city has no sub entries in the JSON.
        List<Area.Sub> list = getData();

        @Override
        public int getCount() {
            // size() on a null list throws NullPointerException, which the catch swallows, so the
            // count stays 0 and the list renders empty.
            int count = 0;

            try {
                count = list.size();
            } catch (Exception e) {
            }

            return count;
        }

        @Override
        public Area.Sub getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A row is inflated only when no recycled view is offered; recycled rows carry their
            // ViewHolder in the tag and skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.string_text_item2, null);

                holder = new ViewHolder();
                holder.tvText = (TextView) convertView.findViewById(R.id.tvText);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvText.setText(getItem(position).name);

            return convertView;
        }

        // Walks provinces, then cities, and returns the sub list of the first city whose id equals
        // App.me.select_city.id, storing its relation_arealevel as a side effect. A missing or
        // empty file is parsed as "{}", which leaves area null and yields an empty list, as does a
        // search with no match.
        private List<Area.Sub> getData() {
            String areaFileName = "area-mobile.json";
            String jsonString = FileUtils.readFileData(App.me, areaFileName);
            if (TextUtils.isEmpty(jsonString)) {
                jsonString = "{}";
            }

            Gson g = new Gson();
            Area.ResponseModel tempModel = g.fromJson(jsonString, Area.ResponseModel.class);
            if (tempModel != null && tempModel.area != null) {
                for (Area.Province province : tempModel.area) {
                    if (province.city != null) {
                        for (Area.City city : province.city) {
                            if (city.id.equals(App.me.select_city.id)) {
                                relation = city.relation_arealevel;
                                return city.sub;
                            }
                        }
                    }
                }
            }
            return new ArrayList<Area.Sub>(0);
        }
    };

    /**
     * Switches the tab icon to its highlighted image, then anchors the popup under parent through
     * the overridden showAsDropDown.
     */
    public void show() {
        if (ivTab != null) {
            ivTab.setImageResource(R.mipmap.icon_navlist_hover);
        }
        showAsDropDown(parent);
    }
    @Override
    public void showAsDropDown(View $anchor) {
        // On API 24 and above the height becomes the screen height minus the anchor's on-screen
        // bottom edge; a 1920 px display with the anchor ending at 400 px gives 1520 px, so the
        // window covers only the area below the anchor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            $anchor.getGlobalVisibleRect(rect);
            int h = $anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown($anchor);
    }
    /**
     * Restores the normal tab icon before dismissing; the handlers call this rather than dismiss()
     * so the icon keeps in step with the popup.
     */
    public void close() {
        if (ivTab != null) {
            ivTab.setImageResource(R.mipmap.icon_navlist);
        }
        dismiss();
    }
}
