/*
 * Crop step between picking and editing. It shows the static bitmap left by the camera/gallery
 * screen in a CropImageView. On Apply, it stores the cropped result in Glob.capturedBitmap, then
 * opens the edit screen and finishes once the interval ad completes. The on-screen back button
 * starts a fresh camera/gallery screen and finishes. The system back key only finishes, after the
 * counter ad.
 */
package com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADManageMethods;
import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADModuleManager;
import com.Fenrario.group.DSLRCamera.CAMERA_DSLR_View.Glob;
import com.Fenrario.group.DSLRCamera.R;
import com.edmodo.cropper.CropImageView;

public class CAMERA_DSLR_Activity_CropImage extends Activity {
    public ImageView backButton;

    public CropImageView cropImageView;

    public void onBackPressed() {
        ADModuleManager.showInterstitialByCounter(this, new ADModuleManager.AdCompleteListener() {
            @Override
            public void onAdComplete() {
                finish();
            }
        });
    }


   @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_dslr_activity_cropimage);
        // Fullscreen hides the status bar, and KEEP_SCREEN_ON stops the display from sleeping
        // while cropping.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (ADManageMethods.isNetworkAvailable(CAMERA_DSLR_Activity_CropImage.this)) {
            ADModuleManager.loadBannerAd(CAMERA_DSLR_Activity_CropImage.this,R.id.rlAdvertisement_);
        }
        cropImageView = findViewById(R.id.CropImageView);
        // Relies on the camera/gallery screen having set its static bitmap before starting this
        // activity.
        cropImageView.setImageBitmap(CAMERA_DSLR_Activity_CameraGallery.bitmap);
        backButton = findViewById(R.id.btnback);
        findViewById(R.id.btnApply).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The crop is taken at tap time, before the ad is shown, so any delay from the ad
                // cannot change what is passed on.
                Glob.capturedBitmap = cropImageView.getCroppedImage();
                ADModuleManager.showInterstitialByInterval(CAMERA_DSLR_Activity_CropImage.this, new ADModuleManager.AdCompleteListener() {
                    @Override
                    public void onAdComplete() {
                        // Finishing right after starting the edit screen takes the crop screen out
                        // of the back stack.
                        CAMERA_DSLR_Activity_CropImage.this.startActivity(new Intent(CAMERA_DSLR_Activity_CropImage.this.getApplicationContext(), CAMERA_DSLR_Activity_EditImage.class));
                        CAMERA_DSLR_Activity_CropImage.this.finish();
                    }
                });
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CAMERA_DSLR_Activity_CropImage.this.startActivity(new Intent(CAMERA_DSLR_Activity_CropImage.this.getApplicationContext(), CAMERA_DSLR_Activity_CameraGallery.class));
                CAMERA_DSLR_Activity_CropImage.this.finish();
            }
        });
    }
}
