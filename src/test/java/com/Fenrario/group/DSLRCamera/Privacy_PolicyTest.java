/*
 * Tests the privacy-policy screen: its WebView loads the URL stored under "privacy", the back area
 * finishes the screen, and text handed in through the page's JavaScript interface lands in the
 * content view.
 */
package com.Fenrario.group.DSLRCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.reflect.Method;

import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.PREFPreference_Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Privacy_PolicyTest {

    @Test
    public void showsTheStoredPolicyUrlAndItsBackAreaCloses() {
        PREFPreference_Manager.putString("privacy", "http://localhost:8765/privacy.html");
        Privacy_Policy screen = Robolectric.buildActivity(Privacy_Policy.class).setup().get();
        WebView web = screen.findViewById(R.id.webView);
        assertEquals("http://localhost:8765/privacy.html", shadowOf(web).getLastLoadedUrl());
        screen.backLayout.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pageTextFromTheInjectedScriptFillsTheContentView() throws Exception {
        Privacy_Policy screen = Robolectric.buildActivity(Privacy_Policy.class).setup().get();
        // The interface object is fetched by the name it was registered under and called through
        // reflection. The annotation check matters because WebView exposes only
        // @JavascriptInterface methods to page scripts.
        Object page = shadowOf((WebView) screen.findViewById(R.id.webView)).getJavascriptInterface("INTERFACE");
        Method processContent = page.getClass().getMethod("processContent", String.class);
        assertTrue(processContent.isAnnotationPresent(JavascriptInterface.class));
        processContent.setAccessible(true);
        processContent.invoke(page, "Policy text");
        // Idling runs whatever the call posted to the main thread before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Policy text", ((TextView) screen.findViewById(R.id.contentView)).getText().toString());
    }
}
