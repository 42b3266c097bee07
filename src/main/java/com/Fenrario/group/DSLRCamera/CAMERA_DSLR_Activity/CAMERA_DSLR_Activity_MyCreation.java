/*
 * Lists the images saved in a folder named after the app inside the public Pictures directory,
 * shown in a grid through ImageAdapter. Before setting the grid adapter, it sets up the Universal
 * Image Loader singleton. loadFiles fills both the instance paths list used by the grid and the
 * static creationFiles array that DisplayImage reads by index. Tapping a cell waits for the
 * interval ad, records the index in Glob.selectedIndex, opens DisplayImage and finishes this
 * screen.
 */
package com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADManageMethods;
import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADModuleManager;
import com.Fenrario.group.DSLRCamera.CAMERA_DSLR_View.Glob;
import com.Fenrario.group.DSLRCamera.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;

import unnamed.ImageAdapter;

public class CAMERA_DSLR_Activity_MyCreation extends Activity {
    public TextView emptyText;
    /**
     * loadFiles only appends, so a second call on the same instance would list every path twice.
     */
    public ArrayList<String> paths = new ArrayList<>();
    /**
     * Static so DisplayImage can index it. When the folder is not a directory, loadFiles leaves it
     * unchanged: null on first use, otherwise the previous listing.
     */
    public static File[] creationFiles;
    public ImageView backMainButton;

    public static void initImageLoader(Context context) {
        // Thread priority 3, one cached size per image in memory, MD5-hashed disk cache file
        // names, and LIFO so the newest requests load first.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context).threadPriority(3).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build());
    }

    /**
     * paths and creationFiles are filled in the same order, so a grid position equals a
     * creationFiles index. A missing folder, or one that cannot be listed, leaves paths empty.
     */
    public void loadFiles() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getResources().getString(R.string.app_name));
        if (folder.isDirectory()) {
            // listFiles gives no guaranteed order, and that order is what the grid and the pager
            // both use.
            creationFiles = folder.listFiles();
            if (creationFiles == null) creationFiles = new File[0];
            for (File file : creationFiles) {
                this.paths.add(file.getAbsolutePath());
            }
        }
    }

    public void openImage(int index) {
        Intent intent = new Intent(getApplicationContext(), CAMERA_DSLR_Activity_DisplayImage.class);
        // Set before startActivity so DisplayImage reads it in its onCreate.
        Glob.selectedIndex = index;
        startActivity(intent);
        finish();
    }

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
        setContentView(R.layout.camera_dslr_activity_mycreation);

        if (ADManageMethods.isNetworkAvailable(CAMERA_DSLR_Activity_MyCreation.this)) {
            ADModuleManager.loadBannerAd(CAMERA_DSLR_Activity_MyCreation.this,R.id.rlAdvertisement_);
        }
        // Must run before the grid adapter is created, because the adapter is given the paths list
        // filled here.
        loadFiles();

        String dirname = getResources().getString(R.string.app_name);
        TextView tbTV = findViewById(R.id.textView11);
        initImageLoader(getApplicationContext());
        this.emptyText = findViewById(R.id.textView2);
        // Hidden whether or not any files were found.
        this.emptyText.setVisibility(View.GONE);
        GridView sdcardImages = findViewById(R.id.gridView1);
        sdcardImages.setAdapter(new ImageAdapter(this, this.paths));
        sdcardImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position is final so the ad callback can pass it to openImage after the ad
                // finishes.
                ADModuleManager.showInterstitialByInterval(CAMERA_DSLR_Activity_MyCreation.this, new ADModuleManager.AdCompleteListener() {
                    @Override
                    public void onAdComplete() {
                        openImage(position);
                    }
                });
            }
        });

        backMainButton = findViewById(R.id.back_main);
        backMainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the on-screen back button through the same counter-ad path as the system
                // back key.
                onBackPressed();
            }
        });
    }
}
