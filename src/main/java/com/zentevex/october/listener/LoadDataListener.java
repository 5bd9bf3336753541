/*
 * Declares three callbacks; only over carries an argument, a success flag.
 */
package com.zentevex.october.listener;

public interface LoadDataListener {
    void loadOver();

    void refreshOver();

    void over(boolean success);
}
