/*
 * Attaches a text description to crash reports by running CrashManager with a listener whose
 * getDescription returns it.
 */
package com.garnotor.insights.mobile.utils;

import android.content.Context;

import com.garnotor.insights.mobile.BainApplication;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

public class CrashUtils
{
    public static void sendBreadcrumbs(Context context, final String description)
    {
        // A null context falls back to the application context; if that is also null, nothing is
        // sent.
        if(context == null)
            context = BainApplication.get().getApplicationContext();
        if(context != null) {
            CrashManager.execute(context, new CrashManagerListener()
            {
                @Override
                public String getDescription()
                {
                    return description;
                }
            });
        }
    }
}
