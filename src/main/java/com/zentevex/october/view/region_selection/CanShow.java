/*
 * Contract for a component with a settable int type that can be shown, hidden and asked whether it
 * is showing.
 */
package com.zentevex.october.view.region_selection;

public interface CanShow {

    void setType(int type);

    void show();

    void hide();

    boolean isShow();
}
