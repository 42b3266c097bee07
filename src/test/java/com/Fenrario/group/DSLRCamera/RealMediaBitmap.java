/*
 * Shadow for MediaStore.Images.Media whose getBitmap forwards to the framework method itself, so a
 * URI's real bytes are decoded.
 */
package com.Fenrario.group.DSLRCamera;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Robolectric's own shadow answers MediaStore.Images.Media.getBitmap with a blank 100x100 bitmap;
 * this one (robolectric.properties) runs the framework's real decode of what the resolver opens.
 */
@Implements(MediaStore.Images.Media.class)
public class RealMediaBitmap {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) {
        return reflector(Real.class).getBitmap(cr, url);
    }

    @ForType(MediaStore.Images.Media.class)
    interface Real {
        @Static
        @Direct
        Bitmap getBitmap(ContentResolver cr, Uri url);
    }
}
