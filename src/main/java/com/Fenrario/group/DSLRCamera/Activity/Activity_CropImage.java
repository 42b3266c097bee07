/*
 * Shows the bitmap left in Activity_CameraGallery.capturedImage in a full-screen crop view that
 * keeps the screen on. Apply stores the cropped result in Glob.capturedBitmap, shows an
 * interstitial and then opens the edit screen. Back returns to a new gallery screen.
 */
package com.Fenrario.group.DSLRCamera.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADManageMethods;
import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADModuleManager;
import com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Activity.CAMERA_DSLR_Activity_EditImage;
import com.Fenrario.group.DSLRCamera.CAMERA_DSLR_View.Glob;
import com.Fenrario.group.DSLRCamera.R;
import com.edmodo.cropper.CropImageView;

public class Activity_CropImage extends Activity {

	public ImageView backButton;

	@SuppressLint("WrongConstant")
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropimage);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


		if(ADManageMethods.isNetworkAvailable(Activity_CropImage.this)) {
			ADModuleManager.loadBannerAd(Activity_CropImage.this, R.id.rlay_ad);
		}
		final CropImageView cropView = findViewById(R.id.CropImageView);

		// Reads the static bitmap that the gallery set just before it started this screen.
		cropView.setImageBitmap(Activity_CameraGallery.capturedImage);





		backButton = findViewById(R.id.btnback);

		findViewById(R.id.btnApply).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Taken before the ad is shown, so the edit screen gets the crop as it was when
				// Apply was tapped.
				Glob.capturedBitmap = cropView.getCroppedImage();
				ADModuleManager.showInterstitial(Activity_CropImage.this, new ADModuleManager.AdCompleteListener() {
					@Override
					public void onAdComplete() {
						startActivity(new Intent(getApplicationContext(),CAMERA_DSLR_Activity_EditImage.class));
						// Finishes, so going back from the edit screen skips the crop step.
						finish();
					}
				});

			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// Starts a new gallery screen and finishes this one, as the gallery finished itself
				// when it opened this screen.
				Intent intent = new Intent(Activity_CropImage.this, Activity_CameraGallery.class);
				startActivity(intent);
				finish();
			}
		});
	}





	public void onResume() {

		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	public void onDestroy() {
		super.onDestroy();
	}
}
