/*
 * Defines the message code that the password dialog's handler switches on.
 */
package com.zentevex.october.activity.qrc.dialog;

public class Constants
{
	public static final int KEYBOARD_INPUT = 0;
}
