/*
 * Lists the pictures in the app's folder under Pictures, shows them in a grid and opens
 * Activity_DisplayImage on the tapped one. onCreate must look up the empty text, the ad layout and
 * the grid, and hand the grid to Activity_DisplayImage.gridView, before loadImageFiles runs,
 * because that method changes their visibility. The listing is kept as the static imageFiles array
 * and as the imagePaths list, in the same order, so grid position n is imageFiles[n]. A tap first
 * shows an interstitial; only then is the position recorded in Glob.selectedIndex and the screen
 * switched.
 */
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

import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADManageMethods;
import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADModuleManager;
import com.Fenrario.group.DSLRCamera.CAMERA_DSLR_View.Glob;
import com.Fenrario.group.DSLRCamera.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;

import unnamed.ImageAdapter;

public class Activity_MyCreation extends Activity {

    /**
     * Absolute paths in the same order as imageFiles, filled by loadImageFiles and handed to the
     * grid adapter.
     */
    public ArrayList<String> imagePaths = new ArrayList<String>();
    public TextView emptyText;

    /**
     * Read by index in Activity_DisplayImage to build its pages; null until the first successful
     * listing.
     */
    public static File[] imageFiles;
    public DisplayImageOptions displayImageOptions;
    public String appName;
    public ImageView backButton;
    public RelativeLayout nativeLayout;

    /**
     * Configures the shared ImageLoader singleton with last-in-first-out processing order and
     * one cached size per image.
     */
    public static void initImageLoader(Context context) {
        // Thread priority 3 is below the normal level of 5 on the 1 to 10 java.lang.Thread scale.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(3)

                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())

                .tasksProcessingOrder(QueueProcessingType.LIFO);

        ImageLoader.getInstance().init(config.build());

    }

    /**
     * Lists the folder named after app_name under a fixed external-storage path. If it is not a
     * directory, imageFiles keeps its earlier value and the views keep their layout visibility. A
     * folder that cannot be listed (no read access) counts as empty.
     * Entries are appended in listFiles order, which is unsorted. A second call would add every
     * path again.
     */
    public void loadImageFiles() {

        File dir = new File("/storage/emulated/0/Pictures/" + getString(R.string.app_name) + "/");

        if (dir.isDirectory()) {
            imageFiles = dir.listFiles();
            if (imageFiles == null) imageFiles = new File[0];
            for (File file : imageFiles) {
                imagePaths.add(file.getAbsolutePath());
            }
            Log.e("#fffffff", String.valueOf(imagePaths.size()));
            if (imagePaths.size() == 0) {

                // These calls need emptyText, nativeLayout and the static grid set beforehand, or
                // they throw NullPointerException. An empty folder shows only the text and hides
                // the grid and the ad area.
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
     * The default handling finishes this activity; Activity_CameraGallery is then brought forward,
     * with the activities above it cleared if it is already in the task.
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



        if (ADManageMethods.isNetworkAvailable(Activity_MyCreation.this)) {
            // The banner goes into the same layout that loadImageFiles hides when the folder is
            // empty.
            ADModuleManager.loadBannerAd(this, R.id.rlay_native);
        }

        nativeLayout = findViewById(R.id.rlay_native);
        emptyText = findViewById(R.id.textView2);
        GridView gridView = findViewById(R.id.gridView1);
        // Published through the static field because loadImageFiles reaches the grid only through
        // Activity_DisplayImage.gridView.
        Activity_DisplayImage.gridView = gridView;
        loadImageFiles();

        appName = getResources().getString(R.string.app_name);


        TextView tv = findViewById(R.id.textView11);
        Typeface typeface = Typeface.createFromAsset(getAssets(),
                "AvenirLTStd-Medium.otf");
        tv.setTypeface(typeface);


        Activity_MyCreation.initImageLoader(getApplicationContext());
        // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, halving bitmap memory but
        // dropping alpha.
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(0).showImageForEmptyUri(Color.GREEN).showImageOnFail(Color.BLACK)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Built after loadImageFiles, so the adapter gets the filled path list.
        final ImageAdapter imageAdapter = new ImageAdapter(this, imagePaths);
        gridView.setAdapter(imageAdapter);

        gridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            final View view, final int position, long id) {

                        // Navigation waits for the interstitial callback, so the tap does nothing
                        // visible until showInterstitial reports completion.
                        ADModuleManager.showInterstitial(Activity_MyCreation.this, new ADModuleManager.AdCompleteListener() {

                            @Override
                            public void onAdComplete() {
                                Intent i = new Intent(
                                        getApplicationContext(),
                                        Activity_DisplayImage.class);
                                // Stored before startActivity because Activity_DisplayImage reads
                                // it in onCreate to pick its first page; tapping the third cell
                                // opens page 2.
                                Glob.selectedIndex = position;
                                startActivity(i);
                                // Finishing here means that going back from the viewer recreates
                                // this screen, which lists the folder again and shows any
                                // deletions.
                                finish();

                            }

                        });
                    }
                });


        backButton = findViewById(R.id.back_main);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    @Override
    public void onDestroy() {


        super.onDestroy();
    }


}
