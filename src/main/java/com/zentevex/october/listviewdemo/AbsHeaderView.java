/*
 * Base for header builders: the constructor keeps the Activity and a LayoutInflater made from it,
 * and fillView stores the entity in mEntity before delegating to the subclass's getView, always
 * returning true.
 */
package com.zentevex.october.listviewdemo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ListView;

public abstract class AbsHeaderView<T> {
	
	protected Activity mActivity;
	protected LayoutInflater mInflate;
	protected T mEntity;
	
	public AbsHeaderView(Activity act){
		this.mActivity = act;
		mInflate = LayoutInflater.from(act);
	}

	public boolean fillView(T entity, ListView listView) {
		this.mEntity = entity;
		getView(entity, listView);
		return true;
	}
	
	protected abstract void getView(T entity, ListView listView);
}
