package com.solnetro.littlecar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.solnetro.littlecar.AppTestBase;

import org.junit.Test;

/** FastLoginActivity: SMS code and login. */
public class LoginJobsTest extends AppTestBase {

    @Test
    public void smsLoginStoresTheSessionAndOpensMain() throws Exception {
        String phone = login();
        assertEquals(phone, pref("moblie"));
        assertFalse(pref("token").isEmpty());
        assertEquals("true", pref("first_login"));
    }
}
