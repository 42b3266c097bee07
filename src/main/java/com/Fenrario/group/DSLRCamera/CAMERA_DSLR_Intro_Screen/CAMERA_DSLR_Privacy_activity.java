package com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Intro_Screen;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADManageMethods;
import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADModuleManager;
import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.PREFPreference_Manager;
import com.Fenrario.group.DSLRCamera.R;


public class CAMERA_DSLR_Privacy_activity extends AppCompatActivity {
    public WebView webView;
    /**
     * The two icons behave as a radio-style pair: tapping one gives it the selected drawable and
     * gives the other the unselected drawable.
     */
    public ImageView optionOneImage, optionTwoImage;
    public TextView agreeButton,declineButton;

    @Override
    public void onBackPressed() {
        // The counter-based interstitial call decides whether an ad appears. finish runs only from
        // onAdComplete, so the screen stays open until the listener is called.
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
        setContentView(R.layout.camera_dslr_activity_privacy);

        // When offline, no banner request is made and the rlAdvertisement_ container is left as
        // laid out.
        if (ADManageMethods.isNetworkAvailable(this)) {
            ADModuleManager.loadBannerAd(this, R.id.rlAdvertisement_);
        }

        this.webView = findViewById(R.id.webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to a browser app.
        this.webView.setWebViewClient(new WebViewClient());
        this.webView.loadUrl(PREFPreference_Manager.getPrivacy());
        this.webView.getSettings().setJavaScriptEnabled(true);

        this.optionOneImage = findViewById(R.id.i1);
        this.optionTwoImage = findViewById(R.id.i2);
        TextView acceptText = findViewById(R.id.text_);
        String terms = "Terms Of Services";
        SpannableString underlinedTerms = new SpannableString(terms);
        // The underline covers the whole phrase, from index 0 to its length of 17 characters, with
        // 0 passed as the span flags.
        underlinedTerms.setSpan(new UnderlineSpan(), 0, underlinedTerms.length(), 0);
        acceptText.setText(TextUtils.concat("I accept the ", underlinedTerms));

        this.optionOneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CAMERA_DSLR_Privacy_activity.this.optionOneImage.setImageResource(R.drawable.camera_dslr_right_select);
                CAMERA_DSLR_Privacy_activity.this.optionTwoImage.setImageResource(R.drawable.camera_dslr_right_unselect);
            }
        });

        this.optionTwoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CAMERA_DSLR_Privacy_activity.this.optionTwoImage.setImageResource(R.drawable.camera_dslr_right_select);
                CAMERA_DSLR_Privacy_activity.this.optionOneImage.setImageResource(R.drawable.camera_dslr_right_unselect);
            }
        });

        agreeButton = findViewById(R.id.agree_btn1);
        declineButton = findViewById(R.id.decline);

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agree gets white text and the ad4 background, and decline gets black text and
                // the grey background. The decline handler applies the mirror image, so the last
                // tapped button always looks active.
                agreeButton.setTextColor(getResources().getColor(R.color.white));
                agreeButton.setBackgroundResource(R.drawable.camera_dslr_vidply_bg_ad4);

                declineButton.setTextColor(getResources().getColor(R.color.black));
                declineButton.setBackgroundResource(R.drawable.camera_dslr_vidply_bg_ad_gry);

                // Navigation waits for the interval-based interstitial's onAdComplete. The finish
                // that follows removes this screen from the back stack, so pressing back on the
                // permission screen does not return here.
                ADModuleManager.showInterstitialByInterval(CAMERA_DSLR_Privacy_activity.this, new ADModuleManager.AdCompleteListener() {
                    @Override
                    public void onAdComplete() {
                        startActivity(new Intent(CAMERA_DSLR_Privacy_activity.this, CAMERA_DSLR_PermissionActivity.class));
                        finish();
                    }
                });
            }
        });

        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeButton.setTextColor(getResources().getColor(R.color.black));
                agreeButton.setBackgroundResource(R.drawable.camera_dslr_vidply_bg_ad_gry);

                declineButton.setTextColor(getResources().getColor(R.color.white));
                declineButton.setBackgroundResource(R.drawable.camera_dslr_vidply_bg_ad4);

                ADModuleManager.showInterstitialByInterval(CAMERA_DSLR_Privacy_activity.this, new ADModuleManager.AdCompleteListener() {
                    @Override
                    public void onAdComplete() {
                        // Unlike agree, no finish follows here, so this screen stays beneath the
                        // permission screen and pressing back returns to it.
                        startActivity(new Intent(CAMERA_DSLR_Privacy_activity.this, CAMERA_DSLR_PermissionActivity.class));
                    }
                });
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is examined. Any other code reaches only the superclass call.
        if (requestCode == 1) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            } else if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
            } else {
            }
        }
    }

}
