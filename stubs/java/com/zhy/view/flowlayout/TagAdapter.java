// Stand-in for FlowLayout (com.zhy.view.flowlayout): the tags of a TagFlowLayout, one view per item, and which of them are selected.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

	private final List<T> data;
	private final Set<Integer> selected = new HashSet<>();
	private TagFlowLayout layout;

	public TagAdapter(List<T> data) {
		this.data = data;
	}

	public abstract View getView(FlowLayout parent, int position, T t);

	/** Selects these tags (and no others) and shows them again. */
	public void setSelectedList(Set<Integer> positions) {
		Set<Integer> copy = positions == null ? new HashSet<Integer>() : new HashSet<>(positions);
		selected.clear();
		selected.addAll(copy);
		if (layout != null) {
			layout.showTags();
		}
	}

	int getCount() {
		return data == null ? 0 : data.size();
	}

	T getItem(int position) {
		return data.get(position);
	}

	Set<Integer> getSelected() {
		return selected;
	}

	void attach(TagFlowLayout layout) {
		this.layout = layout;
	}
}
