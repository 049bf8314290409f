package com.garnotor.insights.mobile.infterfaces;

/**
 * Interface for notify about tim-out
 */
public interface OnTimeReached {
    /**
     * Implementations are held by TicketListenerContainer, one at a time.
     */
    void notifyAboutTimeout();
}
