/*
 * Checks how DollyUtils joins paths onto HttpConfig.BASE_URL, and how it pulls links out of free
 * text and trims them.
 */
package com.obroto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obroto.config.HttpConfig;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;

public class DollyUtilsTest {

    /**
     * BASE_URL is a writable static shared by every test in the JVM. The value seen when the test
     * object is built is put back after each test.
     */
    private final String baseUrl = HttpConfig.BASE_URL;

    @After
    public void restore() {
        HttpConfig.BASE_URL = baseUrl;
    }

    @Test
    public void wrapBaseUrlPutsRelativePathsOnTheBaseUrl() {
        // Whether the base URL ends in a slash or not, and whether the path starts with one or
        // not, the join always gives exactly one slash. A full URL passes through unchanged.
        HttpConfig.BASE_URL = "http://127.0.0.1:8080/";
        assertEquals("http://127.0.0.1:8080/api/chloroFp_sdk", DollyUtils.wrapBaseUrl("api/chloroFp_sdk"));
        assertEquals("http://127.0.0.1:8080/nativeLog", DollyUtils.wrapBaseUrl("/nativeLog"));
        assertEquals("https://other.example/page", DollyUtils.wrapBaseUrl("https://other.example/page"));
        HttpConfig.BASE_URL = "http://127.0.0.1:8080";
        assertEquals("http://127.0.0.1:8080/nativeLog", DollyUtils.wrapBaseUrl("nativeLog"));
        assertNull(DollyUtils.wrapBaseUrl(null));
    }

    @Test
    public void urlsAreFoundInTextAndCleaned() {
        assertEquals(Arrays.asList("https://m.example/a?b=1", "www.example.com/x"),
                DollyUtils.getUrlFromText("看 https://m.example/a?b=1 和 www.example.com/x 吧"));
        assertEquals("https://m.example/a?b=1", DollyUtils.deleteUselessChar(" https://m.example/a?b=1\n"));
    }
}
