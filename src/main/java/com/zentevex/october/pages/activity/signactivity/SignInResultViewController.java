/*
 * Drives the view shown after a successful sign-in. It displays the activity title, the sign-out
 * deadline, a running elapsed-time counter since sign-in, and a switch that sets or clears a
 * sign-out reminder. The constructor wires all views and, when an end time is given, starts
 * countUpRunnable on the handler; the runnable reposts itself every second until the hosting
 * activity is finishing. Reminder state is kept in three places that setSignOutReminder toggles
 * together: the alarm time in shared preferences under "NAOZHONG" (0 when off), an AlarmManager
 * broadcast, and a calendar event. onRequestPermissionResult re-enters setSignOutReminder after
 * the permission request returns.
 */
package com.zentevex.october.pages.activity.signactivity;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.activity.sign.SignActivity;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.pages.main.gongyishow.AddGYShowActivity;
import com.zentevex.october.pages.main.home.BackHomeEvent;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.CalendarReminder;
import com.zentevex.october.util.DateHelper;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.EaseSwitchButton;
import com.zentevex.october.view.ViewController;
import com.zentevex.october.view.region_selection.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SignInResultViewController extends ViewController implements View.OnClickListener {
    ProgressBar sign_progressbar;
    TextView tv_signout_tips, tips_sign;
    LinearLayout signOut, ll_switch_time;
    TextView home, timeCount;
    private String signstarttime = "";
    /**
     * Formats 24-hour hours and minutes; used for the reminder label and the picker's default
     * time.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("HH时mm分");
    /**
     * Captured once at construction; later ticks do not update it.
     */
    Date curDate =  new Date(System.currentTimeMillis());
    private String card_activityid_detail;
    private String title,signid;
    private Activity activity;

    TextView endTimelabel;
    private View signOutTips;
    private EaseSwitchButton switchButton;
    AlarmManager alarmManager;
    TextView tvTitle;
    /**
     * Holds milliseconds elapsed since sign-in; each tick adds 1000 before formatting.
     */
    long leftTime = 0;
    /**
     * Prevents the runnable from being posted twice; it is cleared when the activity is gone.
     */
    boolean countingUp = false;
    String  time;
    Handler handler = new Handler();
    DateHelper.DayHourMinSec dhms;
    Runnable countUpRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops counting by not reposting once the activity is null or finishing.
            if (activity == null || activity.isFinishing()) {
                countingUp = false;
                return;
            }
            // Example: signed in 90 s ago gives leftTime 90000, and the first tick shows 91000 ms
            // through getStringDes2. A negative value, when sign_time lies in the future, shows
            // zeros instead.
            leftTime = leftTime + 1000;
            dhms = DateHelper.convetTime2DayHourMinSec(leftTime);
            if(leftTime < 0){
                timeCount.setText("00:00:00");
            } else {
                timeCount.setText(dhms.getStringDes2());
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * endtime and sign_time are seconds since the epoch; they are multiplied by 1000 for
     * formatting and compared with now in seconds.
     */
    public SignInResultViewController(ViewGroup vg, long endtime, long sign_time, String activity_title, String card_activityid_detail, String signid, Activity activity) {
        super(vg, R.layout.controller_signin_result);
        View v = getView();
        this.activity = activity;
        this.card_activityid_detail = card_activityid_detail;
        this.title = activity_title;
        this.signid = signid;
        sign_progressbar = (ProgressBar) v.findViewById(R.id.sign_progressbar);
        sign_progressbar.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.pull_pro_anim));
        tv_signout_tips = (TextView) v.findViewById(R.id.tv_signout_tips);
        tips_sign = (TextView) v.findViewById(R.id.tips_sign);
        signOut = (LinearLayout) v.findViewById(R.id.sign_out);
        home = (TextView) v.findViewById(R.id.back_home);
        signOutTips = v.findViewById(R.id.sign_out_tips);
        alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        switchButton = (EaseSwitchButton) v.findViewById(R.id.switch_btn);
        ll_switch_time = (LinearLayout)v.findViewById(R.id.ll_switch_time);
        tips_sign.setText("开启签退提醒");
        tips_sign.setTextColor(Color.parseColor("#777878"));
        // A non-zero stored alarm time means a reminder is active, so the switch starts open and
        // the label shows that time.
        if (App.me.mSharedPreferences.getLong("NAOZHONG", 0) != 0) {
            switchButton.openSwitch();
            time = formatter.format(App.me.mSharedPreferences.getLong("NAOZHONG", 0));
            tips_sign.setText(time + "签退提醒");
            tips_sign.setTextColor(mContext.getResources().getColor(R.color.main_colors));
        }else {
            time = formatter.format(curDate);
        }
        // Whichever branch ran, the picker's default time ends up as the current time at
        // construction.
        time = formatter.format(curDate);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only read access is checked, but both calendar permissions are requested with
                // code 1. In that case the reminder is set only when the permission flow calls
                // onRequestPermissionResult.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR},
                            1);
                } else {
                    setSignOutReminder();
                }
            }
        });


        signOut.setOnClickListener(this);
        home.setOnClickListener(this);
        v.findViewById(R.id.btnShow).setOnClickListener(this);
        endTimelabel = (TextView) v.findViewById(R.id.end_time_label);
        timeCount = (TextView)v.findViewById(R.id.time_count_label);
        tvTitle = (TextView)v.findViewById(R.id.tvTitle);

        // Current time in seconds, to match sign_time.
        long now = new Date().getTime() / 1000;
        if (endtime > 0) {
            endTimelabel.setVisibility(View.VISIBLE);
            String endtime_str = DateHelper.formatDateTime2(endtime * 1000);
            endTimelabel.setText(endtime_str);
            tv_signout_tips.setText("请在" + DateHelper.formatTime(endtime * 1000) + "前完成签退，正常签退后才能记录您的志愿服务时间，开启签退提醒，避免忘记签退。");

            // Example: now 1000 and sign_time 910 give (1000 − 910) × 1000 = 90000 ms elapsed.
            leftTime = (now - sign_time)*1000;
            if(!countingUp) {
                countingUp = true;
                handler.postDelayed(countUpRunnable, 1000);
            }
            if(!TextUtils.isEmpty(title)){
                tvTitle.setText(title);
            } else {
                tvTitle.setText("");
            }
        } else {
            // Without an end time, the label is hidden, the counter never starts and the title
            // keeps its layout default.
            endTimelabel.setVisibility(View.INVISIBLE);
        }

        signOutTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showSignOutTips(activity);
            }
        });
    }
    /**
     * Acts as a toggle. If the switch is open, it cancels the alarm, deletes the calendar event by
     * its title, stores 0 and resets the label. Otherwise it shows the time picker and sets
     * everything on a valid pick.
     */
    private void setSignOutReminder() {
        TimePicker timePicker = new TimePicker.Builder(mContext)
                .textSize(16)
                .titleTextColor("#000000")
                .backgroundPop(0xA0000000)
                .time(time)
                .title("请选择提醒时间")
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .build();
        if (switchButton.isSwitchOpen()) {
            switchButton.closeSwitch();
            Intent cancelIntent = new Intent();
            cancelIntent.setAction("com.example.cloakandnotifaction.shuting");
            // PendingIntent matching uses the action and request code, so both must equal the ones
            // used when the alarm was set for the cancel to take effect.
            alarmManager.cancel(PendingIntent.getBroadcast(mContext, 0x101, cancelIntent, 0));
            CalendarReminder.deleteCalendarEvent(mContext, "签退提醒");
            App.me.mSharedPreferences.edit().putLong("NAOZHONG", 0).commit();
            tips_sign.setText("开启签退提醒");
            tips_sign.setTextColor(Color.parseColor("#777878"));
        } else {
            timePicker.show();
            timePicker.setOnCityItemClickListener(new TimePicker.OnCityItemClickListener() {

                @Override
                public void onSelected(String time, int hours, int mins) {
                    // c is today at the picked hour and minute, with seconds kept from now. There
                    // is no rollover to the next day, so a time earlier than now is rejected: at
                    // 14:30, picking 14:20 fails, while picking 14:30 passes.
                    Calendar calendar = Calendar.getInstance();
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.HOUR_OF_DAY, hours);
                    c.set(Calendar.MINUTE, mins);

                    if (calendar.getTimeInMillis() > c.getTimeInMillis()) {
                        DialogToast.showFailureToastShort("提醒时间不得早于当前时间");
                    } else {
                        switchButton.openSwitch();
                        TCAgent.onEvent(mContext, BurialPoint.eventName("SignOutTips"));
                        Intent intent = new Intent();
                        intent.setAction("com.example.cloakandnotifaction.shuting");
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0x101, intent, 0);
                        // The stored millis both mark the reminder as on and let the next
                        // construction restore the label.
                        App.me.mSharedPreferences.edit().putLong("NAOZHONG", c.getTimeInMillis()).commit();
                        tips_sign.setText(formatter.format(c.getTimeInMillis()) + "签退提醒");
                        tips_sign.setTextColor(mContext.getResources().getColor(R.color.main_colors));
                        // The RTC_WAKEUP alarm fires at wall-clock time even if the device sleeps.
                        // The matching calendar event lasts 5 seconds from the same moment.
                        alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
                        CalendarReminder.insertCalendarEvent(mContext, "签退提醒", "志愿汇提醒您，请不要忘记签退哦！",
                                c.getTimeInMillis(), c.getTimeInMillis() + 5000);
                    }
                }


                @Override
                public void onCancel() {
                }
            });

        }
    }

    @Override
    public void onRequestPermissionResult() {
        setSignOutReminder();
    }

    @Override
    public void onClick(View v) {
        // Posts BackHomeEvent and finishes the host; mContext must be an Activity for these casts.
        if (v.getId() == home.getId()) {
            BackHomeEvent event = new BackHomeEvent();
            BusProvider.getInstance().post(event);
            Activity activity = (Activity) mContext;
            activity.finish();
        } else if (v.getId() == signOut.getId()) {
            // Opens the sign screen for this activity with "1" and closes this one; it does
            // nothing when the detail id is null.
            if (card_activityid_detail != null) {
                SignActivity.go(mContext, card_activityid_detail, "1");
                Activity activity = (Activity) mContext;
                activity.finish();
            }
        }else if (v.getId() == R.id.btnShow){
            TCAgent.onEvent(mContext, BurialPoint.eventName("SignShow"));
            AddGYShowActivity.go(mContext, card_activityid_detail,signid,title);
        }
    }

    /**
     * On confirm, it clears the stored activity detail before opening the sign screen with an
     * empty id, then finishes the host and dismisses the dialog.
     */
    private void signoutOutTime() {
        UiCommon.INSTANCE.showDialog((Activity) mContext, "当前活动签退时间已过", "我知道了", new DialogListener() {
            @Override
            public void onCancl(Dialog dialog) {
            }

            @Override
            public void onConfirm(Dialog dialog) {
                clearSignPreference();
                SignActivity.go(mContext, "", "1");
                Activity activity = (Activity) mContext;
                activity.finish();
                dialog.dismiss();
            }
        });
    }

    /**
     * Removes the stored activity detail; commit writes synchronously.
     */
    public void clearSignPreference() {
        App.me.mSharedPreferences.edit().remove("CARD_ACTIVITY_DETAIL").commit();
    }


}
