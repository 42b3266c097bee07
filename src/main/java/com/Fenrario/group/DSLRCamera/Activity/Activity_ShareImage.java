package com.Fenrario.group.DSLRCamera.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADManageMethods;
import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADModuleManager;
import com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Activity.CAMERA_DSLR_Activity_EditImage;
import com.Fenrario.group.DSLRCamera.R;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows CAMERA_DSLR_Activity_EditImage.screenshotBitmap and shares it. Each button limits the
 * chooser to one package, and "more" is open to any app. On creation it asks for an in-app review
 * and falls back to a rate dialog.
 */
public class Activity_ShareImage extends AppCompatActivity implements View.OnClickListener {

    /**
     * Every share method overwrites bitmap and drawable with the preview's current content.
     */
    public Bitmap bitmap;
    public BitmapDrawable drawable;
    public ImageView previewImage;
    public ImageView instagramButton;
    public ImageView twitterButton;
    public ImageView whatsappButton;
    public ImageView facebookButton;
    public ImageView shareMoreButton;
    public ImageView homeButton;


    /**
     * Created in onCreate before requestReview, which dereferences it.
     */
    public ReviewManager reviewManager;


    public void showImage() {
        previewImage = findViewById(R.id.iv_Show_Image);


        // Static bitmap left by CAMERA_DSLR_Activity_EditImage. Every share method reads it back
        // from this view's drawable, not from the static field.
        previewImage.setImageBitmap(CAMERA_DSLR_Activity_EditImage.screenshotBitmap);
    }

