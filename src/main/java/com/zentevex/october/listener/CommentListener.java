/*
 * Declares confirm and cancel callbacks; confirm also receives the entered content string.
 */
package com.zentevex.october.listener;

import android.app.Dialog;

public interface CommentListener {
    void onConfirm(Dialog dialog, String etContent);
    void onCancl(Dialog dialog);
}
