/*
 * Drives the hybrid bridge end to end through HyTestPage. A page call made of a handler name, a
 * callback id and JSON params is routed to the handler's plugin, and the answer is read back, by
 * callback id, from the script injected into the page. The three tests cover a found handler, an
 * unknown handler, and a page whose host is not allowed, where only some handlers still answer.
 */
package com.hy.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.hy.HyTestPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void aPageCallReachesItsPluginAndTheReplyGoesBackToThePage() {
        HyTestPage page = new HyTestPage("bridge", "https://m.host-one.example/page.html");

        page.call("network.getType", "cb_1", new JSONObject());

        // Replies reach the page as a javascript: URL that calls
        // WebViewJavascriptBridge._android2js only if the bridge object and that function both
        // exist, so a page without the bridge loaded ignores the reply.
        assertTrue(page.lastScript().startsWith("javascript:void function(){window.WebViewJavascriptBridge"
                + "&&WebViewJavascriptBridge._android2js&&WebViewJavascriptBridge._android2js('"));
        JSONObject reply = page.reply("cb_1");
        // The last injected script is the failure message, so a reply that cannot be found shows
        // what was sent instead.
        assertNotNull(page.lastScript(), reply);
        assertTrue(reply.getBooleanValue("ret"));
        assertNotNull(reply.getJSONObject("data").getString("networkType"));
    }

    @Test
    public void anUnknownHandlerIsAnsweredNotExist() {
        HyTestPage page = new HyTestPage("bridge", "https://m.host-one.example/page.html");

        page.call("nothing.here", "cb_2", new JSONObject());

        JSONObject reply = page.reply("cb_2");
        assertFalse(reply.getBooleanValue("ret"));
        assertEquals(-1, reply.getIntValue("errcode"));
        assertEquals("api: nothing.here not exist!", reply.getString("errmsg"));
    }

    @Test
    public void aPageOffTheAllowedHostsIsRefusedOtherThanTheAllowedHandlers() {
        HyTestPage page = new HyTestPage("bridge", "https://elsewhere.example/page.html");

        page.call("app.getDeviceInfo", "cb_3", new JSONObject());
        JSONObject refused = page.reply("cb_3");
        assertFalse(refused.getBooleanValue("ret"));
        assertEquals(-1, refused.getIntValue("errcode"));
        assertEquals("api: app.getDeviceInfo is prohibited!", refused.getString("errmsg"));

        page.call("network.getType", "cb_4", new JSONObject());
        assertTrue(page.reply("cb_4").getBooleanValue("ret"));
    }
}