    /**
     * Wires each button to one share method or to the home action. showImage runs last, so
     * previewImage stays null unless every lookup before it succeeds.
     */
    public final void setupButtons() {

        homeButton = findViewById(R.id.iv_Home);

        homeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens Activity_CameraGallery only after the interstitial reports completion, and
                // leaves this activity on the back stack.
                ADModuleManager.showInterstitial(Activity_ShareImage.this, new ADModuleManager.AdCompleteListener() {

                    @Override
                    public void onAdComplete() {
                        Intent intent = new Intent(Activity_ShareImage.this, Activity_CameraGallery.class);
                        startActivity(intent);
                    }
                });
            }
        });

        instagramButton = findViewById(R.id.iv_instagram);
        instagramButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareToInstagram();
            }
        });

        twitterButton = findViewById(R.id.iv_Hike);
        twitterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareToTwitter();
            }
        });

        whatsappButton = findViewById(R.id.iv_whatsapp);
        whatsappButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareToWhatsapp();
            }
        });

        facebookButton = findViewById(R.id.iv_facebook);
        facebookButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareToFacebook();
            }
        });

        shareMoreButton = findViewById(R.id.iv_Share_More);
        shareMoreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareToAnyApp();
            }
        });

        showImage();

    }

    /**
     * Opens this package's listing in the store app. If no app handles the market scheme,
     * startActivity throws ActivityNotFoundException and the store's web page for the same id is
     * opened instead.
     */
    public void openPlayStore() {
        String appId = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
        }
    }

    /**
     * Required by View.OnClickListener. No view in this class is given the activity itself as its
     * listener, because each button has its own anonymous one.
     */
    @Override
    public void onClick(View v) {

    }

    public final void shareToAnyApp() {

        // Default VM policy so file:// URIs can be shared
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // The cast holds because showImage set a bitmap, which ImageView wraps in a
        // BitmapDrawable; previewImage must already be assigned by setupButtons.
        drawable = (BitmapDrawable) previewImage.getDrawable();
        bitmap = drawable.getBitmap();
        // The name never changes, so each share replaces the previously written file. The file
        // sits in the folder Activity_MyCreation lists, so it also appears among the saved
        // pictures there.
        File file = new File("/storage/emulated/0/Pictures/" + getString(R.string.app_name) +
                "/Beautiful picture.png");

        Intent share;
        // If the folder is missing or cannot be written, the FileOutputStream constructor throws
        // FileNotFoundException. It is rethrown unchecked, so no chooser opens and the exception
        // leaves the click handler.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG, as the file name says: it keeps any transparency and ignores the quality.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");

            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // share is always assigned here, since the only other way out of the try throws.
        startActivity(Intent.createChooser(share, "shared image via"));


    }

    /**
     * Same write-then-send steps as shareToAnyApp; only the package restriction below differs.
     */
    public final void shareToFacebook() {

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        drawable = (BitmapDrawable) previewImage.getDrawable();
        bitmap = drawable.getBitmap();
        File file = new File("/storage/emulated/0/Pictures/" + getString(R.string.app_name) +
                "/Beautiful picture.png");

        Intent share;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");

            // setPackage limits the intent to that one package; if it is not installed, nothing
            // can handle the intent and the chooser has no target to offer.
            share.setPackage("com.facebook.katana");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        startActivity(Intent.createChooser(share, "shared image via"));

    }

    /**
     * Differs from shareToFacebook only in the package it targets.
     */
    public final void shareToTwitter() {

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        drawable = (BitmapDrawable) previewImage.getDrawable();
        bitmap = drawable.getBitmap();
        File file = new File("/storage/emulated/0/Pictures/" + getString(R.string.app_name) +
                "/Beautiful picture.png");

        Intent share;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");

            share.setPackage("com.twitter.android");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        startActivity(Intent.createChooser(share, "shared image via"));

    }

    /**
     * Differs from shareToFacebook only in the package it targets.
     */
    public final void shareToInstagram() {

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        drawable = (BitmapDrawable) previewImage.getDrawable();
        bitmap = drawable.getBitmap();
        File file = new File("/storage/emulated/0/Pictures/" + getString(R.string.app_name) +
                "/Beautiful picture.png");

        Intent share;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");

            share.setPackage("com.instagram.android");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        startActivity(Intent.createChooser(share, "shared image via"));

    }

    /**
     * Differs from shareToFacebook only in the package it targets.
     */
    public final void shareToWhatsapp() {



        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        drawable = (BitmapDrawable) previewImage.getDrawable();
        bitmap = drawable.getBitmap();
        File file = new File("/storage/emulated/0/Pictures/" + getString(R.string.app_name) +
                "/Beautiful picture.png");

        Intent share;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");

            share.setPackage("com.whatsapp");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        startActivity(Intent.createChooser(share, "shared image via"));

    }

    /**
     * The listener runs when the task completes, whether it succeeded or failed, so
     * onReviewInfoRequested sees every outcome.
     */
    public void requestReview() {
        Task request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(completedRequest -> {
            onReviewInfoRequested(completedRequest);
        });
    }

    private void onReviewInfoRequested(Task request) {
        if (request.isSuccessful()) {
            // A successful task carries the ReviewInfo that launchReviewFlow needs; the raw Task
            // type makes this cast necessary.
            ReviewInfo reviewInfo = (ReviewInfo) request.getResult();
            Task flow = reviewManager.launchReviewFlow(this, reviewInfo);
            flow.addOnCompleteListener(result -> {
                onReviewLaunched(result);
            });
        } else {
            // A failed request, whatever the cause, falls back to the app's own rate dialog.
            showRateDialog();
        }
    }

    /**
     * Left empty because the launch task completes whether or not a review was shown or submitted,
     * so it gives no outcome to act on.
     */
    public static void onReviewLaunched(Task result) {
    }

    /**
     * Of the three buttons, only the positive one leads anywhere, through openPlayStore; the
     * others and cancelling just close the dialog.
     */
    public final void showRateDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.rate_app_title)
                .setMessage(R.string.rate_app_message)
                .setPositiveButton(R.string.rate_btn_pos, (dialog, which) -> onRatePositive(dialog, which))
                .setNegativeButton(R.string.rate_btn_neg, (dialog, which) -> onRateNegative(dialog, which))
                .setNeutralButton(R.string.rate_btn_nut, (dialog, which) -> onRateNeutral(dialog, which))
                .setOnCancelListener(dialog -> onRateCancelled(dialog))
                .show();
    }

    private void onRatePositive(DialogInterface dialog, int which) {

        openPlayStore();
    }

    /**
     * AlertDialog already closes after any button click, so this dismiss has no further effect.
     */
    public static void onRateNegative(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void onRateNeutral(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * A cancel by back key or outside touch has already closed the dialog; nothing else happens.
     */
    public static void onRateCancelled(DialogInterface dialog) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView installs the window decor; the fullscreen flag hides the
        // status bar for this screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_shareimage);


        if (ADManageMethods.isNetworkAvailable(Activity_ShareImage.this)) {
            ADModuleManager.loadBannerAd(this, R.id.rlay_native);
        }

        reviewManager = ReviewManagerFactory.create(this);


        // The request is asynchronous, so wiring goes on at once, and the review or the rate
        // dialog may appear after the screen is already usable.
        requestReview();
        try {
            // Any Exception or Error from wiring is swallowed, so the screen still opens, but
            // views not yet wired stay inert.
            setupButtons();
        } catch (Exception | Error e) {
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
