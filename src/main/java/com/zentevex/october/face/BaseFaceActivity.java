/*
 * Base for face screens: onCreate sets the subclass's layout, then calls baseInit with the saved
 * state.
 */
package com.zentevex.october.face;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 人脸检测页面的基类：子类给出布局，并在 baseInit 里完成各自的初始化。
 */
public abstract class BaseFaceActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView runs first, so findViewById already works inside baseInit.
		setContentView(getLayoutId());
		baseInit(savedInstanceState);
	}

	protected abstract int getLayoutId();

	protected abstract void baseInit(Bundle savedInstanceState);
}
