/*
 * Declares confirm, cancel and refresh callbacks, each handed the Dialog involved.
 */
package com.zentevex.october.listener;

import android.app.Dialog;

public interface CodeDialogListener {
    void onConfirm(Dialog dialog);
    void onCancl(Dialog dialog);
    void onRefresh(Dialog dialog);
}
