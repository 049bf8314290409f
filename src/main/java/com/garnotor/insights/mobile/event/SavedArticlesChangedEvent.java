/*
 * Empty type with no fields or methods; only its class carries meaning.
 */
package com.garnotor.insights.mobile.event;

public class SavedArticlesChangedEvent {
}
