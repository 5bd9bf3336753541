/*
 * Kept at runtime so the JSON mapper can read, by reflection, the key a field maps to.
 */
package com.yd.newsdk.sdk.utils.json.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段在JSON中的名字
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldAlias {
	String value();
}
