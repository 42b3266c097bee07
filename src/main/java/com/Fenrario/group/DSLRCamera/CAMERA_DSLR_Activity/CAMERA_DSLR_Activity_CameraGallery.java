/*
 * Home screen that gets a picture from a camera app or from an image picker, stores it in the
 * static bitmap field, and then opens the crop screen, which reads that field. onCreate asks for
 * permissions and wires buttons for capture, gallery pick, the saved-creations list and the store
 * page. It also starts an endless pulse on the rate button, which onDestroy cancels. Both pickers
 * use startActivityForResult and are told apart in onActivityResult by request code. The back key
 * and the creations button go through ad calls, and the finish or navigation happens only in their
 * completion callbacks.
 */
package com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADManageMethods;
import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADModuleManager;
import com.Fenrario.group.DSLRCamera.R;

import java.io.File;
import java.io.IOException;

public class CAMERA_DSLR_Activity_CameraGallery extends Activity {
    public ImageView cameraButton,galleryButton,rateButton,creationButton;

    private static final int CAMERA_REQUEST = 100;
    private static final int GALLERY_REQUEST = 101;
    /**
     * Static so the crop screen can read it after startActivity, since no extra is passed. Each
     * successful camera or gallery result overwrites it.
     */
    public static Bitmap bitmap;
    public Uri imageUri;
    public ObjectAnimator pulse;
    /**
     * Only on API levels above LOLLIPOP (21), and only when checkPermission reports a missing
     * grant. On 21 and lower nothing is requested here.
     */
    public final void reqPermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (!checkPermission()) {
                requestAppPermissions();
            }
        }
    }

    /**
     * True only when both read-storage and camera permissions are granted; one missing grant makes
     * it false.
     */
    public final boolean checkPermission() {
        int readStatus = ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE);
        int cameraStatus = ContextCompat.checkSelfPermission(this, CAMERA);
        return readStatus == PackageManager.PERMISSION_GRANTED && cameraStatus == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request code 1 is what onRequestPermissionsResult switches on. Results come back in this
     * array's order: index 0 is write-storage and index 1 is camera.
     */
    public final void requestAppPermissions() {
        ActivityCompat.requestPermissions(CAMERA_DSLR_Activity_CameraGallery.this, new String[]{WRITE_EXTERNAL_STORAGE, CAMERA}, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A capture intent started without an output Uri returns a small thumbnail Bitmap in the
        // "data" extra, so the picture cropped here is that thumbnail.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            bitmap = (Bitmap) data.getExtras().get("data");
            // Width and height are joined with no separator, so a 160x120 thumbnail logs as
            // "160120".
            Log.d("#newbmp", bitmap.getWidth() + "" + bitmap.getHeight());
            startActivity(new Intent(CAMERA_DSLR_Activity_CameraGallery.this, CAMERA_DSLR_Activity_CropImage.class));
        }
        if (requestCode == GALLERY_REQUEST && resultCode == RESULT_OK) {
            // The gallery result carries a content Uri; nothing happens when none is returned or
            // it cannot be read.
            if (data.getData() != null) {
                imageUri = data.getData();
                try {
                    // Decodes the picked image at full resolution through the content resolver. On
                    // IOException the trace is printed and the crop screen is not opened.
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                    startActivity(new Intent(CAMERA_DSLR_Activity_CameraGallery.this, CAMERA_DSLR_Activity_CropImage.class));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onBackPressed() {
        // finish only runs inside the completion callback, so leaving waits until ADModuleManager
        // reports the ad as done.
        ADModuleManager.showInterstitialByCounter(this, new ADModuleManager.AdCompleteListener() {
            @Override
            public void onAdComplete() {
                finish();
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_dslr_activity_camera_gallery);

        if (ADManageMethods.isNetworkAvailable(CAMERA_DSLR_Activity_CameraGallery.this)) {
            ADModuleManager.loadBannerAd(CAMERA_DSLR_Activity_CameraGallery.this,R.id.rlAdvertisement_);
        }
        // The permission dialog is asynchronous, so the buttons wired below work before the user
        // answers it.
        reqPermission();
        File tempFile;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            tempFile = new File(getFilesDir(), "temp_photo.jpg");
        }
        findViewById(R.id.prii).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://app-studio.example/"));
                startActivity(intent);
            }
        });
        cameraButton = findViewById(R.id.cam);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The result arrives in onActivityResult under CAMERA_REQUEST.
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, CAMERA_REQUEST);
            }
        });
        galleryButton = findViewById(R.id.gallery);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent,GALLERY_REQUEST);
            }
        });
        creationButton=findViewById(R.id.creation);
        creationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MyCreation is started only from the callback, after the interval ad has
                // completed.
                ADModuleManager.showInterstitialByInterval(CAMERA_DSLR_Activity_CameraGallery.this, new ADModuleManager.AdCompleteListener() {
                    @Override
                    public void onAdComplete() {
                        Intent intent = new Intent(CAMERA_DSLR_Activity_CameraGallery.this, CAMERA_DSLR_Activity_MyCreation.class);
                        startActivity(intent);
                    }
                });
            }
        });
        rateButton = findViewById(R.id.rate);
        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Try Launch the Market with the App's Page
                Uri uri = Uri.parse("market://details?id=" + view.getContext().getPackageName());
                Intent linkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store page out of the back stack. MULTIPLE_TASK together
                // with NEW_DOCUMENT opens it as a separate task.
                linkToMarket.addFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                // If no installed app handles the market: scheme, startActivity throws
                // ActivityNotFoundException and the web fallback below is used.
                try {
                    startActivity(linkToMarket);
                } catch (ActivityNotFoundException e) {
                    // Market (Google play) app seems not installed, let's try to open a WebBrowser
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + view.getContext().getPackageName())));
                }
            }
        });
        // Pulse the rate button in and out
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.200f);

        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.200f);

        // Both scale properties animate together on the rate button, from its current scale of 1.0
        // up to 1.2.
        pulse = ObjectAnimator.ofPropertyValuesHolder(rateButton, scaleX, scaleY);

        // Grows to 1.2x in 310 ms, then REVERSE shrinks it back, so one full pulse takes 620 ms
        // and repeats until onDestroy cancels it.
        pulse.setDuration(310);
        pulse.setRepeatCount(ObjectAnimator.INFINITE);
        pulse.setRepeatMode(ObjectAnimator.REVERSE);
        pulse.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An INFINITE animator never ends on its own, so it is stopped here when the activity goes
        // away.
        pulse.cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // "Permission Granted." is shown only when the first two results, write-storage
                // and camera, are both granted. An empty result array takes the denied branch.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission Granted.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Permission Denied.", Toast.LENGTH_SHORT).show();

                }
                break;
        }
    }
}
