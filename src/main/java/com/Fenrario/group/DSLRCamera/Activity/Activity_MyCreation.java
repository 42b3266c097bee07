package com.Fenrario.group.DSLRCamera.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Fenrario.group.DSLRCamera.R;
import com.Fenrario.group.DSLRCamera.View.Glob;

import java.io.File;
import java.util.ArrayList;

import unnamed.AdConfig;
import unnamed.AdManager;
import unnamed.CacheFileNameGenerator;
import unnamed.DisplayOptions;
import unnamed.ImageAdapter;
import unnamed.NetworkUtils;
import unnamed.PictureLoader;
import unnamed.PictureLoaderConfig;
import unnamed.QueueOrder;

/**
 * Grid of the files in the app's folder under Pictures. It fills the static imageFiles that
 * Activity_DisplayImage indexes by page position.
 */
public class Activity_MyCreation extends Activity {

    public ArrayList<String> imagePaths = new ArrayList<String>();
    public TextView emptyText;

    /**
     * Shared with Activity_DisplayImage. Its order matches imagePaths and the grid positions, so a
     * grid position indexes it directly.
     */
    public static File[] imageFiles;
    public DisplayOptions displayImageOptions;
    public String appName;
    public ImageView backButton;
    public RelativeLayout nativeLayout;

    /**
     * Same dispatch as Activity_ShareImage.loadNativeAd. The native counters are reset before the
     * ad-status check, so they reset even when ads are off. Exceptions are logged and absorbed.
     */
    public static void loadNativeAd(final Activity activity) {
        try {
            AdManager.nativeCountFirst = 0;
            AdManager.nativeCountSecond = 0;
            if (AdConfig.getAdStatus() == 1) {
                Log.e("#5native_platform", AdManager.nativePlatform);

                if (AdManager.nativePlatform != null) {
                    if (AdManager.nativePlatform.equals("1")) {
                        Log.e("#5nativeAdmob_cnt", AdManager.nativeCountFirst + "");
                        AdManager.loadPlatformOneNative(activity);
                    } else if (AdManager.nativePlatform.equals("2")) {
                        AdManager.loadPlatformTwoNative(activity, AdConfig.getPlatformTwoNativeId());

                    } else if (AdManager.nativePlatform.equals("3")) {
                        AdManager.loadPlatformThreeNative(activity, AdConfig.getPlatformThreeNativeId());
                    } else if (AdManager.nativePlatform.equals("4")) {
                        AdManager.customNativeRequested = true;
                        AdManager.loadPlatformFourNative(activity);
                    }
                }

            } else {
                activity.findViewById(R.id.rlay_native).setVisibility(View.GONE);

            }
        } catch (Exception e) {
            Log.e("#catch_ad10", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Configures the shared PictureLoader singleton with last-in-first-out processing order and
     * one cached size per image.
     */
    public static void initImageLoader(Context context) {
        PictureLoaderConfig.Builder config = new PictureLoaderConfig.Builder(
                context)
                .threadPriority(3)

                .denyMultipleSizesInMemory()
                .fileNameGenerator(new CacheFileNameGenerator())

                .processingOrder(QueueOrder.LIFO);

        PictureLoader.getInstance().init(config.build());

    }

    /**
     * Lists the folder named after app_name under a fixed external-storage path. If it is not a
     * directory, imageFiles keeps its earlier value and the views keep their layout visibility.
     * Entries are appended in listFiles order, which is unsorted. A second call would add every
     * path again.
     */
    public void loadImageFiles() {

        File dir = new File("/storage/emulated/0/Pictures/" + getString(R.string.app_name) + "/");

        if (dir.isDirectory()) {
            imageFiles = dir.listFiles();
            for (File file : imageFiles) {
                imagePaths.add(file.getAbsolutePath());
            }
            Log.e("#fffffff", String.valueOf(imagePaths.size()));
            // An empty folder shows the empty text and hides both the grid and the native ad area.
            if (imagePaths.size() == 0) {

                emptyText.setVisibility(View.VISIBLE);
                Activity_DisplayImage.gridView.setVisibility(View.GONE);
                nativeLayout.setVisibility(View.GONE);

            } else {
                emptyText.setVisibility(View.GONE);
                Activity_DisplayImage.gridView.setVisibility(View.VISIBLE);
                nativeLayout.setVisibility(View.VISIBLE);
            }

        }


    }

    /**
     * super finishes this screen. CLEAR_TOP then reuses an existing gallery instance if one is in
     * the stack.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(Activity_MyCreation.this, Activity_CameraGallery.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycreation);



        if (NetworkUtils.isNetworkAvailable(Activity_MyCreation.this)) {
            AdManager.init(this);
            loadNativeAd(this);
        }

        nativeLayout = (RelativeLayout) findViewById(R.id.rlay_native);
        emptyText = (TextView) findViewById(R.id.textView2);
        GridView gridView = (GridView) findViewById(R.id.gridView1);
        // Must come before loadImageFiles, which sets visibility on this static grid.
        Activity_DisplayImage.gridView = gridView;
        loadImageFiles();

        appName = getResources().getString(R.string.app_name);


        TextView tv = (TextView) findViewById(R.id.textView11);
        Typeface a = Typeface.createFromAsset(getAssets(),
                "AvenirLTStd-Medium.otf");
        tv.setTypeface(a);


        Activity_MyCreation.initImageLoader(getApplicationContext());
        displayImageOptions = new DisplayOptions.Builder()
                .setLoadingImage(0).setEmptyUriImage(Color.GREEN).setFailureImage(Color.BLACK)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        final ImageAdapter imageAdapter = new ImageAdapter(this, imagePaths);
        gridView.setAdapter(imageAdapter);

        gridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            final View view, final int position, long id) {

                        // The viewer opens only from the interstitial's completion callback. The
                        // position is stored before the start, and this screen finishes, so the
                        // viewer's back path recreates it.
                        AdManager.showInterstitial(Activity_MyCreation.this, new AdManager.OnComplete() {

                            @Override
                            public void onComplete() {
                                Intent i = new Intent(
                                        getApplicationContext(),
                                        Activity_DisplayImage.class);
                                Glob.selectedPosition = position;
                                startActivity(i);
                                finish();

                            }

                        });
                    }
                });


        backButton = (ImageView) findViewById(R.id.back_main);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    @Override
    public void onDestroy() {
        if (AdManager.nativeAd != null) {
            AdManager.nativeAd.destroy();
        }


        super.onDestroy();
    }


}
