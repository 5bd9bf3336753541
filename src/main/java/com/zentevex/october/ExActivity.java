package com.zentevex.october;

/**
 * 大多数页面的基类：页面统计与当前页记录由 BaseAppCompatActivity 完成。
 */
public class ExActivity extends BaseAppCompatActivity {
}
