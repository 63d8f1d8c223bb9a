package com.project.oula.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    @Test
    public void replyHelpers() throws Exception {
        assertTrue(HttpRequest.parseJsonMap("not json").isEmpty());
        assertEquals("{\"a\":\"中 文&=\"}", HttpRequest.getUtf(URLEncoder.encode("{\"a\":\"中 文&=\"}", "utf-8")));
    }
}
