package com.zentevex.october.activity.home;

import android.os.Bundle;

import com.zentevex.october.activity.ReportShowActivity;

/**
 * 举报益视角文章：与公益秀等的举报同一页面，文章 id 作为举报对象
 */
public class ReportAcitivity extends ReportShowActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// WebArticleActivity 传来 newsid 和 title，举报页读取 type 和 type_id
		getIntent().putExtra("type", "benefit_news");
		getIntent().putExtra("type_id", getIntent().getStringExtra("newsid"));
		super.onCreate(savedInstanceState);
	}
}
