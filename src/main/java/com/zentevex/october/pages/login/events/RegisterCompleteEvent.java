package com.zentevex.october.pages.login.events;

// 注册完成事件
public class RegisterCompleteEvent {
}
