/*
 * Defines the extra key string under which an account is passed.
 */
package com.zentevex.october.wangyiim.model;

public interface Extras {
    public static final String EXTRA_ACCOUNT = "account";
}
