/*
 * Grid adapter that renders one TextView key per numList entry and reports each click by posting
 * the key's position to the handler. The handler's owner decides what each position means. Here
 * only positions 9 and 11 are special: 11 shows a fixed label with smaller text, and both get the
 * alternate background.
 */
package com.zentevex.october.activity.qrc.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 数字键盘的适配器：12个键依次为1-9、空白键、0、删除键，每个键显示numList中该位置的"num"。
 * 按下某个键时向handler发送KEYBOARD_INPUT消息，obj为键的位置，由页面决定输入还是删除。
 */
public class KeyAdapter extends BaseAdapter {

	private static final int POSITION_BLANK = 9;
	private static final int POSITION_DELETE = 11;

	private final Context context;
	private final ArrayList<Map<String, String>> numList;
	private final Handler handler;

	public KeyAdapter(Context context, ArrayList<Map<String, String>> numList, Handler handler) {
		this.context = context;
		this.numList = numList;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return numList.size();
	}

	@Override
	public Object getItem(int position) {
		return numList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView key = (TextView) convertView;
		if (key == null) {
			key = new TextView(context);
			key.setGravity(Gravity.CENTER);
			key.setTextColor(Color.parseColor("#333333"));
			// 54 dp in pixels; ScanningPasswordInputView sizes its keyboard to four such rows plus
			// the gaps between them.
			int height = (int) (54 * context.getResources().getDisplayMetrics().density);
			key.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		}
		// Text, size and background are set on every call, not only when a view is created,
		// because a recycled view may have shown a different key before.
		if (position == POSITION_DELETE) {
			key.setText("删除");
			key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		} else {
			key.setText(numList.get(position).get("num"));
			key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		}
		// 空白键和删除键为灰底，数字键为白底
		key.setBackgroundColor(position == POSITION_BLANK || position == POSITION_DELETE
				? Color.parseColor("#E5E5E5") : Color.WHITE);
		// A fresh listener is attached on each bind so that a recycled view reports the position
		// it shows now.
		key.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is boxed into an Integer as msg.obj, which the handler casts back.
				handler.obtainMessage(Constants.KEYBOARD_INPUT, position).sendToTarget();
			}
		});
		return key;
	}
}
