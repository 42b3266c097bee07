/*
 * Serves as the start screen, where the user takes a photo or picks one from the gallery, and
 * passes the bitmap to Activity_CropImage through the static capturedImage field before finishing
 * itself. onCreate wires the buttons, asks for storage or media permissions, and on the first
 * launch of each calendar day sets up a Play in-app update check. The camera and gallery buttons
 * first check hasPermissions, and onActivityResult handles request codes 100 (camera), 101
 * (gallery) and 123 (update flow). Update progress reaches onInstallStateChanged through
 * installStateListener, which shows an install snackbar once the update is downloaded.
 */
package com.Fenrario.group.DSLRCamera.Activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADManageMethods;
import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADModuleManager;
import com.Fenrario.group.DSLRCamera.Privacy_Policy;
import com.Fenrario.group.DSLRCamera.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Activity_CameraGallery extends Activity {
	/**
	 * Shared with Activity_CropImage, which reads it in its onCreate, so it must be assigned
	 * before that screen is started.
	 */
	public static Bitmap capturedImage;
	public Uri selectedImageUri;
	public File tempPhotoFile;
	/**
	 * Created only on the first launch of a day, so it stays null on other launches;
	 * onInstallClick and unregisterInstallListener check for that.
	 */
	public AppUpdateManager appUpdateManager;
	public InstallStateUpdatedListener installStateListener;
	public ImageView cameraButton, galleryButton,shareButton,privacyButton,creationButton,rateButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_gallery);

		if(ADManageMethods.isNetworkAvailable(Activity_CameraGallery.this)) {
			ADModuleManager.loadBannerAd(Activity_CameraGallery.this, R.id.rlay_ad);
		}
		final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Calendar c = Calendar.getInstance();
		// The key has day precision: two launches on the same day format to the same string, so
		// the block below runs once per day. The stored default can never match this pattern, so
		// the first launch after install always checks.
		SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
		String formattedDate = df.format(c.getTime());
		SharedPreferences preferences = getSharedPreferences("Update", MODE_PRIVATE);
		String restoredText = preferences.getString("date", "No name defined");
		// Logs at ASSERT level, using the stored date as the tag and today's date as the message.
		Log.println(Log.ASSERT, restoredText, formattedDate);
		if (!restoredText.equals(formattedDate)) {
			SharedPreferences settings = getSharedPreferences("Update", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// Saved before the check runs, so a lookup that fails or an update the user declines
			// is not looked up again until the next day.
			editor.putString("date", formattedDate);
			editor.apply();

			appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
			// Registered before checkForUpdate, so install-state updates from a flow that the
			// check starts are received.
			installStateListener = this::onInstallStateChanged;
			appUpdateManager.registerListener(installStateListener);
			checkForUpdate();
		}
		// ----------------------------- PRIVACY POLICY -----------------------------//
		
		privacyButton = findViewById(R.id.privacy);
		privacyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Activity_CameraGallery.this, Privacy_Policy.class);
				startActivity(intent);
			}
		});
		
		shareButton = findViewById(R.id.share_app);
		shareButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setAction(Intent.ACTION_SEND);
				// The store link is built from getPackageName, so it follows the installed
				// application id.
				sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out " + getResources().getString(R.string.app_name) + " app at: https://play.google.com/store/apps/details?id=" + getPackageName());
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent,"Share App"));
			}
		});

		// Asks at startup, so the buttons usually find the permissions already granted; the
		// outcome is only reported as a toast in onRequestPermissionsResult.
		ensurePermissions();
		
		
		// Uses the shared external storage root when it is mounted, and otherwise the app's
		// private files directory.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		} else {
			tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
		}
		
		cameraButton = findViewById(R.id.cam);
		cameraButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				if (!hasPermissions())
				{
					try {
						requestPermissions();
						String brand = Build.BRAND;
						Log.e("#brand",brand);
						// The permission dialog has just been requested, and the flow still goes
						// on at once: for the listed manufacturer and brands it opens this app's
						// system settings page, and for any other device it launches the camera
						// anyway.
						if( (Build.MANUFACTURER.equals("TECNO MOBILE LIMITED") && (brand.equals("TECNO"))) || brand.equals("samsung") || (brand.equals("OPPO")) || (brand.equals("vivo")) || (brand.equals("google")) || (brand.equals("motorola")) || (brand.equals("Nokia")) ){
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							Uri uri = Uri.fromParts("package", getPackageName(), null);
							intent.setData(uri);
							startActivity(intent);
						}
						else{
							Intent intent = new Intent();
							intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
							// Request code 100 sends the photo result to onActivityResult.
							startActivityForResult(intent,100);
						}
					}
					catch(ActivityNotFoundException e){
						// Reached when no app handles the launched intent; the app's settings page
						// is opened instead.
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", getPackageName(), null);
						intent.setData(uri);
						startActivity(intent);
					}
				}
				else
				{
					//camera
					Intent intent = new Intent();
					intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					// Launched without an output URI, so the camera returns only a thumbnail in
					// the result extras.
					startActivityForResult(intent,100);
				}

			}
		});
		
		galleryButton = findViewById(R.id.gallery);
		galleryButton.setOnClickListener(new View.OnClickListener() {
		   public void onClick(View v)
		   {	
			   if (!hasPermissions())
			   {
				   try {
					   requestPermissions();
					   String brand = Build.BRAND;
					   Log.e("#brand",brand);
					   // Branches the same way as the camera button, but the non-settings path
					   // opens an image picker with request code 101.
					   if( (Build.MANUFACTURER.equals("TECNO MOBILE LIMITED") && (brand.equals("TECNO"))) || brand.equals("samsung") || (brand.equals("OPPO")) || (brand.equals("vivo")) || (brand.equals("google")) || (brand.equals("motorola")) || (brand.equals("Nokia")) ){
						   Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						   Uri uri = Uri.fromParts("package", getPackageName(), null);
						   intent.setData(uri);
						   startActivity(intent);
					   }
					   else{
						   Intent intent = new Intent(Intent.ACTION_PICK);
						   intent.setType("image/*");
						   startActivityForResult(intent, 101);
					   }

				   }
				   catch(ActivityNotFoundException e){
					   Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					   Uri uri = Uri.fromParts("package", getPackageName(), null);
					   intent.setData(uri);
					   startActivity(intent);
				   }

			   }
			   else
			   {
				   //gallery
				   Intent intent = new Intent(Intent.ACTION_PICK);
				   intent.setType("image/*");
				   startActivityForResult(intent, 101);
			   }


		   }
		});
		
		creationButton = findViewById(R.id.creation);
		creationButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{	ADModuleManager.showInterstitial(Activity_CameraGallery.this, new ADModuleManager.AdCompleteListener() {
				@Override
				public void onAdComplete() {
					Intent intent = new Intent(Activity_CameraGallery.this, Activity_MyCreation.class);
					startActivity(intent);
				}
			});

			}
		});
		
		
		rateButton = findViewById(R.id.rate);
		rateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
			   Uri uri = Uri.parse("market://details?id=" + v.getContext().getPackageName());
			   Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
			   // NO_HISTORY keeps the store page out of this task's history, and NEW_DOCUMENT with
			   // MULTIPLE_TASK opens it in a separate task.
			   gotoMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
					   Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
					   Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			   try {
					startActivity(gotoMarket);
			   } catch (ActivityNotFoundException e) {
					// Used when no app handles the market scheme; the same listing opens as a web
					// page instead.
					startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + v.getContext().getPackageName())));
			   }	 
			}
		});
		
		// Grows the rate button to 1.2 times its size over 310 ms, and REVERSE shrinks it back, so
		// one full pulse takes 620 ms and repeats until the activity goes away.
		ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(rateButton,
		   PropertyValuesHolder.ofFloat("scaleX", 1.2f),
		   PropertyValuesHolder.ofFloat("scaleY", 1.2f));
		pulse.setDuration(310);
		pulse.setRepeatCount(ObjectAnimator.INFINITE);
		pulse.setRepeatMode(ObjectAnimator.REVERSE);
		pulse.start();
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result of the immediate update flow that startUpdate launches. Any code other than OK or
		// CANCELED runs the check again, which restarts the flow if the update is still available;
		// a cancel leaves it.
		if (requestCode == 123 && resultCode != RESULT_OK && resultCode != RESULT_CANCELED) {
			checkForUpdate();
		}
		
		if(resultCode == RESULT_OK)
		{
			switch(requestCode)
			{
				case 100:
				 
					// A capture with no output URI puts a small thumbnail bitmap under the "data"
					// extra, so that bitmap is what gets cropped.
					capturedImage = (Bitmap) data.getExtras().get("data");
					Log.d("#newbmp", String.valueOf(capturedImage.getWidth()) + capturedImage.getHeight());
					Intent intent = new Intent(this, Activity_CropImage.class);
					startActivity(intent);
					// Finishing removes this screen from the back stack; the crop screen's back
					// button starts a new one.
					finish();

				break;
				
				case 101:
					
					// A pick result with no URI, or one that cannot be decoded, is ignored, and this
					// screen stays open.
					if (data.getData() != null) {
						selectedImageUri = data.getData();
						try {
							// Decodes the full picked image from its content URI, unlike the
							// camera path, which only gets a thumbnail.
							capturedImage=MediaStore.Images.Media.getBitmap(getContentResolver(),selectedImageUri);						
						} catch (IOException e) {
							e.printStackTrace();
							break;
						}
						Intent intent1 = new Intent(this, Activity_CropImage.class);
						startActivity(intent1);
						finish();
					}
					
				break;
			}
		}
	}
	
	public void onBackPressed() {
		super.onBackPressed();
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

	public final void ensurePermissions() {
		// Requests only on API 22 and up.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			if (!hasPermissions()) {
				requestPermissions();// request storage permissions
			}
		}
	}

	/**
	 * On API 33 and up this needs READ_MEDIA_IMAGES; notifications are not needed for pictures.
	 * Below that it needs write and read external storage.
	 */
	public final boolean hasPermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Android 13 or higher
			int readImagesPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
			int notificationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);
			int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
			return (readImagesPermission == PackageManager.PERMISSION_GRANTED);
		}
		else {
			// Below Android 13
			int writePermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int readPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
			int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
			return (writePermissionResult == PackageManager.PERMISSION_GRANTED) &&
					(readPermissionResult == PackageManager.PERMISSION_GRANTED);
		}
	}

	/**
	 * Request code 1 must match onRequestPermissionsResult. Of each array, hasPermissions checks
	 * the first two entries below API 33 and the first one from API 33.
	 */
	public final void requestPermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
	        // Android 13 or higher
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.READ_MEDIA_IMAGES,
					Manifest.permission.POST_NOTIFICATIONS,
					Manifest.permission.CAMERA
			}, 1);
		} else {
			// Below Android 13
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.CAMERA
			}, 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 1:
				// Granted when hasPermissions, which the buttons check, now holds. An empty result,
				// as when the request is interrupted, counts as denied.
				if (grantResults.length > 0 && hasPermissions()) {
					Toast.makeText(Activity_CameraGallery.this, "Permission Granted.", Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(Activity_CameraGallery.this, "Permission Denied.", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
	public final void checkForUpdate() {
		// Runs asynchronously: handleUpdateInfo is called only on success, and a failed lookup
		// does nothing.
		appUpdateManager.getAppUpdateInfo()
				.addOnSuccessListener(appUpdateInfo -> handleUpdateInfo(appUpdateInfo));
	}
	private void handleUpdateInfo(AppUpdateInfo updateInfo) {
		// DOWNLOADED triggers the install snackbar both here and in onInstallStateChanged, so the
		// two must stay in step.
		if (updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
				updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
			startUpdate(updateInfo);
		} else if (updateInfo.installStatus() == InstallStatus.DOWNLOADED) {
			showUpdateSnackbar();
		}
	}

	public final void startUpdate(AppUpdateInfo updateInfo) {
		try {
			// Request code 123 has to match the check in onActivityResult, which retries a failed
			// flow.
			appUpdateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.IMMEDIATE, this, 123);
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		}
	}

	private void onInstallStateChanged(InstallState state) {
		// INSTALLED stops listening. Every other status except DOWNLOADED is shown as a toast.
		if (state.installStatus() == InstallStatus.DOWNLOADED) {
			showUpdateSnackbar();
		} else if (state.installStatus() == InstallStatus.INSTALLED) {
			unregisterInstallListener();
		} else {
			Toast.makeText(getApplicationContext(), "InstallStateUpdatedListener: state: " + state.installStatus(), Toast.LENGTH_LONG).show();
		}
	}

	public final void showUpdateSnackbar() {
		// LENGTH_INDEFINITE keeps the bar on screen until it is dismissed or Install is tapped.
		Snackbar.make(findViewById(android.R.id.content).getRootView(),
						"New app is ready!", Snackbar.LENGTH_INDEFINITE)
				.setAction("Install", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onInstallClick(view);
					}
				})
				.setActionTextColor(getResources().getColor(R.color.black))
				.show();
	}

	private void onInstallClick(View view) {
		if (appUpdateManager != null) {
			// Asks Play to install the update that has already been downloaded.
			appUpdateManager.completeUpdate();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops install updates whenever the screen stops; the listener is registered only in
		// onCreate.
		unregisterInstallListener();
	}

	public final void unregisterInstallListener() {
		// Null on launches that skipped the daily update check, where nothing was registered.
		if (appUpdateManager != null) {
			appUpdateManager.unregisterListener(installStateListener);
		}
	}

}
