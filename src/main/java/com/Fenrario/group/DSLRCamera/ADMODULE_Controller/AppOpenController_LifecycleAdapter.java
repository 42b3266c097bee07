/*
 * Routes lifecycle events to AppOpenController: only ON_START reaches onStart, and calls made for
 * ON_ANY return at once.
 */
package com.Fenrario.group.DSLRCamera.ADMODULE_Controller;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenController_LifecycleAdapter implements GeneratedAdapter {
    public final AppOpenController mReceiver;

    public AppOpenController_LifecycleAdapter(AppOpenController receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, 
                    Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // Without a logger every ON_START is delivered; with one, approveCall decides whether
        // onStart runs for this dispatch.
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                mReceiver.onStart();
            }
            return;
        }
    }
}
