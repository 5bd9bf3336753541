/*
 * Declares a callback that receives an entered password as a string.
 */
package com.zentevex.october.activity.qrc.dialog;

public interface OnPwdInputListener
{
	public void onPwdInput(String pwd);
}
