/*
 * Shows the image that was just shared and lets the user send it on, go home, or rate the app. On
 * create, the layout is set, a banner is loaded when online, and initViews binds every button to
 * this activity as the one click listener and loads Glob.shareImage with Glide. Each click first
 * builds an image send intent from Glob.shareFile, then the view id picks a target app, the system
 * chooser, the gallery screen, or the rate dialog. Both Glob fields must be set before this screen
 * opens. The system back key shows the rate dialog and also requests a counter-based interstitial
 * whose completion finishes the screen.
 */
package com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADManageMethods;
import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADModuleManager;
import com.Fenrario.group.DSLRCamera.CAMERA_DSLR_View.Glob;
import com.Fenrario.group.DSLRCamera.R;
import com.bumptech.glide.Glide;
import com.varunest.sparkbutton.SparkButton;

public class CAMERA_DSLR_Activity_ShareImage extends AppCompatActivity implements View.OnClickListener {


    public ImageView showImage;
    public ImageView homeButton, backButton, facebookButton, whatsappButton, instagramButton, shareMoreButton, twitterButton;

    /**
     * Yields false when there is no active network (a null NetworkInfo), and true only when the
     * active one is connected or connecting.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null
                && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Offline, only a toast is shown. Online, it tries the market: scheme first and, if no
     * activity handles it, opens the web store page for the same package id.
     */
    public static void rateApp(Activity activity) {
        if (isNetworkAvailable(activity)) {
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_DOCUMENT with MULTIPLE_TASK makes the store open in its own task instead of
            // stacking on top of this screen.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                activity.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            }
        } else {
            Toast.makeText(activity, "No Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Glide loads asynchronously, so the view fills in after this returns; whatever
     * Glob.shareImage holds at call time is what gets loaded.
     */
    public void loadImage() {
        showImage = findViewById(R.id.iv_Show_Image);
        Glide.with(this).load(Glob.shareImage).into(showImage);
    }

    /**
     * Must run after setContentView, because before that every findViewById here returns null and
     * the setOnClickListener calls would throw.
     */
    public final void initViews() {

        homeButton = findViewById(R.id.iv_Home);
        backButton = findViewById(R.id.iv_Back);
        homeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        instagramButton = findViewById(R.id.iv_instagram);
        instagramButton.setOnClickListener(this);
        twitterButton = findViewById(R.id.iv_Hike);
        twitterButton.setOnClickListener(this);
        whatsappButton = findViewById(R.id.iv_whatsapp);
        whatsappButton.setOnClickListener(this);
        facebookButton = findViewById(R.id.iv_facebook);
        facebookButton.setOnClickListener(this);
        shareMoreButton = findViewById(R.id.iv_Share_More);
        shareMoreButton.setOnClickListener(this);

        TextView savePath = findViewById(R.id.savePath);

        // Loading is done last, once the layout has been bound.
        loadImage();
    }


    /**
     * The first run comes 500 ms after the dialog is built. The runnable then reposts itself every
     * 2000 ms while the dialog shows and this screen is not finishing.
     */
    public final void scheduleStarAnimation(final Dialog dialog) {
        // A Handler built with no looper uses the calling thread's looper, so the runnable and the
        // star animation run on the UI thread that builds the dialog.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once this check fails the runnable is not reposted, so the chain stops for good;
                // opening the dialog again starts a new chain.
                if (dialog.isShowing() && !isFinishing()) {
                    animateStars(dialog);
                    handler.postDelayed(this, 2000);
                }
            }
        }, 500);

    }

    /**
     * Each star is disabled before it animates so taps cannot toggle it, which leaves the five
     * stars purely decorative; this is called on every tick of scheduleStarAnimation.
     */
    public void animateStars(Dialog dialog) {
        ((SparkButton) dialog.findViewById(R.id.star_button1)).setEnabled(false);
        ((SparkButton) dialog.findViewById(R.id.star_button2)).setEnabled(false);
        ((SparkButton) dialog.findViewById(R.id.star_button3)).setEnabled(false);
        ((SparkButton) dialog.findViewById(R.id.star_button4)).setEnabled(false);
        ((SparkButton) dialog.findViewById(R.id.star_button5)).setEnabled(false);

        ((SparkButton) dialog.findViewById(R.id.star_button1)).playAnimation();
        ((SparkButton) dialog.findViewById(R.id.star_button2)).playAnimation();
        ((SparkButton) dialog.findViewById(R.id.star_button3)).playAnimation();
        ((SparkButton) dialog.findViewById(R.id.star_button4)).playAnimation();
        ((SparkButton) dialog.findViewById(R.id.star_button5)).playAnimation();
    }

