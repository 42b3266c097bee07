package com.Fenrario.group.DSLRCamera.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.Fenrario.group.DSLRCamera.R;
import com.Fenrario.group.DSLRCamera.View.Glob;
import com.edmodo.cropper.CropImageView;

import unnamed.AdChecker;
import unnamed.AdManager;
import unnamed.AppConfig;

public class Activity_CropImage extends Activity {

	public ImageView backButton;

	/**
	 * Same banner logic as in Activity_CameraGallery: mode 1 enables banners, platform "1" to "4"
	 * picks the loader, and errors are logged only.
	 */
	public static void showBannerAd(Activity ac, String id_ban) {
		try {
			Log.println(Log.ASSERT, "#platformnext_banner", String.valueOf(AdManager.platform));
			if (AppConfig.bannerMode() == 1) {
				AdManager.bannerCount = 0;
				AdManager.bannerRetries = 0;
				if (AdManager.platform != null) {
					Log.println(Log.ASSERT, "banner ads 1", AppConfig.secondBannerId());
					if (AdManager.platform.equals("1")) {
						AdManager.loadBannerOne(ac, id_ban);
					} else if (AdManager.platform.equals("2")) {
						AdManager.loadBannerTwo(ac, AppConfig.secondBannerId(), id_ban);
					} else if (AdManager.platform.equals("3")) {
						AdManager.loadBannerThree(ac, AppConfig.thirdBannerId(), id_ban);
					} else if (AdManager.platform.equals("4")) {
						Log.e("#1ban_4_pltactt", String.valueOf(AdManager.platform));
						AdManager.bannerFourActive = true;
						AdManager.loadBannerFour(ac, id_ban);
					}
					(ac.findViewById(R.id.rlay_ad)).setBackgroundColor(Color.parseColor(AppConfig.bannerBackgroundColor()));
				}
				(ac.findViewById(R.id.rlay_ad)).setBackgroundColor(Color.parseColor(AppConfig.bannerBackgroundColor()));
			}
			else {
				ac.findViewById(R.id.rlay_ad).setVisibility(View.GONE);
			}

		}catch (Exception ex)
		{
			Log.e("#1bancatch_ban", ex.getMessage());
			ex.printStackTrace();
		}


	}

	@SuppressLint("WrongConstant")
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropimage);
		// Full screen, and the display stays on while cropping.
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


		if(AdChecker.canShowAds(Activity_CropImage.this)) {
			AdManager.initAds(Activity_CropImage.this);
			showBannerAd(Activity_CropImage.this, "100");
		}
		final CropImageView cropView = (CropImageView) findViewById(R.id.CropImageView);

		// Shows the bitmap that Activity_CameraGallery stored before starting this screen.
		cropView.setImageBitmap(Activity_CameraGallery.capturedImage);





		backButton = findViewById(R.id.btnback);

		findViewById(R.id.btnApply).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The crop is taken before the ad so it is ready when the edit screen opens.
				Glob.croppedImage = cropView.getCroppedImage();
				AdManager.showInterstitial(Activity_CropImage.this, new AdManager.AdCallback() {
					@Override
					public void onAdDone() {
						startActivity(new Intent(getApplicationContext(),Activity_EditImage.class));
						// Removes the crop screen from the back stack once editing starts.
						finish();
					}
				});

			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// Starts a new gallery screen without finishing this one.
				Intent intent = new Intent(Activity_CropImage.this, Activity_CameraGallery.class);
				startActivity(intent);
			}
		});
	}





	public void onResume() {
		// Forwards lifecycle calls to the shared static ad views if they exist.
		if(AdManager.firstAdView != null)
			AdManager.firstAdView.resume();
		if(AdManager.secondAdView != null)
			AdManager.secondAdView.resume();

		super.onResume();
	}

	public void onPause() {
		if(AdManager.firstAdView != null)
			AdManager.firstAdView.pause();
		if(AdManager.secondAdView != null)
			AdManager.secondAdView.pause();
		super.onPause();
	}

	public void onDestroy() {
		if(AdManager.firstAdView != null)
			AdManager.firstAdView.destroy();
		if(AdManager.secondAdView != null)
			AdManager.secondAdView.destroy();
		super.onDestroy();
	}
}
