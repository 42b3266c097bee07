/*
 * Lets the user tap one of five language rows and then continue to the gallery screen. Row i pairs
 * layout i with check icon i. Each tap first resets all five rows to grey and unfilled, then marks
 * only the tapped row, so at most one row appears selected. The selection lives only in the
 * drawables and is not read when continuing. Continue and back both wait for an interstitial's
 * completion callback before navigating or finishing.
 */
package com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Intro_Screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADManageMethods;
import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADModuleManager;
import com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Activity.CAMERA_DSLR_Activity_CameraGallery;
import com.Fenrario.group.DSLRCamera.R;

public class CAMERA_DSLR_Language_activity extends AppCompatActivity {

    /**
     * langCheckN is the tick icon inside langLayoutN; the click handlers rely on that pairing.
     */
    public ImageView langCheck1, langCheck2, langCheck3, langCheck4, langCheck5;


    public RelativeLayout langLayout1, langLayout2, langLayout3, langLayout4, langLayout5;


    /**
     * Clears every tick so the caller can fill exactly one afterward.
     */
    public final void resetIcons() {
        langCheck1.setImageResource(R.drawable.camera_dslr_unfill);
        langCheck2.setImageResource(R.drawable.camera_dslr_unfill);
        langCheck3.setImageResource(R.drawable.camera_dslr_unfill);
        langCheck4.setImageResource(R.drawable.camera_dslr_unfill);
        langCheck5.setImageResource(R.drawable.camera_dslr_unfill);
    }

    /**
     * Returns every row to the grey background before one row is given the border.
     */
    public final void resetBackgrounds() {
        langLayout1.setBackgroundResource(R.drawable.camera_dslr_vidply_bg_ad_gry);
        langLayout2.setBackgroundResource(R.drawable.camera_dslr_vidply_bg_ad_gry);
        langLayout3.setBackgroundResource(R.drawable.camera_dslr_vidply_bg_ad_gry);
        langLayout4.setBackgroundResource(R.drawable.camera_dslr_vidply_bg_ad_gry);
        langLayout5.setBackgroundResource(R.drawable.camera_dslr_vidply_bg_ad_gry);
    }

    @Override
    public void onBackPressed() {
        // The screen stays open until the counter-based interstitial reports completion.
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
        setContentView(R.layout.camera_dslr_activity_language);

        // A banner is requested only when a network is reported available; offline, the ad
        // container is left as the layout defines it.
        if (ADManageMethods.isNetworkAvailable(this)) {
            ADModuleManager.loadBannerAd(this, R.id.rlAdvertisement_);
        }

        // These lookups follow setContentView; earlier, they would all return null.
        langLayout1 = findViewById(R.id.r1);
        langLayout2 = findViewById(R.id.r2);
        langLayout3 = findViewById(R.id.r3);
        langLayout4 = findViewById(R.id.r4);
        langLayout5 = findViewById(R.id.r5);
        langCheck1 = findViewById(R.id.ll1);
        langCheck2 = findViewById(R.id.ll2);
        langCheck3 = findViewById(R.id.ll3);
        langCheck4 = findViewById(R.id.ll4);
        langCheck5 = findViewById(R.id.ll5);


        // Each row handler resets first and marks itself after, and swapping that order would wipe
        // the new mark. For example, tapping row 3 after row 1 turns row 1 grey and unfilled, then
        // gives row 3 the border and the filled tick.
        langLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetIcons();
                resetBackgrounds();
                langLayout1.setBackgroundResource(R.drawable.camera_dslr_border_);
                langCheck1.setImageResource(R.drawable.camera_dslr_fill);
            }
        });
        langLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetIcons();
                resetBackgrounds();
                langLayout2.setBackgroundResource(R.drawable.camera_dslr_border_);
                langCheck2.setImageResource(R.drawable.camera_dslr_fill);
            }
        });
        langLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetIcons();
                resetBackgrounds();
                langLayout3.setBackgroundResource(R.drawable.camera_dslr_border_);
                langCheck3.setImageResource(R.drawable.camera_dslr_fill);
            }
        });
        langLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetIcons();
                resetBackgrounds();
                langLayout4.setBackgroundResource(R.drawable.camera_dslr_border_);
                langCheck4.setImageResource(R.drawable.camera_dslr_fill);
            }
        });
        langLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetIcons();
                resetBackgrounds();
                langLayout5.setBackgroundResource(R.drawable.camera_dslr_border_);
                langCheck5.setImageResource(R.drawable.camera_dslr_fill);
            }
        });

        // Continue works even when no row was tapped, because no selection state is checked.
        findViewById(R.id.continur_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ADModuleManager.showInterstitial(CAMERA_DSLR_Language_activity.this, new ADModuleManager.AdCompleteListener() {
                    @Override
                    public void onAdComplete() {
                        startActivity(new Intent(CAMERA_DSLR_Language_activity.this, CAMERA_DSLR_Activity_CameraGallery.class));
                        // Finishing removes this screen from the back stack, so back from the
                        // gallery does not return here.
                        finish();
                    }
                });
            }
        });
    }
}
