/*
 * Sends real requests through RequestManager's Volley queue to a stub server started for each
 * test, and the responses land in this listener. One test shows that a request built from an
 * absolute URL on another host is still answered by the stub. The other checks the composition
 * search reply for the s3 filter.
 */
package com.jalrevex.math.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.jalrevex.math.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest implements ResponseListener {

    private StubServer server;
    /**
     * Holds the response or the VolleyError. JUnit makes a fresh instance for each test, so it
     * starts out null every time.
     */
    private Object answer;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        RequestManager.setServer(server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Override
    public void onResponse(Object response) {
        answer = response;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        answer = error;
    }

    private Object send(Request<?> request) throws InterruptedException {
        RequestManager.getInstance().getRequestQueue().add(request);
        // Polls up to 100 times at 50 ms, about five seconds, and idles the main looper on each
        // pass so Volley's main-thread delivery reaches this listener.
        for (int i = 0; i < 100 && answer == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer;
    }

    @Test
    public void absoluteUrlGoesToTheServerSetting() throws Exception {
        Object page = send(RequestManager.getInstance().createRequest("http://www.studyhelper.example/client/topic", this));
        assertTrue(String.valueOf(page), page instanceof String && ((String) page).contains("春天作文专题"));
    }

    @Test
    public void compositionSearchFiltersAndPages() throws Exception {
        JSONObject json = (JSONObject) send(RequestManager.getInstance().searchComposition("", "", "s3", "", 1, 1, this));
        // The stub's reply reports a Count of 2 for this search; only the first item of Data is
        // checked.
        assertEquals(2, json.getInt("Count"));
        assertEquals("家乡的春天", json.getJSONArray("Data").getJSONObject(0).getString("title"));
    }
}
