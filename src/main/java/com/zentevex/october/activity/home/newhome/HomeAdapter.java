/*
 * Binds each HomeItem to one list row by writing its text into the row's text_view; the row layout
 * comes from the caller through layoutResId.
 */
package com.zentevex.october.activity.home.newhome;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zentevex.october.R;

import java.util.List;

/**
 * 首页测试列表的适配器：每条把HomeItem的文字显示在text_view里。
 */
public class HomeAdapter extends BaseQuickAdapter<HomeItem, BaseViewHolder> {

	public HomeAdapter(int layoutResId, List<HomeItem> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, HomeItem item) {
		helper.setText(R.id.text_view, item.getText());
	}
}
