package com.zentevex.october;

/**
 * 带 Fragment 的页面（首页等）的基类，与 ExActivity 相同的页面统计。
 */
public class ExFragmentActivity extends BaseAppCompatActivity {
}
