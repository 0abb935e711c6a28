/*
 * Checks that ParamSigner.sign gives the same result for the same parameters and token, and a
 * different one when either the token or the parameter string changes.
 */
package com.zyt.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParamSignerTest {

    @Test
    public void sameInputSameKeyAndTokenChangesKey() {
        String params = "actId=4&deviceId=d1&channel=official";
        String key = ParamSigner.sign(params, "token-a");
        assertEquals(key, ParamSigner.sign(params, "token-a"));
        assertNotEquals(key, ParamSigner.sign(params, "token-b"));
        assertNotEquals(key, ParamSigner.sign(params + "&x=1", "token-a"));
    }
}
