package com.garnotor.insights.mobile.fragments;

import android.content.Context;

import com.garnotor.insights.mobile.utils.UserPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import host.AppDriver;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ScratchJobs79Test {
    private AppDriver app;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        UserPreferencesUtil.hasSeenOnboard(context);
        UserPreferencesUtil.setFirstTimeInApp(context, false);
        UserPreferencesUtil.saveAllIndustryList(context, new ArrayList<>(Arrays.asList("Energy", "Healthcare", "Retail")));
        UserPreferencesUtil.saveAllBusinessList(context, new ArrayList<>(Arrays.asList("Digital", "Strategy")));
        UserPreferencesUtil.saveBusinessPref(context, "Strategy");
        app = new AppDriver().launch();
    }

    @After
    public void tearDown() {
        app.close();
    }

    private void dump() {
        androidx.recyclerview.widget.RecyclerView rv = app.activity().findViewById(com.garnotor.insights.mobile.R.id.recycler_view);
        for (int i = 0; i < rv.getChildCount(); i++) {
            android.view.View c = rv.getChildAt(i);
            android.view.View b = c.findViewById(com.garnotor.insights.mobile.R.id.follow_button);
            System.out.println("child " + i + " holder " + System.identityHashCode(rv.getChildViewHolder(c)) + " button " + (b == null ? "-" : b.getVisibility() + " " + System.identityHashCode(b)));
        }
        try {
            java.lang.reflect.Field f = TopicFragment.class.getDeclaredField("followButton");
            f.setAccessible(true);
            System.out.println("fragment followButton " + System.identityHashCode(f.get(app.activity().getFragmentManager().findFragmentById(com.garnotor.insights.mobile.R.id.fragment_container))));
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    @Test
    public void scratch() {
        System.out.println(app.describe());
        app.tap("Healthcare");
        app.tap("follow_button");
        System.out.println(app.describe());
        dump();
        app.tap("settings_unfollow");
        System.out.println(app.describe());
        dump();
    }
}
