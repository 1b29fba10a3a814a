/*
 * First checks that a MESSAGING_EVENT intent restricted to this package resolves to
 * MessagingService. It then builds the service and feeds it a data message and a new-token intent
 * through handleIntent, which dispatches them. The checks are made on ShadowLog: one entry under
 * tag "onMessageReceived", and a line with the new token.
 */
package com.garvira.vpn.proxy.master.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.garvira.commonlibrary.AppContext;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** J23: Firebase finds the app's messaging service, which takes a push message and a new token. */
@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    @Test
    public void pushMessageAndNewTokenReachTheService() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // Sets up Firebase before the service is created, since the service's creation relies on
        // it being initialised.
        Robolectric.setupContentProvider(FirebaseInitProvider.class); // the manifest's, which a device starts with the app
        // Restricted to the app's own package, so only services declared in its manifest are
        // found.
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        assertEquals(MessagingService.class.getName(), found.get(0).serviceInfo.name);

        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        // A data message carrying a message id and one custom extra, which handleIntent routes to
        // onMessageReceived.
        service.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("google.message_id", "m1").putExtra("offer", "50%"));
        // The token intent is routed to onNewToken, which logs "onNewToken === t1".
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t1"));

        // Exactly one entry shows the message was handled once.
        assertEquals(1, ShadowLog.getLogsForTag("onMessageReceived").size());
        boolean tokenLogged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            tokenLogged |= item.msg.equals("onNewToken === t1");
        }
        assertTrue(tokenLogged);
    }
}
