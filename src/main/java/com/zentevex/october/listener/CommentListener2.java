/*
 * Declares three parameterless callbacks: onSuccess, onFail and onOver, with no data passed.
 */
package com.zentevex.october.listener;

public interface CommentListener2 {
    void onSuccess();
    void onFail();
    void onOver();
}
