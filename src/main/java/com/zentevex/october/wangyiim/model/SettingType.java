/*
 * Integer codes for setting item kinds: default, toggle, head, separator and line.
 */
package com.zentevex.october.wangyiim.model;

/**
 * 设置项类型
 */
public interface SettingType {
    static final int TYPE_DEFAULE = 1;
    static final int TYPE_TOGGLE = 2;
    static final int TYPE_HEAD = 3;
    static final int TYPE_SEPERATOR = 4;
    static final int TYPE_LINE = 5;
}
