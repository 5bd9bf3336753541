package com.zentevex.october.pages.activity;

/**
 * Carries a tapped filter option's name, value and dialog type across the bus.
 */
public class FilterOrderTypeEvent {
    public String name;
    public String orderType;
    public String serviceType;
    public int type;
}
