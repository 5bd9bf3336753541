// Stand-in for FlowLayout (com.zhy.view.flowlayout): a flow of tags from a TagAdapter; a tap selects or unselects a tag (its view is then checked and selected) and tells the listener.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

	public interface OnSelectListener {
		void onSelected(Set<Integer> selectPosSet);
	}

	private TagAdapter adapter;
	private OnSelectListener selectListener;

	public TagFlowLayout(Context context) {
		this(context, null);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSelectListener(OnSelectListener listener) {
		selectListener = listener;
	}

	public void setAdapter(TagAdapter adapter) {
		this.adapter = adapter;
		adapter.attach(this);
		showTags();
	}

	public TagAdapter getAdapter() {
		return adapter;
	}

	@SuppressWarnings("unchecked")
	void showTags() {
		removeAllViews();
		Set<Integer> selected = adapter.getSelected();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tag = adapter.getView(this, i, adapter.getItem(i));
			TagView holder = new TagView(getContext());
			ViewGroup.LayoutParams tagLp = tag.getLayoutParams();
			MarginLayoutParams lp = tagLp instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) tagLp)
					: new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (tagLp != null) {
				lp.width = tagLp.width;
				lp.height = tagLp.height;
			}
			tag.setLayoutParams(new FrameLayout.LayoutParams(lp.width, lp.height));
			tag.setDuplicateParentStateEnabled(true);
			holder.addView(tag);
			holder.setChecked(selected.contains(i));
			final int position = i;
			holder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(position, (TagView) v);
				}
			});
			addView(holder, lp);
		}
	}

	/**
	 * Any number of tags may be selected here; the library caps the selection with its max_select
	 * attribute and, at a cap of 1, swaps the old selection for the tapped tag.
	 */
	private void toggle(int position, TagView view) {
		Set<Integer> selected = adapter.getSelected();
		if (selected.contains(position)) {
			selected.remove(position);
		} else {
			selected.add(position);
		}
		view.setChecked(selected.contains(position));
		if (selectListener != null) {
			selectListener.onSelected(new HashSet<>(selected));
		}
	}

	/** Holds one tag; its checked state shows through to the tag's drawables. */
	private static class TagView extends FrameLayout implements Checkable {
		private static final int[] CHECKED = {android.R.attr.state_checked};
		private boolean checked;

		TagView(Context context) {
			super(context);
		}

		@Override
		public void setChecked(boolean checked) {
			if (this.checked != checked) {
				this.checked = checked;
				setSelected(checked);
				refreshDrawableState();
			}
		}

		@Override
		public boolean isChecked() {
			return checked;
		}

		@Override
		public void toggle() {
			setChecked(!checked);
		}

		@Override
		protected int[] onCreateDrawableState(int extraSpace) {
			int[] state = super.onCreateDrawableState(extraSpace + 1);
			if (checked) {
				mergeDrawableStates(state, CHECKED);
			}
			return state;
		}
	}
}
