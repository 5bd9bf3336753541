package com.zentevex.october.activity;

import com.zentevex.october.BaseAppCompatActivity;

/**
 * activity 包下页面的基类，页面统计同 BaseAppCompatActivity。
 */
public class BaseActivity extends BaseAppCompatActivity {
}
