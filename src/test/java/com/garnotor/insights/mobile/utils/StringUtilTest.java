package com.garnotor.insights.mobile.utils;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** StringUtil.compareVersions(store, app) on the versions the update prompt meets, and template filling and its value maps. */
public class StringUtilTest {

    @Test
    public void aStoreVersionIsNewerOnlyWhenAheadOfTheAppVersion() {
        assertTrue(StringUtil.compareVersions("1.1", "1.0"));
        assertTrue(StringUtil.compareVersions("2.0", "1.0"));
        assertTrue(StringUtil.compareVersions("1.0.1", "1.0"));
        assertFalse(StringUtil.compareVersions("1.0", "1.0"));
        assertFalse(StringUtil.compareVersions("0.9", "1.0"));
        assertFalse(StringUtil.compareVersions("1.1", null));
        assertTrue(StringUtil.compareVersions("1.5", "1.2"));
        assertTrue(StringUtil.compareVersions("1.10", "1.9"));
        assertFalse(StringUtil.compareVersions("1.9", "1.10"));
        assertFalse(StringUtil.compareVersions("1.5", "2.0"));
        assertFalse(StringUtil.compareVersions("Varies with device", "1.0"));
    }

    @Test
    public void jsonValuesFillTemplatePlaceholders() throws Exception {
        JSONObject values = new JSONObject().put("name", "Ann");
        assertEquals("Ann!", StringUtil.replace("{name}!", values));
        assertEquals("(Ann)", StringUtil.replace("({name})", values));
    }

    @Test
    public void mapBuilderTakesTwoPairsAsTwoEntries() {
        Map<Object, Object> values = MapBuilder.build(new Object[] {"title", "T"}, new Object[] {"date", "D"});
        assertEquals("{title=T, date=D}", values.toString());
    }
}
