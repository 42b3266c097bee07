/*
 * Launches SplashActivity under Robolectric the way the app starts, after first setting up the
 * androidx-startup provider. It waits for the config and custom list, or for a retry dialog, then
 * advances 5 s. It then prints the base URL, stored counters, latest toast and the visible texts
 * of the screen and of any retry dialog. The wait pumps the main looper in 10 ms steps for about
 * 10 s at most and never fails, so the printout shows whatever state was reached.
 */
package com.Fenrario.group.DSLRCamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADManageMethods;
import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.PREFPreference_Manager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, its host, and prints what the screen shows (README, "Start the
 * app"). Not a test: surefire runs it only when asked for by name, with the config server up.
 */
@RunWith(RobolectricTestRunner.class) // the runner creates MyAppControl from the manifest
public class StartExample {

    @Test
    public void start() throws Exception {
        // the host's part Robolectric leaves out: the manifest's androidx-startup provider
        Robolectric.setupContentProvider(InitializationProvider.class, "com.Fenrario.group.DSLRCamera.androidx-startup");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // the fetches call back on the main looper; wait for the config and custom list, or a dialog
        for (int i = 0; i < 1000 && !(splash.isConfigLoaded && !ADManageMethods.moreApps.isEmpty()) && retry() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // Start appears after 5 s

        System.out.println("base URL from the native library: " + SplashActivity.baseUrl);
        // These values are read after the wait whether or not loading succeeded, so a failed run
        // prints false with whatever counters are stored.
        System.out.println("config stored: " + splash.isConfigLoaded + " (AdCount " + PREFPreference_Manager.getAdCount()
                + ", " + ADManageMethods.moreApps.size() + " custom apps); toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("screen:");
        print(splash.getWindow().getDecorView());
        // retry() is called here and again on the next line, each time re-reading the latest
        // showing dialog.
        if (retry() != null) {
            System.out.println("dialog:");
            print(retry().getWindow().getDecorView());
        }
    }

    static Dialog retry() {
        // Looks at any Dialog, not only AlertDialog, and treats it as the retry dialog only while
        // it is showing and holds btappOk.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.btappOk) != null ? d : null;
    }

    static void print(View v) {
        // A hidden view ends the walk for its whole subtree. For example, a GONE loading view
        // prints nothing, not even its visible children.
        if (v.getVisibility() != View.VISIBLE) return;
        // Buttons are TextViews, so they print their label; other views print only a content
        // description, in brackets.
        if (v instanceof TextView) System.out.println("  " + ((TextView) v).getText());
        else if (v.getContentDescription() != null) System.out.println("  [" + v.getContentDescription() + "]");
        // Children are printed depth-first in layout order, all with the same two-space indent.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
