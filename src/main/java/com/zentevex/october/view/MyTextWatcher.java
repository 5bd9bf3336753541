/*
 * Caps an EditText's length by trimming the overflow in afterTextChanged and passes edits on to an
 * optional WatchListener. onChanged fires on every change, and afterChanged fires only once the
 * text is within the limit. The watcher must be added to the same EditText given to the
 * constructor, since setSelection moves that field's cursor.
 */
package com.zentevex.october.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制输入长度的监听：超过maxLength的部分被删掉，光标留在末尾；
 * 每次改动后通知WatchListener（onChanged在文字变化时，afterChanged在改动完成后带上最终的内容）。
 */
public class MyTextWatcher implements TextWatcher {

	private final EditText editText;
	private final int maxLength;
	private WatchListener listener;

	public MyTextWatcher(EditText editText, int maxLength) {
		this.editText = editText;
		this.maxLength = maxLength;
	}

	public void setListener(WatchListener listener) {
		this.listener = listener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (listener != null) {
			listener.onChanged();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > maxLength) {
			// 删除会再次触发本监听，届时长度已合规，由那一次通知afterChanged
			s.delete(maxLength, s.length());
			// Puts the cursor at the end of the trimmed text. For example, with maxLength 10,
			// pasting 5 characters into 8 gives 13, which is cut to 10 with the cursor at 10.
			editText.setSelection(s.length());
			return;
		}
		if (listener != null) {
			listener.afterChanged(s);
		}
	}

	public interface WatchListener {
		void onChanged();

		void afterChanged(Editable editable);
	}
}
