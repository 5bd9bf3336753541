package com.zentevex.october.bean;

/**
 * CommonContentBean 的跳转附加参数 url_param
 */
public class UrlParamEntity {
}
