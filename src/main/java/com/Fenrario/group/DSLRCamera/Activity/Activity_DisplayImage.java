/*
 * Shows the saved pictures one per page in a ViewPager. It starts at the page that the grid tap in
 * Activity_MyCreation stored in Glob.selectedIndex. Each page is an ImageView decoded up front
 * from the static Activity_MyCreation.imageFiles array, so page n is file n of that listing. The
 * delete and share buttons act on a page position captured in onPageScrolled. Deleting removes the
 * file and its MediaStore row, then reopens Activity_MyCreation, which lists the folder again;
 * back also returns there.
 */
package com.Fenrario.group.DSLRCamera.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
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

public class Activity_DisplayImage extends Activity {

	
	/**
	 * Holds the grid of Activity_MyCreation, which assigns it in its onCreate so that its
	 * loadImageFiles can switch the grid's visibility.
	 */
	public static GridView gridView;

	public Context context;
	public List<ImageView> imageViews;
	public ImageView backButton, imageView,shareIcon;
	public ViewPager viewPager;
	public String appName;

	
	/**
	 * The default handling finishes this activity first. Activity_MyCreation is then started with
	 * CLEAR_TOP, so an instance already in the task is brought forward and the activities above it
	 * are cleared.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent(Activity_DisplayImage.this, Activity_MyCreation.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_image);

		if (ADManageMethods.isNetworkAvailable(this)) {
			ADModuleManager.loadBannerAd(this, R.id.rlay_ad);
		}


		TextView tv = findViewById(R.id.textView1);
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"AvenirLTStd-Medium.otf");
		tv.setTypeface(typeface);

		context = Activity_DisplayImage.this;
		final ImageAdapter imageAdapter = new ImageAdapter(context);

		imageViews = new ArrayList<ImageView>();

		// One ImageView per adapter entry; imageFiles must hold at least getCount() files, or the
		// index throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < imageAdapter.getCount(); i++) {
			imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageViews.add(imageView);
			// Decodes each file at full size with default options, and CENTER shows it unscaled; a
			// file that cannot be decoded yields a null bitmap and an empty page.
			imageView.setImageBitmap(BitmapFactory.decodeFile(
					Activity_MyCreation.imageFiles[i].toString(),
					new BitmapFactory.Options()));

			appName = getResources().getString(R.string.app_name);

			// Looked up and given the same listener on every pass. With zero images the loop never
			// runs and the back button gets no listener, though the system back key still reaches
			// onBackPressed.
			backButton = findViewById(R.id.back);
			backButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

		}
		viewPager = findViewById(R.id.displayimage);
		viewPager.setAdapter(new ImagePagerAdapter(imageViews));

		// Index written by the grid tap in Activity_MyCreation just before this activity started.
		viewPager.setCurrentItem(Glob.selectedIndex);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
				// Both button listeners are replaced on every scroll callback, so they act on the
				// position most recently reported here. While swiping from page 2 toward page 3,
				// position stays 2 until the next page has settled.
				ImageView iv_delete = findViewById(R.id.delete_icon);
				iv_delete.setOnClickListener(new View.OnClickListener() {
					// The file is fixed when the listener is built, from the path at this position
					// in the listing.
					final File file = new File(
							Activity_MyCreation.imageFiles[position].toString());
					@SuppressLint("ShowToast")
					public void onClick(View v) {

						// A path that no longer exists on disk, for example one already deleted
						// elsewhere, only shows the toast.
						if (file.exists()) {
							file.delete();
							Log.e("#delete",""+file);
							// Removes the MediaStore row whose DATA column equals this path, so
							// media queries stop returning the deleted picture.
							context.getContentResolver().delete(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									MediaStore.Images.ImageColumns.DATA + "=?",
									new String[]{file.getPath()});

							// A fresh Activity_MyCreation lists the folder again, so the deleted
							// file leaves the grid.
							Intent i = new Intent(Activity_DisplayImage.this,
									Activity_MyCreation.class);
							startActivity(i);
							finish();
						} else {
							Toast.makeText(getApplicationContext(),
									"file not Deleted ", 2000)
									.show();
						}



					}
				});

				shareIcon = findViewById(R.id.share_icon);

				shareIcon.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						String appName = getResources().getString(R.string.app_name);
						Log.e("#app", appName + "");
						Intent shareIntent = new Intent(
								Intent.ACTION_SEND);
						Log.e("#share", shareIntent + "");
						shareIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
						Uri mainUri = Uri.fromFile(new File(
								Activity_MyCreation.imageFiles[position]
										.toString()));
						Log.e("#screen", mainUri + "");
						// The MIME type is image/jpg whatever the file's real format is.
						shareIntent.setType("image/jpg");
						shareIntent.putExtra(Intent.EXTRA_STREAM, mainUri);
						Log.e("#sc", mainUri + "");
						startActivity(Intent
								.createChooser(shareIntent,
										"shared image via"));
						Log.e("#Ac", shareIntent + "");


					}

				});


			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}


	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
