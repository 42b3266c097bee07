/*
 * Full-screen pager over the saved creations. It builds one ImageView per index up to the
 * adapter's count, decoding each from MyCreation.creationFiles at that index, and opens at
 * Glob.selectedIndex. Page indexes match creationFiles indexes, so delete and share act on
 * creationFiles[position]. A delete removes both the file and its MediaStore row, then restarts
 * MyCreation and finishes, so the list and array are rebuilt.
 */
package com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADManageMethods;
import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADModuleManager;
import com.Fenrario.group.DSLRCamera.CAMERA_DSLR_View.Glob;
import com.Fenrario.group.DSLRCamera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ImageAdapter;
import unnamed.ImagePagerAdapter;

public class CAMERA_DSLR_Activity_DisplayImage extends Activity {
    public ImageView backButton;
    public List<ImageView> imageViews;
    public Context context;
    public ViewPager viewPager;
    public ImageView imageView, shareIcon;

    public void onBackPressed() {
        ADModuleManager.showInterstitialByCounter(this, new ADModuleManager.AdCompleteListener() {
            @Override
            public void onAdComplete() {
                finish();
            }
        });
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_dslr_display_image);
        if (ADManageMethods.isNetworkAvailable(CAMERA_DSLR_Activity_DisplayImage.this)) {
            ADModuleManager.showNativeAd(CAMERA_DSLR_Activity_DisplayImage.this);
        }
        TextView tv = findViewById(R.id.textView1);
        context = this;
        // Built with only a context, this adapter is used here just for getCount, which bounds the
        // loop.
        ImageAdapter imageAdapter = new ImageAdapter(context);
        imageViews = new ArrayList<ImageView>();
        for (int i = 0; i < imageAdapter.getCount(); i++) {
            imageView = new ImageView(this);
            // CENTER draws the bitmap unscaled in the middle of the page. The downsampling below
            // keeps it near screen size.
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageViews.add(imageView);
            // Reads the picture's size first, then decodes it downsampled to about the screen
            // size: a 4000x3000 photo on a 1080x1920 screen gets inSampleSize 3.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth
            // and outHeight.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(CAMERA_DSLR_Activity_MyCreation.creationFiles[i].toString(), options);
            // Integer division, so a picture smaller than the screen gives 0, and BitmapFactory
            // treats values of 1 or less as full size.
            options.inSampleSize = Math.max(options.outWidth / getResources().getDisplayMetrics().widthPixels, options.outHeight / getResources().getDisplayMetrics().heightPixels);
            options.inJustDecodeBounds = false;
            imageView.setImageBitmap(BitmapFactory.decodeFile(CAMERA_DSLR_Activity_MyCreation.creationFiles[i].toString(), options));
            this.backButton = findViewById(R.id.back);
            this.backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CAMERA_DSLR_Activity_DisplayImage.this.onBackPressed();
                }
            });
        }
        this.viewPager = findViewById(R.id.displayimage);
        this.viewPager.setAdapter(new ImagePagerAdapter(imageViews));
        // selectedIndex is set by MyCreation.openImage from the tapped grid position.
        this.viewPager.setCurrentItem(Glob.selectedIndex);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageSelected(int position) {
            }

            // Rebinds the delete and share buttons to the page at the given position
            public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
                CAMERA_DSLR_Activity_DisplayImage.this.findViewById(R.id.delete_icon).setOnClickListener(new View.OnClickListener() {
                    // The file is fixed when this listener is created, so each rebind on scrolling
                    // picks up the new page.
                    final File file = new File(CAMERA_DSLR_Activity_MyCreation.creationFiles[position].toString());

                    @SuppressLint({"ShowToast", "WrongConstant"})
                    public void onClick(View v) {
                        if (this.file.exists()) {
                            this.file.delete();
                            // Removes the MediaStore row whose _data column equals this path, so
                            // media queries no longer list the deleted file.
                            CAMERA_DSLR_Activity_DisplayImage.this.context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{this.file.getPath()});
                            // Restarting MyCreation lists the folder again, so creationFiles and
                            // the page indexes match once more.
                            CAMERA_DSLR_Activity_DisplayImage.this.startActivity(new Intent(CAMERA_DSLR_Activity_DisplayImage.this, CAMERA_DSLR_Activity_MyCreation.class));
                            CAMERA_DSLR_Activity_DisplayImage.this.finish();
                            return;
                        }
                        // Reached only when the file no longer exists at tap time.
                        Toast.makeText(CAMERA_DSLR_Activity_DisplayImage.this.getApplicationContext(), "file not Deleted ", 2000).show();
                    }
                });
                CAMERA_DSLR_Activity_DisplayImage.this.shareIcon = CAMERA_DSLR_Activity_DisplayImage.this.findViewById(R.id.share_icon);
                CAMERA_DSLR_Activity_DisplayImage.this.shareIcon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String shareBody = CAMERA_DSLR_Activity_DisplayImage.this.getResources().getString(R.string.app_name);
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                        // A file: Uri built from the same creationFiles entry as the current page.
                        Uri uriToImage = Uri.fromFile(new File(CAMERA_DSLR_Activity_MyCreation.creationFiles[position].toString()));
                        sharingIntent.setType("image/jpg");
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
                        CAMERA_DSLR_Activity_DisplayImage.this.startActivity(Intent.createChooser(sharingIntent, "Share Image"));
                    }
                });
            }
        });
    }
}
