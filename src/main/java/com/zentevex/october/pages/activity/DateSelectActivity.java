/*
 * Lets the user pick days within an activity's run and signs them up for it. It takes an
 * ActivityDetailBean.DataBean from the "mData" extra and builds one tile per calendar day from the
 * start time to the finish time. A leading "随机分配" tile starts out selected, and the tiles are laid
 * out four to a row in a FlowLayout. Tapping a tile toggles it in selectedData, and the "提交"
 * button joins the selected dates and posts the sign-up. On success the bean is marked as signed
 * up, sent out as a ChangeActivitiesEvent on the bus, and the screen closes.
 */
package com.zentevex.october.pages.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.bean.ActivityDetailBean;
import com.zentevex.october.pages.activity.event.ChangeActivitiesEvent;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.activity.RegisterActivity;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.FlowLayout;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 描述：日期选择
 */
public class DateSelectActivity extends ExActivity {
    /**
     * Tags the sign-up request in the shared request queue.
     */
    private String TAG = this.toString();
    protected CustomNavView navView;
    private FlowLayout flowLayout;
    /**
     * Serialized activity handed over by go; initList and signUP both read it, so the screen must
     * be started with the "mData" extra.
     */
    private ActivityDetailBean.DataBean mData;
    private SimpleDateFormat format;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dateselect);
        // Order matters: initData sets mData and both formats, and setupView finds flowLayout;
        // only then can initList build and lay out the tiles.
        initData();
        setupView();
        initList();
    }

    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mData = (ActivityDetailBean.DataBean) bundle.getSerializable("mData");
        }
        // format gives a tile's first line, such as "5月1号", while format2 gives the value sent to
        // the server, such as "2016-05-01".
        format = new SimpleDateFormat("M月d号");
        format2 = new SimpleDateFormat("yyyy-MM-dd");

    }

    private void setupView() {
        navView = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        setUpCustomNavBar();
        flowLayout = (FlowLayout) findViewById(R.id.flowLayout);

    }

    /**
     * data holds every tile in display order; selectedData holds the picked tiles in the order
     * they were tapped, which is also the order they are submitted in.
     */
    private List<DateText> data = new ArrayList<>();
    private List<DateText> selectedData = new ArrayList<>();
    private SimpleDateFormat format2;

    /**
     * 初始化需要显示的列表
     */
    private void initList() {
        //随机分配
        DateText tempDate = new DateText();
        tempDate.text1 = "随机分配";
        tempDate.text2 = "任意时间";
        tempDate.date = "";
        data.add(tempDate);
        selectedData.add(tempDate);//默认选中随机分配
        Calendar endCalendar;
        Calendar startCalendar;
        // Day tiles are added only when both times are positive; otherwise the random tile is the
        // only choice shown.
        if (mData.getAct_start_time() > 0L && mData.getAct_finish_time() > 0L) {
            //志愿者起始时间
            startCalendar = Calendar.getInstance();
            // The bean holds seconds, so they are multiplied by 1000 to get the milliseconds
            // Calendar expects.
            startCalendar.setTimeInMillis(mData.getAct_start_time() * 1000L);

            //志愿者结束时间
            endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(mData.getAct_finish_time() * 1000L);

            //临时日历用作遍历
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(mData.getAct_start_time() * 1000L);

            // Walks forward day by day while day's year is before end's year, or the years match
            // and day's day-of-year is not past end's, so time of day never matters. Adding to
            // DAY_OF_YEAR rolls over into the next year, which the YEAR test relies on. Example:
            // starting on day 364 of a 365-day year and finishing on day 2 of the next year gives
            // days 364, 365, 1 and 2, four tiles in all. A start after the finish gives no day
            // tiles.
            while ((endCalendar.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                    && endCalendar.get(Calendar.DAY_OF_YEAR) >= day.get(Calendar.DAY_OF_YEAR))
                    || endCalendar.get(Calendar.YEAR) > day.get(Calendar.YEAR)) {
                DateText dateText = new DateText();
                dateText.text1 = format.format(day.getTime());
                dateText.text2 = getDateStr(day);
                dateText.date = format2.format(day.getTime());
                data.add(dateText);
                //遍历天数+1
                day.add(Calendar.DAY_OF_YEAR, 1);
            }
        }

        //根据数据加载列表
        loadDate(data);


    }

    /**
     * @param calendar 传入日历
     * @return 对应的周几的汉字
     */
    private String getDateStr(Calendar calendar) {
        // Maps Calendar's day-of-week constant to the weekday label used as a tile's second line;
        // for example, Calendar.MONDAY gives "周一".
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        String date = "";
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                date = "周日";
                break;
            case Calendar.MONDAY:
                date = "周一";
                break;
            case Calendar.TUESDAY:
                date = "周二";
                break;
            case Calendar.WEDNESDAY:
                date = "周三";
                break;
            case Calendar.THURSDAY:
                date = "周四";
                break;
            case Calendar.FRIDAY:
                date = "周五";
                break;
            case Calendar.SATURDAY:
                date = "周六";
                break;
            default:
                break;
        }
        return date;
    }


    /**
     * @param dataList 列表数据
     */
    private void loadDate(List<DateText> dataList) {
        // Rebuilds the whole grid, removing old tiles first so that a second call does not
        // duplicate them; each tile's colours follow whether its DateText is in selectedData.
        if (dataList != null) {
            flowLayout.removeAllViews();
            flowLayout.setSpec(UiCommon.INSTANCE.convertDip2Pixel(12), UiCommon.INSTANCE.convertDip2Pixel(12));
            for (int i = 0; i < dataList.size(); i++) {
                final DateText tempDate = dataList.get(i);
                final View view = LayoutInflater.from(this).inflate(R.layout.date_item, null);
                final TextView tvText = (TextView) view.findViewById(R.id.tvText);
                final TextView tvText2 = (TextView) view.findViewById(R.id.tvText2);
                //得到界面宽度
                if (UiCommon.widthPixels == 320.0) {
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    UiCommon.widthPixels = dm.widthPixels;
                }
                // Four tiles share a row after 48dp is taken off for spacing, minus one more
                // pixel. For example, a 1080px screen where 48dp is 144px gives (1080 - 144) / 4 -
                // 1 = 233px per tile.
                int width = (int) ((UiCommon.widthPixels - UiCommon.INSTANCE.convertDip2Pixel(2 * 6 * 4)) / 4.0 - 1);
                view.setLayoutParams(new ViewGroup.LayoutParams(width
                        , UiCommon.INSTANCE.convertDip2Pixel(50)));

                tvText.setText(tempDate.text1);
                tvText2.setText(tempDate.text2);
                // contains compares by reference, since DateText does not override equals, so only
                // the exact tile objects held in data can match.
                if (selectedData.contains(tempDate)) {
                    view.setBackgroundResource(R.drawable.shape_line_green);
                    tvText.setTextColor(getResources().getColor(R.color.green));
                    tvText2.setTextColor(getResources().getColor(R.color.green));

                } else {
                    view.setBackgroundResource(R.drawable.shape_line_grey5);
                    tvText.setTextColor(getResources().getColor(R.color.cb3));
                    tvText2.setTextColor(getResources().getColor(R.color.se_999999));

                }
                // Toggling updates the list and this tile's colours in place, without rebuilding
                // the grid; the random tile can be deselected like any other.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //切换选中状态
                        if (selectedData.contains(tempDate)) {
                            selectedData.remove(tempDate);
                            view.setBackgroundResource(R.drawable.shape_line_grey5);
                            tvText.setTextColor(getResources().getColor(R.color.cb3));
                            tvText2.setTextColor(getResources().getColor(R.color.se_999999));
                        } else {
                            selectedData.add(tempDate);
                            view.setBackgroundResource(R.drawable.shape_line_green);
                            tvText.setTextColor(getResources().getColor(R.color.green));
                            tvText2.setTextColor(getResources().getColor(R.color.green));

                        }

                    }
                });
                flowLayout.addView(view);
            }
        }
    }


    public void setUpCustomNavBar() {
        navView.reset();
        navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        navView.getLeftItemImageView().setVisibility(View.VISIBLE);
        navView.getTitleView().setText("日期选择");
        navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        navView.getRightItemTitleView().setText("提交");
        navView.getRightItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交时间
                signUP();

            }
        });

    }

    /**
     * One tile: text1 and text2 are its two visible lines, and date is the value submitted for it.
     */
    class DateText {
        public String text1;
        public String text2;
        public String date;//2016-05-01

    }

    private void signUP() {
        String date = "";
        // Joins the dates with commas and no trailing comma, in tap order; selections A, B and C
        // give "A,B,C".
        for (int i = 0; i < selectedData.size(); i++) {
            if (i != selectedData.size() - 1) {
                date += selectedData.get(i).date + ",";
            } else {
                date += selectedData.get(i).date;
            }
        }
        RegisterActivity.Params signUP2zhiyuanzkeParams = new RegisterActivity.Params();
        // The user id is read from shared preferences under "KEY_LOGIN_INFO2" (null if absent) and
        // sent with the activity id taken from mData.
        signUP2zhiyuanzkeParams.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        signUP2zhiyuanzkeParams.id = mData.getId();
        signUP2zhiyuanzkeParams.activity_date = date;
        Type tp = new TypeToken<RegisterActivity.ResponseModel>() {
        }.getType();

        Request signUPReq = RequestFactory.instance().getPostRequest(
                RegisterActivity.getSignupUrl(), signUP2zhiyuanzkeParams,
                new ObjectResonseListener<RegisterActivity.ResponseModel>(tp) {
                    @Override
                    public void onReceiveResponseModel(
                            RegisterActivity.ResponseModel responseModel) {
                        // On success the same bean is flagged as signed up and posted on the bus
                        // so that subscribers can update their copy; then a tip is shown and the
                        // screen closes.
                        if (responseModel != null && responseModel.status) {
                            ChangeActivitiesEvent changeActivitiesEvent = new ChangeActivitiesEvent();
                            mData.setIs_signup(1);
                            changeActivitiesEvent.data = mData;
                            BusProvider.getInstance().post(changeActivitiesEvent);
                            UiCommon.INSTANCE.showTipDialog(DateSelectActivity.this,
                                    "活动报名成功\n感谢参与", 0);
                            finish();
                        } else {
                            // A false status shows the server's message, while a null model shows
                            // the generic failure text instead; the screen stays open either way.
                            UiCommon.INSTANCE.showTipDialog(DateSelectActivity.this,
                                    responseModel == null ? "报名失败！" : responseModel.message, 1);
                        }

                    }

                    // A network error shows a failure tip and keeps the screen open, so the user
                    // can submit again.
                    @Override
                    public void onRequestFailed(VolleyError error) {
                        UiCommon.INSTANCE.showTipDialog(DateSelectActivity.this,
                                "报名失败！", 1);
                    }

                });
        signUPReq.setTag(TAG);
        App.me.mRequestQueue.add(signUPReq);
    }

    /**
     * Passes the activity bean as a Serializable extra under "mData", the key that initData reads
     * back.
     */
    public static void go(Context context, ActivityDetailBean.DataBean mData) {
        Intent intent = new Intent(context, DateSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mData", mData);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
