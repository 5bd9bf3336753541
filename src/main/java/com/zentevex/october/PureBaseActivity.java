package com.zentevex.october;

import android.support.v7.app.AppCompatActivity;

/**
 * 不带页面统计的基类（启动页用）：用户同意隐私政策之前第三方统计还未初始化，所以这里不上报页面。
 */
public class PureBaseActivity extends AppCompatActivity {
}
