/*
 * Keeps one OnTimeReached listener in a single shared instance that getInstance creates on its
 * first call. registerListener overwrites any earlier listener and deregisterListener sets it back
 * to null, so a caller of getListener must check for null before calling notifyAboutTimeout.
 */
package com.garnotor.insights.mobile.infterfaces;

/**
 * Listener container for ticket
 */
public class TicketListenerContainer {
    static TicketListenerContainer mSelf;
    public OnTimeReached listener = null;

    private TicketListenerContainer() {
        mSelf = this;
    }

    public static TicketListenerContainer getInstance() {
        if (mSelf == null) {
            // the constructor stores the new instance in mSelf
            new TicketListenerContainer();
        }
        return mSelf;
    }

    public void registerListener(OnTimeReached listener) {
        this.listener = listener;
    }

    public void deregisterListener() {
        this.listener = null;
    }

    public OnTimeReached getListener() {
        return listener;
    }
}
