package com.zentevex.october;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tendcloud.tenddata.TCAgent;
import com.zentevex.october.util.BurialPoint;
import com.zentevex.october.util.UiCommon;

public class BaseAppCompatActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The page name comes from the runtime subclass's simple name, so renaming an activity
        // class changes the name reported for it.
        String s = BurialPoint.eventName(getClass().getSimpleName());
        TCAgent.onPageStart(this, s);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, so the current activity is refreshed each time,
        // not only on first creation.
        super.onResume();
        UiCommon.INSTANCE.setCurrActivity(this);
    }

    @Override
    protected void onStop() {
        // Page end is reported in onStop rather than onPause, so the page counts as shown until it
        // is fully hidden.
        super.onStop();
        String s = BurialPoint.eventName(getClass().getSimpleName());
        TCAgent.onPageEnd(this, s);
    }
}
