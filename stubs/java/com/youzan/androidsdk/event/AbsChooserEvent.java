// Stand-in for the Youzan shop SDK: a page asks for a file; the app starts the chooser intent and hands the pick back through receiveFile.
package com.youzan.androidsdk.event;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public abstract class AbsChooserEvent implements Event {

	@Override
	public String subscribe() {
		return "chooser";
	}

	public abstract void call(Context context, Intent intent, int requestCode) throws ActivityNotFoundException;
}
