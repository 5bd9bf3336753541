package com.zentevex.october.activity.qrc.dialog;

/**
 * 付款方式列表中的一项（付款对话框里留作付款方式列表的元素类型）。
 */
public class PayWayItem {
}
