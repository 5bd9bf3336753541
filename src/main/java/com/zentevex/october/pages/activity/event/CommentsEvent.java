/*
 * Carries no fields, so only its type identifies the event.
 */
package com.zentevex.october.pages.activity.event;

public class CommentsEvent {
}
