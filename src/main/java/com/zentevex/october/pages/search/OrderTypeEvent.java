/*
 * Event object carrying an integer order type, defaulting to 1.
 */
package com.zentevex.october.pages.search;

public class OrderTypeEvent {
    public int orderType = 1;
}
