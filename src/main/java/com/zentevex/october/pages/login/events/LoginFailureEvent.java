/*
 * Holds one public, mutable message string, with no constructor or validation.
 */
package com.zentevex.october.pages.login.events;

// 登录失败事件
public class LoginFailureEvent {
    public String message;
}
