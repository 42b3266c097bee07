/*
 * Holds static fields that screens share. It extends Activity but defines no lifecycle methods or
 * instance state.
 */
package com.Fenrario.group.DSLRCamera.CAMERA_DSLR_View;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;

public class Glob extends Activity {
    public static File shareFile;
    public static int selectedIndex;
    public static Bitmap capturedBitmap;
    public static String shareImage;

}
