/*
 * Shows the identity-check screen layout and turns on the action bar's up arrow.
 */
package com.zentevex.october.activity.personal;

import android.app.Activity;
import android.os.Bundle;

import com.zentevex.october.R;

public class SafeCheckIdActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe_check_id);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
}
