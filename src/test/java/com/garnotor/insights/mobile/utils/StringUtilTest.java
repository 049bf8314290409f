package com.garnotor.insights.mobile.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** StringUtil.compareVersions(store, app) on the versions the update prompt meets. */
public class StringUtilTest {

    @Test
    public void aStoreVersionIsNewerOnlyWhenAheadOfTheAppVersion() {
        assertTrue(StringUtil.compareVersions("1.1", "1.0"));
        assertTrue(StringUtil.compareVersions("2.0", "1.0"));
        assertTrue(StringUtil.compareVersions("1.0.1", "1.0"));
        assertFalse(StringUtil.compareVersions("1.0", "1.0"));
        assertFalse(StringUtil.compareVersions("0.9", "1.0"));
        assertFalse(StringUtil.compareVersions("1.1", null));
    }
}
