/*
 * Four display modes a password view can be switched between.
 */
package com.zentevex.october.view.password;

/**
 * 文字显示类型
 */

public enum PasswordType {
    NUMBER, TEXT, TEXTVISIBLE, TEXTWEB
}
