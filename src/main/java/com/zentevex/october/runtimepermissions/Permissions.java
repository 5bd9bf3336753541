package com.zentevex.october.runtimepermissions;

/**
 * Permission status
 */
enum Permissions {
    /**
     * Granted all given permissions
     */
    GRANTED,

    /**
     * Denied at least one of the given permissions
     */
    DENIED,

    /**
     * Neither granted nor denied.
     */
    NOT_FOUND;
}
