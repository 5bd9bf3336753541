package com.zentevex.october.pages.main.home;

/**
 * 回到首页事件
 */

public class BackHomeEvent {
}
