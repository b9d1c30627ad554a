/*
 * Checks that TTAccountInit.init sets the host and scheme that the account API URLs are built
 * from. With false the URL is https on the given host, with true it is plain http, and the paths
 * are appended unchanged.
 */
package com.bytedance.sdk.account.api;

import static org.junit.Assert.assertEquals;

import com.ss.android.account.TTAccountInit;

import org.junit.Test;

public class BDAccountNetApiTest {
    @Test
    public void urlsAreHttpsOnTheConfiguredHostAndHttpInProjectMode() {
        TTAccountInit.init("passport.example.com", false);
        assertEquals("https://passport.example.com/passport/auth/one_login_by_ticket/", BDAccountNetApi.Account.getLoginByTicketPath());

        TTAccountInit.init("127.0.0.1:8080", true);
        assertEquals("http://127.0.0.1:8080/passport/auth/one_login_by_ticket/", BDAccountNetApi.Account.getLoginByTicketPath());
        assertEquals("http://127.0.0.1:8080/2/user/info/", BDAccountNetApi.Platform.getUserinfoUrl());
    }
}
