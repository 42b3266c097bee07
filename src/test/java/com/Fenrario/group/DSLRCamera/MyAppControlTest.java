/*
 * Checks that the manifest's application is MyAppControl, reachable through its static getters.
 * Preference getters return their defaults before anything is stored, then the values just
 * written.
 */
package com.Fenrario.group.DSLRCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.PREFPreference_Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyAppControlTest {

    @Test
    public void applicationFromManifestOpensPreferencesWithDefaultsThenStoredValues() {
        MyAppControl app = (MyAppControl) RuntimeEnvironment.getApplication();
        assertSame(app, MyAppControl.getInstance());
        assertSame(app, MyAppControl.getContext());

        // These are the defaults returned while no value has been stored under the key.
        assertEquals(3, PREFPreference_Manager.getAdCount());
        assertEquals(1, PREFPreference_Manager.getIsAdShow());
        assertEquals("#4285f4", PREFPreference_Manager.getNativeButtonColor());
        assertEquals("", PREFPreference_Manager.getPrivacy());

        PREFPreference_Manager.putInt("AdCount", 5);
        PREFPreference_Manager.putString("privacy", "http://localhost/policy.html");
        assertEquals(5, PREFPreference_Manager.getAdCount());
        assertEquals("http://localhost/policy.html", PREFPreference_Manager.getPrivacy());
    }
}
