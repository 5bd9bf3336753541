/*
 * Runtime-retained method annotation giving the JSON field name that the method reads or writes.
 */
package com.yd.newsdk.sdk.utils.json.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法读写的JSON字段名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodAlias {
	String value();
}
