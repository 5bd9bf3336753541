/*
 * Holds one public content string, null until a caller sets it.
 */
package com.zentevex.october;

/**
 * 透传消息推送
 */
public class PushDialogEvent {

    public String content;
}
