/*
 * Runs the token chain against a local SdkServer. A login posted to /oauth2/authorize returns an
 * authorization code, getAccessToken trades that code once for a token, and getOrderId spends the
 * token on a purchase serial.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calribex.utils.UxmwHttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import example.sdkhost.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class UxmwLoginUtilsTest {

    @Test
    public void accessTokenAndPurchaseSerialComeFromTheServer() throws Exception {
        SdkServer server = new SdkServer();
        // These URL fields are static, so they point every later caller in the JVM at this server.
        UxmwLoginUtils.accessTokenUrl = server.url("/v2/oauth2/access_token");
        UxmwLoginUtils.purchasesUrl = server.url("/v2/purchases");
        Map<String, String> login = new HashMap<>();
        login.put("data", "{\"uid\":\"u1\",\"sessionID\":\"s1\"}");
        String code = new JSONObject(UxmwHttpUtils.httpPost(server.url("/oauth2/authorize"), login)).getString("authorization_code");

        Map<String, String> grant = new HashMap<>();
        grant.put("code", code);
        String answer = UxmwLoginUtils.getAccessToken(UxmwLoginUtils.accessTokenUrl, grant);
        String token = new JSONObject(answer).getString("access_token");
        // The server removes a code on its first use, so the second trade gets the invalid_grant
        // JSON back as the answer text.
        assertEquals("{\"error\":\"invalid_grant\"}", UxmwLoginUtils.getAccessToken(UxmwLoginUtils.accessTokenUrl, grant));

        Map<String, String> purchase = new HashMap<>();
        purchase.put("access_token", token);
        purchase.put("amount", "6");
        // A new server starts counting serials at zero, so the first purchase returns S1.
        assertEquals("S1", UxmwLoginUtils.getOrderId(purchase));
        purchase.put("access_token", "unknown");
        // An invalid_token answer gives null, not the error text.
        assertNull(UxmwLoginUtils.getOrderId(purchase));

        server.stop();
        // Once the server is stopped, both calls give null.
        assertNull(UxmwLoginUtils.getAccessToken(UxmwLoginUtils.accessTokenUrl, grant));
        assertNull(UxmwLoginUtils.getOrderId(purchase));
    }
}
