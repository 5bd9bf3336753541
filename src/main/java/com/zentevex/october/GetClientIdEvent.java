/*
 * Event carrying one client id string in a public field.
 */
package com.zentevex.october;

public class GetClientIdEvent {
    public String clientid;
}
