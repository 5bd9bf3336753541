package com.zentevex.october.pages.login.events;

// 退出登录
public class LogOutEvent {
}
