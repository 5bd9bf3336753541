/*
 * Abstract two-way mapping between a database cursor row and a ContentValues row for type T.
 */
package com.zentevex.october.db;

import android.content.ContentValues;
import android.database.Cursor;

public abstract class DatabaseBuilder<T> {

	public DatabaseBuilder() {}

	public abstract T build(Cursor c);

	public abstract ContentValues deconstruct(T c);
}
