/*
 * Carries one public string field, fromTAG, that whoever creates the event sets.
 */
package com.zentevex.october.pages.activity.signactivity;

public class CountDownFinishEvent {
  public String fromTAG;

}
