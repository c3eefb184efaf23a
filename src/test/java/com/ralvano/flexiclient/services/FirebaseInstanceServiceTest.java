/*
 * Creates FirebaseInstanceService with Robolectric and checks that onNewToken logs the token as
 * the message of an entry tagged "Refreshed token:".
 */
package com.ralvano.flexiclient.services;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseInstanceServiceTest {
    @Test
    public void newTokenIsLogged() {
        FirebaseInstanceService service = Robolectric.buildService(FirebaseInstanceService.class).create().get();
        service.onNewToken("token-42");
        assertEquals("token-42", ShadowLog.getLogsForTag("Refreshed token:").get(0).msg);
    }
}