    public void showRateDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // A factor of 1 sizes the dialog to the whole display; for example, metrics of 1080 by
        // 2340 give a layout of 1080 by 2340.
        double height = 1 * metrics.heightPixels;
        double width = 1 * metrics.widthPixels;

        int dialogWidth = (int) width;
        int dialogHeight = (int) height;


        // Because the dialog is not cancelable, the back key and outside touches do nothing, so
        // only its three buttons can close it.
        dialog.setCancelable(false);

        dialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
        dialog.getWindow().setLayout(dialogWidth, dialogHeight);
        // The content is set before the lookups below, since dialog.findViewById finds nothing
        // until then.
        dialog.setContentView(R.layout.camera_dslr_dialog_rate);

        TextView remindLater, rate;
        TextView btnClose;

        // Scheduling runs before show(), but show() runs later in this same method, well before
        // the 500 ms first tick, so the first isShowing check passes.
        scheduleStarAnimation(dialog);

        btnClose = dialog.findViewById(R.id.backk);
        rate = dialog.findViewById(R.id.rate);
        remindLater = dialog.findViewById(R.id.remindlater);

        // Close finishes the whole activity, not just the dialog; finishing also ends the star
        // loop through its isFinishing check.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp(CAMERA_DSLR_Activity_ShareImage.this);
                // The dialog is dismissed after the store intent is started, which leaves the user
                // on this screen when they return.
                dialog.dismiss();
            }
        });
        remindLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Remind-later only closes the dialog and keeps the user on this screen.
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // The dialog and the interstitial are both requested in the same call; the screen closes
        // only when the ad listener fires.
        showRateDialog();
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
        // requestWindowFeature has to come before setContentView, because Android refuses window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.camera_dslr_activity_shareimage);

        if (ADManageMethods.isNetworkAvailable(this)) {
            ADModuleManager.loadBannerAd(this, R.id.rlAdvertisement_);
        }

        initViews();
    }

    @Override
    public void onClick(View v) {
        // The share intent is built on every click, including Home and Back, which do not use it.
        Uri imageUri;
        try {
            imageUri = FileProvider.getUriForFile(CAMERA_DSLR_Activity_ShareImage.this, getApplicationContext().getPackageName() + ".my.package.name.provider", Glob.shareFile);
            Log.e("#uriif", String.valueOf(imageUri));
        } catch (Exception ex) {
            imageUri = Uri.fromFile(Glob.shareFile);
            Log.e("#urielse", String.valueOf(imageUri));
        }
        final Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");

        String extratext = "\nLet me recommend you this application\n\n" + "https://play.google.com/store/apps/details?id=" + "com.Fenrario.group.DSLRCamera" + "\n\n";
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, extratext + "");
        // The second putExtra uses the same key and replaces the first, so the text sent is the
        // recommendation line followed by the app name and package.
        share.putExtra(Intent.EXTRA_TEXT, extratext + getResources().getString(R.string.app_name) + " Create By : " + getPackageName());
        share.putExtra(Intent.EXTRA_STREAM, imageUri);


        switch (v.getId()) {
            case R.id.iv_Home:
                // After the ad completes, FLAG_ACTIVITY_CLEAR_TOP removes every activity above an
                // existing gallery instance; this screen then sets RESULT_OK and finishes.
                ADModuleManager.showInterstitial(this, new ADModuleManager.AdCompleteListener() {
                    @Override
                    public void onAdComplete() {
                        setResult(RESULT_OK);
                        Intent intent = new Intent(getApplicationContext(), CAMERA_DSLR_Activity_CameraGallery.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

                });

                break;

            case R.id.iv_Back:

                // Unlike the system back key, the on-screen back icon shows only the rate dialog
                // and requests no interstitial.
                showRateDialog();
                break;

            case R.id.iv_Hike:
                // setPackage limits the intent to one app. If that app is absent, startActivity
                // throws ActivityNotFoundException, which the catch turns into a toast.
                try {
                    share.setPackage("com.twitter.android");
                    startActivity(share);
                } catch (Exception ex) {
                    Toast.makeText(this, "Twitter doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.iv_whatsapp:
                try {
                    share.setPackage("com.whatsapp");
                    startActivity(share);
                } catch (Exception ex) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.iv_facebook:
                try {
                    share.setPackage("com.facebook.katana");
                    startActivity(share);
                } catch (Exception ex) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.iv_instagram:
                try {
                    share.setPackage("com.instagram.android");
                    startActivity(share);
                } catch (Exception ex) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;


            case R.id.iv_Share_More:
                // The chooser lists every installed app that accepts an image send, so no package
                // check is needed here.
                startActivity(Intent.createChooser(share, "Share Image using"));
                break;
        }

    }
}
