package com.garnotor.insights.mobile.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garnotor.insights.mobile.BainApplication;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import host.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article jobs (issue 8) through the screens, an onboarded install against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ArticleJobsTest {

    private AppDriver app;

    @Before
    public void setUp() {
        // A first run, through onboarding without choices, to the Insights tab.
        app = new AppDriver().launch();
        for (int i = 0; i < 3; i++) app.tap("Skip");
    }

    @After
    public void tearDown() {
        app.close();
    }

    private Fragment screen() {
        return app.activity().getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void readArticle() {
        app.tap("Pricing Through a Supply Shock");
        System.out.println(app.describe());
        ArticleDetailFragment detail = (ArticleDetailFragment) screen();
        ShadowWebView web = shadowOf((WebView) detail.getView().findViewById(R.id.webView));
        System.out.println(web.getLastLoadDataWithBaseURL().baseUrl);
        System.out.println(web.getLastLoadDataWithBaseURL().data);
        System.out.println(app.backend.requests());
        File dir = new File(BainApplication.get().getFilesDir(), "articles/tcm-1001");
        for (File f : dir.listFiles()) System.out.println(f + " " + f.length());
        ViewGroup footer = detail.getView().findViewById(R.id.footer);
        for (int i = 0; i < footer.getChildCount(); i++) {
            android.widget.ImageView iv = footer.getChildAt(i).findViewById(R.id.feedImage);
            System.out.println("XDBG row " + i + " " + iv.getDrawable() + " " + iv.getWidth() + "x" + iv.getHeight());
        }
        app.settle();
        File one = dir.listFiles((d, n) -> n.startsWith("5489"))[0];
        Thread t = new Thread(() -> { try { System.out.println("XDBG picasso " + com.squareup.picasso.Picasso.get().load("file://" + one.getPath()).get()); } catch (Throwable e) { System.out.println("XDBG picasso fail"); e.printStackTrace(System.out); } });
        t.start();
        try { t.join(); } catch (InterruptedException e) { }
        for (int i = 0; i < footer.getChildCount(); i++) {
            android.widget.ImageView iv = footer.getChildAt(i).findViewById(R.id.feedImage);
            System.out.println("XDBG row " + i + " " + iv.getDrawable() + " " + iv.getWidth() + "x" + iv.getHeight());
        }
    }
}
