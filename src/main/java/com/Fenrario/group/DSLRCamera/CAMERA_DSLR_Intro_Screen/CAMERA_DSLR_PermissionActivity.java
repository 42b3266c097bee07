/*
 * Intro screen that asks for write-storage, read-storage and camera permissions and then moves on
 * to the language picker. Tapping either option row requests any missing permissions and
 * highlights that row while greying the other. The continue button restyles itself, shows two
 * interstitials one after the other, requests permissions again if they are still missing, opens
 * the language screen and finishes. On create, an interstitial and a native ad are preloaded when
 * online, for use by the later show calls. Request code 1 ties the request to
 * onRequestPermissionsResult.
 */
package com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Intro_Screen;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADManageMethods;
import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADModuleManager;
import com.Fenrario.group.DSLRCamera.R;

public class CAMERA_DSLR_PermissionActivity extends AppCompatActivity {
    public TextView permissionButton;
    public ImageView option1Image, option2Image;
    public RelativeLayout option1Layout, option2Layout;

    public final void requestPermissionsIfNeeded() {
        // No request is made on versions up to and including LOLLIPOP. On newer ones, a request is
        // made only when at least one of the three permissions is missing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && !hasAllPermissions()) {
            requestAllPermissions();
        }
    }

    /**
     * Returns true only when all three are granted; a single denied permission makes it false,
     * which triggers a request for all three.
     */
    public final boolean hasAllPermissions()
    {
        int writeStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return writeStatus == PackageManager.PERMISSION_GRANTED
                && readStatus == PackageManager.PERMISSION_GRANTED
                && cameraStatus == PackageManager.PERMISSION_GRANTED;
    }

    public final void requestAllPermissions()
    {
        // The array order fixes the grantResults order in the callback: write at index 0, read at
        // 1, camera at 2. Code 1 is the value matched there.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
    }

    @Override
    public void onBackPressed() {
        ADModuleManager.showInterstitialByCounter(this, new ADModuleManager.AdCompleteListener() {
            @Override
            public void onAdComplete() {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_dslr_activity_permission);

        if (ADManageMethods.isNetworkAvailable(this)) {
            // Both ads are preloaded only when a network is reported available; the later
            // showInterstitial calls still deliver navigation through their listeners.
            ADModuleManager.loadInterstitial();
            ADModuleManager.loadNativeAd(this);
        }



        option1Image = findViewById(R.id.i1);
        option2Image = findViewById(R.id.i2);
        option1Layout = findViewById(R.id.btn1);
        option2Layout = findViewById(R.id.btn2);
        permissionButton = findViewById(R.id.permiison_btn1);

        // The permission request is asynchronous, so the highlight below changes at once while the
        // system dialog is still open.
        option1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermissionsIfNeeded();
                option1Image.setImageResource(R.drawable.camera_dslr_fill);
                option2Image.setImageResource(R.drawable.camera_dslr_unfill);
                option1Layout.setBackgroundResource(R.drawable.camera_dslr_border_);
                option2Layout.setBackgroundResource(R.drawable.camera_dslr_vidply_bg_ad_gry);

            }
        });

        option2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermissionsIfNeeded();
                option1Image.setImageResource(R.drawable.camera_dslr_unfill);
                option2Image.setImageResource(R.drawable.camera_dslr_fill);
                option1Layout.setBackgroundResource(R.drawable.camera_dslr_vidply_bg_ad_gry);
                option2Layout.setBackgroundResource(R.drawable.camera_dslr_border_);
            }
        });

        permissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button restyles before the first ad shows, so the pressed look is visible
                // behind it.
                permissionButton.setTextColor(getResources().getColor(R.color.white));
                permissionButton.setBackgroundResource(R.drawable.camera_dslr_vidply_bg_ad4);
                // The second interstitial is requested only after the first completes, and
                // navigation waits for the second's callback.
                ADModuleManager.showInterstitial(CAMERA_DSLR_PermissionActivity.this, new ADModuleManager.AdCompleteListener() {
                    @Override
                    public void onAdComplete() {
                        ADModuleManager.showInterstitial(CAMERA_DSLR_PermissionActivity.this, new ADModuleManager.AdCompleteListener() {
                            @Override
                            public void onAdComplete() {
                                // The request returns at once without waiting for the user's
                                // answer, so the language screen starts right away.
                                requestPermissionsIfNeeded();
                                startActivity(new Intent(CAMERA_DSLR_PermissionActivity.this, CAMERA_DSLR_Language_activity.class));
                                finish();
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Indexes follow the requested array, so 0 is write-storage and 1 is read-storage;
                // camera at index 2 is not read here.
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED && grantResults[1]
                        == PackageManager.PERMISSION_GRANTED) {
                }
                break;
            default:
                break;
        }
    }

}
