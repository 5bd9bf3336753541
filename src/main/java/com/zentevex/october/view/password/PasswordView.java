/*
 * Package-private contract for a password field: listener registration, reading, setting and
 * clearing text, choosing a PasswordType, and showing or hiding characters.
 */
package com.zentevex.october.view.password;

interface PasswordView {

    void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener listener);

    String getPassWord();

    void setPassword(String text);

    void clearPassword();

    void setPasswordType(PasswordType passwordType);

    void setPasswordVisibility(boolean show);

    void togglePasswordVisibility();
}
