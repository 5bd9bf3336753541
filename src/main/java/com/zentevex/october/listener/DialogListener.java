/*
 * Declares confirm and cancel callbacks, each receiving the Dialog they concern.
 */
package com.zentevex.october.listener;

import android.app.Dialog;

public interface DialogListener {
    void onConfirm(Dialog dialog);
    void onCancl(Dialog dialog);
}
