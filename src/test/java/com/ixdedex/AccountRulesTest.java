/*
 * Tests two helpers on their own: MethodInvoker's reflective call, through a small Target that
 * records which method ran, and HttpUtils.toHex on fixed bytes and a SHA-512 digest.
 */
package com.ixdedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixdedex.base.MethodInvoker;
import com.ixdedex.network.HttpUtils;

import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the account jobs rest on: the callback's method lookup and the login password's hash. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    /**
     * called records the last method run and the arguments it received.
     */
    public static class Target {
        public String called;
        public void callback(String file, String title) { called = file + "|" + title; }
        public void done() { called = "done"; }
        public void count(int n) { called = "int"; }
    }

    @Test public void methodInvokerMatchesArgumentsByRuntimeClass() throws Exception {
        Target target = new Target();
        new MethodInvoker(target, "callback", Arrays.asList("a.mp3", "A")).invoke();
        assertEquals("a.mp3|A", target.called);
        // A null argument list finds the method with no parameters.
        new MethodInvoker(target, "done", null).invoke();
        assertEquals("done", target.called);
        try {
            // Lookup uses each argument's runtime class, so a boxed Integer misses count(int) and
            // NoSuchMethodException is thrown.
            new MethodInvoker(target, "count", Arrays.asList(1)).invoke();
            fail("an Integer does not match an int parameter");
        } catch (NoSuchMethodException expected) {
        }
    }

    @Test public void toHexGivesUpperCaseSha512() throws Exception {
        // Each byte becomes two uppercase digits with leading zeros kept, so 0, 0xff and 10 give
        // 00FF0A.
        assertEquals("00FF0A", HttpUtils.toHex(new byte[] {0, (byte) 0xff, 10}));
        // A SHA-512 digest is 64 bytes, so the expected hex is 128 characters, from the UTF-8
        // bytes of abc.
        assertEquals("DDAF35A193617ABACC417349AE20413112E6FA4E89A97EA20A9EEEE64B55D39A"
                + "2192992A274FC1A836BA3C23A3FEEBBD454D4423643CE80E2A9AC94FA54CA49F",
                HttpUtils.toHex(MessageDigest.getInstance("SHA-512").digest("abc".getBytes("UTF-8"))));
    }
}
