/*
 * Decides whether and which ad to show in an activity, using switches and ad unit ids read from
 * PREFPreference_Manager. It tries AdMob interstitials and native ads first, and falls back to a
 * custom house ad drawn from ADManageMethods.moreApps when AdMob has nothing and custom ads are
 * switched on. All state is static and shared by every caller: the cached interstitialAd and
 * nativeAd, the fallback indices, the show counter and the layouts last bound. Loads are
 * asynchronous, so a show call displays what an earlier load cached and then starts the next load.
 * The preload methods pick a random moreApps entry and warm Glide's cache before the matching
 * custom view reads that index. Interstitial callers pass an AdCompleteListener that is called
 * when the ad is closed, fails or is skipped.
 */
package com.Fenrario.group.DSLRCamera.ADMODULE_Controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Fenrario.group.DSLRCamera.MyAppControl;
import com.Fenrario.group.DSLRCamera.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.Random;

/**
 * Every field and method is static, so a value set from one activity, such as nativeAdLayout or
 * completionListener, stays in place for the next caller until something overwrites it.
 */
@SuppressLint("WrongConstant")
public class ADModuleManager {
	/**
	 * Last AdMob native ad delivered by loadNativeAd; showNativeAd binds it but does not clear it,
	 * so the same ad is redrawn until a newer load replaces it.
	 */
	public static NativeAd nativeAd;
	/**
	 * Cached by loadInterstitial's callback and set back to null when the ad is shown, fails to
	 * show or fails to load, so a non-null value is an ad that has not been shown yet.
	 */
	public static InterstitialAd interstitialAd;

	/**
	 * Evaluated once when the class is initialised, so later changes to the stored native ids are
	 * not seen here; loadNativeAd indexes it with loadAttempt, which the shown code keeps in 0..2.
	 */
	public static String[] adUnitIds = {
			PREFPreference_Manager.getAdmobNative1Id(),
			PREFPreference_Manager.getAdmobNative2Id(),
			PREFPreference_Manager.getAdmobNative3Id()
	};

	/**
	 * Index into adUnitIds for the next native load; loadNativeAd advances it on each failure and
	 * resets it to 0 after a success or after the third failure.
	 */
	public static int loadAttempt;

	/**
	 * Shared by showInterstitialByCounter, showInterstitialByInterval and loadAndShowInterstitial;
	 * the two pacing methods try an ad only when it is a multiple of their configured count.
	 */
	public static int interstitialCount; // Counter variable
	public static RelativeLayout nativeAdLayout;
	public static RelativeLayout smallNativeAdLayout;

	/**
	 * Random indices into ADManageMethods.moreApps, set by the matching preload method and read
	 * later by the matching custom show method; each starts at 0 until its preload runs.
	 */
	public static int interstitialIndex = 0;
	public static int nativeIndex = 0;
	public static int smallNativeIndex = 0;

	/**
	 * Picks a random moreApps entry for the small custom native and asks Glide to download its
	 * logo and banner into cache, so showCustomSmallNative can draw them without waiting; does
	 * nothing unless both ads and custom ads are on.
	 */
	public static void preloadSmallNativeAssets(Activity activity) {
		try {
		if(PREFPreference_Manager.getIsAdShow() == 1)
		{
		if(PREFPreference_Manager.getIsCustomAdShow() == 1)
		{


			// nextInt throws IllegalArgumentException when moreApps is empty; the catch below only
			// logs it, and smallNativeIndex keeps its old value.
			smallNativeIndex = new Random().nextInt(ADManageMethods.moreApps.size());

			Glide.with(activity)
					.load(ADManageMethods.moreApps.get(smallNativeIndex).getLogoUrl())
					.preload(); // Save pre-downloaded image to cache

			Glide.with(activity)
					.load(ADManageMethods.moreApps.get(smallNativeIndex).getBannerUrl())
					.preload(); // Save pre-downloaded image to cache
		}
		}
		}
		catch (Exception e)
		{
			Log.e("#catch_ad14",e.getMessage());
			Log.e("#custom_smllnat",e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the content of the activity's R.id.rlAdvertisement_ with a custom small card for
	 * moreApps[smallNativeIndex]; its Open button opens that entry's link with an ACTION_VIEW
	 * intent.
	 */
	public static void showCustomSmallNative(Activity activity) {
		try {

			Log.e("#cusre_sss11",""+activity);

		if(PREFPreference_Manager.getIsAdShow() == 1)
		{
		if(PREFPreference_Manager.getIsCustomAdShow() == 1)
		{
			// The progress dialog is dismissed at the end of this same call, before Glide has
			// finished loading, and again in the catch so a failure does not leave it showing.
			ADManageMethods.showProgressDialog(activity);
			smallNativeAdLayout = activity.findViewById(R.id.rlAdvertisement_);

			// Clearing first keeps a single card in the layout when this runs again.
			smallNativeAdLayout.removeAllViews();
			LayoutInflater inflater = activity.getLayoutInflater();
			final View customView = inflater.inflate(R.layout.item_custom_small_native,null);


			ImageView imgBackground = customView.findViewById(R.id.imgBackground);
			Button button = customView.findViewById(R.id.button);
			button.setText("Open");// Set the download button text

			// The banner listener also copies the loaded drawable into imgBackground; returning
			// false from both callbacks lets Glide still set imgBanner itself, or the error
			// drawable on failure.
			Glide.with(activity)
					.load(ADManageMethods.moreApps.get(smallNativeIndex).getBannerUrl())
					.centerCrop()
					.thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif))
					.error(R.drawable.ic_launcher_background)
					.listener(new RequestListener<Drawable>() {
						@Override
						public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
							Log.e("#cusre_fail11",""+e);
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							Log.e("#cusre_redd11",""+resource);
							imgBackground.setImageDrawable(resource);
							return false;
						}
					})
					.into((ImageView) customView.findViewById(R.id.imgBanner));

			Glide.with(activity)
					.load(ADManageMethods.moreApps.get(smallNativeIndex).getLogoUrl())
					.centerCrop()
					.thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif))
					.error(R.drawable.ic_launcher_background)
					.into((ImageView) customView.findViewById(R.id.imgLogo));

			String title = ADManageMethods.moreApps.get(smallNativeIndex).getTitle();
			((TextView) customView.findViewById(R.id.tvTitlesml)).setText(title);
			Log.println(Log.ERROR, "#title11", ADManageMethods.moreApps.get(smallNativeIndex).getTitle());

			String description = ADManageMethods.moreApps.get(smallNativeIndex).getDescription();
			((TextView) customView.findViewById(R.id.tvDescriptionsml)).setText(description);


			// Read into a final local so the click listener opens the link of the entry drawn now.
			final String url = ADManageMethods.moreApps.get(smallNativeIndex).getLink();
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW);
					browserIntent.setData(Uri.parse(url));
					activity.startActivity(browserIntent);
				}
			});

			smallNativeAdLayout.addView(customView);
			Log.e("#cusrelative_Nat11",""+smallNativeAdLayout);
			ADManageMethods.dismissProgressDialog();
			// Re-picks nativeIndex and warms its images for the next large custom native;
			// smallNativeIndex keeps its current value.
			preloadNativeAssets(activity);


		}
		}
		}
		catch (Exception e)
		{
			ADManageMethods.dismissProgressDialog();
			Log.e("#catch_ad15",e.getMessage());
			Log.e("#custom_natsho_fail11",e.getMessage());
			e.printStackTrace();
		}
	}

	///////////////////////////////interstiti///////////
	public static void preloadInterstitialAssets(Activity activity)
	{
		try {
			if(PREFPreference_Manager.getIsAdShow() == 1)
			{
			if(PREFPreference_Manager.getIsCustomAdShow() == 1)
			{
				// Chooses the entry that showCustomInterstitial draws next and caches its two
				// images; the dialog's close button calls this again, so each closed dialog moves
				// on to a new random entry.
				interstitialIndex= new Random().nextInt(ADManageMethods.moreApps.size());


				Glide.with(activity)
						.load(ADManageMethods.moreApps.get(interstitialIndex).getLogoUrl())
						.preload();// Save pre-downloaded image to cache

				Glide.with(activity)
						.load(ADManageMethods.moreApps.get(interstitialIndex).getBannerUrl())
						.preload();// Save pre-downloaded image to cache
			}

			}

		}
		catch (Exception e)
		{
			Log.e("#catch_ad55",e.getMessage());
			Log.println(Log.ASSERT,"error111",""+e);
			e.printStackTrace();
		}
    }
	/**
	 * Same as the small native preload, but for nativeIndex, which showCustomNativeAd reads; that
	 * method calls this again after drawing so the next card is a fresh random pick.
	 */
	public static void preloadNativeAssets(Activity activity) {
		try {
		if(PREFPreference_Manager.getIsAdShow() == 1)
		{
			if(PREFPreference_Manager.getIsCustomAdShow() == 1) {
			nativeIndex = new Random().nextInt(ADManageMethods.moreApps.size());


			Glide.with(activity)
					.load(ADManageMethods.moreApps.get(nativeIndex).getLogoUrl())
					.preload(); // Save pre-downloaded image to cache

			Glide.with(activity)
					.load(ADManageMethods.moreApps.get(nativeIndex).getBannerUrl())
					.preload(); // Save pre-downloaded image to cache
		}

		}
		}
		catch (Exception e)
		{
			Log.e("#catch_ad12",e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Static so the failure branch can reload with the same callback object; each loadInterstitial
	 * call replaces it with a new one.
	 */
	public static InterstitialAdLoadCallback loadCallback;
	/**
	 * Which of the three interstitial unit ids the current load is trying: 1, 2 or 3.
	 */
	public static int interstitialUnitIndex = 1; // Initially set to 1

	/**
	 * Starts an asynchronous load from unit 1 and returns at once; the result lands in
	 * interstitialAd later, so a caller that needs an ad now must check that field on a later
	 * call.
	 */
	public static void loadInterstitial() {
		try {

		if (PREFPreference_Manager.getIsAdShow() == 1) {
			AdRequest adRequest = new AdRequest.Builder().build();

			loadCallback = new InterstitialAdLoadCallback() {
				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError) {
					interstitialAd = null;

					// Fallback chain: unit 1 fails, index becomes 2 and unit 2 loads; unit 2
					// fails, index becomes 3 and unit 3 loads; unit 3 fails, index returns to 1
					// and nothing more is loaded, leaving interstitialAd null until the next
					// loadInterstitial call.
					if (interstitialUnitIndex == 1) {
						interstitialUnitIndex = 2; // Next ad unit

						InterstitialAd.load(MyAppControl.getContext(), PREFPreference_Manager.getAdmobInterstitial2Id(), adRequest, loadCallback);
					} else if (interstitialUnitIndex == 2) {
						interstitialUnitIndex = 3; // Next ad unit

						InterstitialAd.load(MyAppControl.getContext(), PREFPreference_Manager.getAdmobInterstitial3Id(), adRequest, loadCallback);
					} else if (interstitialUnitIndex == 3) {
						interstitialUnitIndex = 1; // Reset to the first ad unit
					}
				}

				@Override
				public void onAdLoaded(InterstitialAd interstitial) {
					// A success anywhere in the chain resets the index, so a later failure starts
					// the chain from unit 2 again.
					interstitialUnitIndex = 1; // Reset the interstitialUnitIndex after successful load
					interstitialAd = interstitial;

					// These callbacks read completionListener when the event fires, so they notify
					// whichever show method stored its listener last, not the caller that started
					// this load.
					interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
						public void onAdDismissedFullScreenContent() {
							// Called when fullscreen content is dismissed.
							if (completionListener != null) {
								completionListener.onAdComplete();
							}
							// After dismissal a new ad is loaded from unit 1 with the current
							// loadCallback, so one interstitial is kept cached between shows.
							InterstitialAd.load(MyAppControl.getContext(), PREFPreference_Manager.getAdmobInterstitial1Id(), adRequest, loadCallback);

						}

						public void onAdFailedToShowFullScreenContent(AdError adError) {
							// Called when fullscreen content failed to show: the broken ad is dropped.
							interstitialAd = null;
							if (completionListener != null) {
								completionListener.onAdComplete();
							}
						}

						// Clearing on show keeps the show methods from calling show on the same ad
						// object twice; the reload happens on dismissal.
						public void onAdShowedFullScreenContent() {
							// Called when fullscreen content is shown.
							interstitialAd = null;
						}
					});
				}
			};

			String initialAdUnitId = PREFPreference_Manager.getAdmobInterstitial1Id();

			// Load the initial interstitial ad
			InterstitialAd.load(MyAppControl.getContext(), initialAdUnitId, adRequest, loadCallback);
		}

		}
		catch (Exception e)
		{
			Log.e("#catch_ad11",e.getMessage());
			e.printStackTrace();
		}
	}

	///////////////////////////////.interstiti///////////


	public static AdCompleteListener completionListener;

	/**
	 * Implemented by callers so they continue their flow only after an ad is closed or skipped.
	 * Each show method stores its listener in completionListener, and a cached interstitial's
	 * dismissal, or its failure to show, notifies whichever listener was stored last.
	 */
	public interface AdCompleteListener {
		void onAdComplete();
	}

	/**
	 * Loads a fresh interstitial from unit 1 behind a progress dialog and shows it as soon as it
	 * arrives, bypassing the cached interstitialAd; if that load fails it falls back to
	 * showInterstitial, which shows the cached ad or a custom one.
	 */
	public static void loadAndShowInterstitial(final Activity activity, final AdCompleteListener listener) {
		try {

		completionListener = listener;
		// With ads off the listener is called synchronously and no dialog is shown.
		if (PREFPreference_Manager.getIsAdShow() != 1) {
			listener.onAdComplete(); // If ads are not enabled, directly notify completion
			return;
		}

		ADManageMethods.showProgressDialog(activity);

		AdRequest adRequest = new AdRequest.Builder().build();

		// One-element array so the anonymous callback can change the ad reference held by an
		// effectively final local.
		final InterstitialAd[] interstitialArray = new InterstitialAd[1];

		InterstitialAd.load(
				MyAppControl.getContext(),
				PREFPreference_Manager.getAdmobInterstitial1Id(),
				adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						interstitialArray[0] = null;

						// Dismiss the ProgressDialog on failure as well
						ADManageMethods.dismissProgressDialog();

						// showInterstitial stores this wrapper in completionListener, so a cached
						// ad shown there reports its dismissal back to this caller's listener.
						showInterstitial(activity, new AdCompleteListener() {
							@Override
							public void onAdComplete() {
								listener.onAdComplete();
							}
						});
					}

					@Override
					public void onAdLoaded(InterstitialAd interstitial) {
						interstitialArray[0] = interstitial;

						// This ad gets its own callbacks, which call listener directly; it is
						// never stored in interstitialAd.
						interstitialArray[0].setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								// Handle ad dismissal
								if (listener != null) {
									listener.onAdComplete();
								}

								// Reloads into interstitialAd through the shared callback, as the cached
								// ad's dismissal does.
								loadInterstitial();
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								if (listener != null) {
									listener.onAdComplete();
								}
							}

							@Override
							public void onAdShowedFullScreenContent() {
								interstitialArray[0] = null;
							}
						});

						if (interstitialArray[0] != null) {
							interstitialArray[0].show(activity);
						} else {
							listener.onAdComplete();
						}

						// Counts this show toward the pacing used by showInterstitialByCounter and
						// showInterstitialByInterval.
						interstitialCount++;

						// Dismiss the ProgressDialog on ad load success
						ADManageMethods.dismissProgressDialog();
					}
				}
		);}
		catch (Exception e)
		{
			Log.e("#catch_ad44",e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Shows the cached interstitial if one is ready, whose dismissal or show failure then calls
	 * completionListener, set here to listener. Otherwise it starts a background load for a later
	 * call and shows the custom interstitial in its place when custom ads are on; with custom ads
	 * off the listener is called at once.
	 */
	public static void showInterstitial(final Activity activity, final AdCompleteListener listener) {
		try {

			completionListener = listener;

			if (PREFPreference_Manager.getIsAdShow() != 1) {

				listener.onAdComplete(); // If ads are not enabled, directly notify completion
				return;
			}

			if (interstitialAd != null) {
				interstitialAd.show(activity);
			} else {
				loadInterstitial();

				if (PREFPreference_Manager.getIsAdShow() == 1) {

					if (PREFPreference_Manager.getIsCustomAdShow() == 1) {

						showCustomInterstitial(activity, new AdCompleteListener() {
							@Override
							public void onAdComplete() {
								listener.onAdComplete();
							}
						});
					} else {

						listener.onAdComplete(); // If custom ads are not enabled, directly notify completion
					}
				} else {

					listener.onAdComplete(); // If ads are not enabled, directly notify completion
				}
			}
		}
		catch (Exception e)
		{
			Log.e("#catch_ad22",e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Paced variant for back navigation: while getIsAdOnBack() is 1 it runs showInterstitial's
	 * show-or-fallback steps only on every getAdCountBack()-th call and calls listener at once on
	 * the others. With getAdCountBack() = 3 and interstitialCount starting at 0, calls see 0, 1,
	 * 2, 3, and an ad is tried on the first and the fourth.
	 */
	public static void showInterstitialByCounter(final Activity activity, final AdCompleteListener listener) {
		try {

			completionListener = listener;
			if (PREFPreference_Manager.getIsAdShow() != 1) {
				listener.onAdComplete(); // If ads are not enabled, directly notify completion
			} else {

				if (PREFPreference_Manager.getIsAdOnBack() == 1) {
					// A count of 0 makes the modulo throw ArithmeticException; the catch only
					// prints it, and listener is not called.
					if (interstitialCount % PREFPreference_Manager.getAdCountBack() == 0) {
						if (interstitialAd != null) {
							interstitialAd.show(activity);
						} else {
							loadInterstitial();

							if (PREFPreference_Manager.getIsAdShow() == 1) {
								if (PREFPreference_Manager.getIsCustomAdShow() == 1) {
									showCustomInterstitial(activity, new AdCompleteListener() {
										@Override
										public void onAdComplete() {
											listener.onAdComplete();
										}
									});
								} else {

									listener.onAdComplete(); // If custom ads are not enabled, directly notify completion
								}
							} else {

								listener.onAdComplete(); // If ads are not enabled, directly notify completion
							}
						}

					} else {

						listener.onAdComplete(); // Not an ad turn, directly notify completion
					}


					// Incremented on both ad turns and skipped turns, but not while ads or ads on
					// back are off, so the count stands still while they are disabled.
					interstitialCount++;
				} else {

					listener.onAdComplete(); // Ads on back are disabled, directly notify completion
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same pacing as showInterstitialByCounter, but with getAdCount() and without the ads-on-back
	 * switch; the counter is incremented whether or not this call was an ad turn.
	 */
	public static void showInterstitialByInterval(final Activity activity, final AdCompleteListener listener) {
		try {

			completionListener = listener;
			if (PREFPreference_Manager.getIsAdShow() != 1) {
				listener.onAdComplete(); // If ads are not enabled, directly notify completion
				return;
			}

			// With getAdCount() = 2 an ad is tried when interstitialCount is 0, 2, 4 and so on; a
			// count of 0 throws ArithmeticException, which the catch logs without calling
			// listener.
			if (interstitialCount % PREFPreference_Manager.getAdCount() == 0) {
				if (interstitialAd != null) {
					interstitialAd.show(activity);
				} else {
					loadInterstitial();

					if (PREFPreference_Manager.getIsAdShow() == 1) {
						if (PREFPreference_Manager.getIsCustomAdShow() == 1) {
							showCustomInterstitial(activity, new AdCompleteListener() {
								@Override
								public void onAdComplete() {
									listener.onAdComplete();
								}
							});
						} else {

							listener.onAdComplete(); // If custom ads are not enabled, directly notify completion
						}

					} else {

						listener.onAdComplete(); // If ads are not enabled, directly notify completion
					}
				}


			} else {

				listener.onAdComplete(); // Not an ad turn, directly notify completion
			}

			// Increment the counter
			interstitialCount++;
		}
		catch (Exception e)
		{
			Log.e("#catch_ad33",e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Draws the cached AdMob native ad into R.id.rlAdvertisement and then starts loading the next
	 * one, so what appears is the result of an earlier load; when nothing has loaded yet nativeAd
	 * is null and the branches below decide visibility.
	 */
	public static void showNativeAd(final Activity activity)//this native ad loading
	{
		try {


		if (PREFPreference_Manager.getIsAdShow() == 1) {
			nativeAdLayout = activity.findViewById(R.id.rlAdvertisement);


			if (nativeAd != null) {
				nativeAdLayout.setVisibility(View.VISIBLE);

				LayoutInflater inflater = activity.getLayoutInflater();
				NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.item_laynative, null);

				populateNativeAdView(nativeAd, adView);

				try {
					nativeAdLayout.removeAllViews();
				} catch (Exception e) {
					e.printStackTrace();
				}
				nativeAdLayout.addView(adView);

			} else if (PREFPreference_Manager.getIsAdShow() == 1 && PREFPreference_Manager.getIsCustomAdShow() == 1) {

				// With custom ads on, the layout is only made visible here; its custom content is
				// drawn by showCustomNativeAd after loadNativeAd has failed on all three units.
				nativeAdLayout.setVisibility(View.VISIBLE);
			} else {
				// Hidden when there is neither an AdMob ad nor a custom fallback.
				nativeAdLayout.setVisibility(View.GONE);
			}
			loadNativeAd(activity);
		}

		}
		catch (Exception e)
		{
			Log.e("#catch_ad11",e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Binds a native ad into the compact banner layout: headline, body, call-to-action and icon
	 * only, with no media view. A missing body or call-to-action is hidden with INVISIBLE, which
	 * keeps its space, while a missing icon is removed with GONE.
	 */
	public static void populateSimpleNativeAd(NativeAd nativeAd, NativeAdView adView) {
		try {
			// Set the ad view's views.
			adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
			adView.setBodyView(adView.findViewById(R.id.ad_body));
			adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
			adView.setIconView(adView.findViewById(R.id.ad_app_icon));



			// The headline is set unchecked.
			((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

			// These assets aren't guaranteed to be in every NativeAd, so

			// it's important to check before trying to display them.
			if (nativeAd.getBody() == null) {
				adView.getBodyView().setVisibility(View.INVISIBLE);
			} else {
				adView.getBodyView().setVisibility(View.VISIBLE);
				((TextView) adView.getBodyView()).setText(nativeAd.getBody());
			}

			if (nativeAd.getCallToAction() == null) {
				adView.getCallToActionView().setVisibility(View.INVISIBLE);
			} else {
				// The tint comes from a color string in preferences; Color.parseColor throws
				// IllegalArgumentException for a value it cannot parse, which skips setNativeAd
				// below and lands in the catch.
				adView.getCallToActionView().setVisibility(View.VISIBLE);

				((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
				((Button) adView.getCallToActionView()).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(PREFPreference_Manager.getNativeButtonColor())));
			}


			if (nativeAd.getIcon() == null) {
				adView.getIconView().setVisibility(View.GONE);
			} else {
				((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
				adView.getIconView().setVisibility(View.VISIBLE);
			}

			// This method tells the Google Mobile Ads SDK that you have finished populating your
			// native ad view with this native ad.
			adView.setNativeAd(nativeAd);
		}
		catch (Exception e)
		{
			Log.e("#catch_ad99",e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Full binding for item_laynative: registers each asset view with the NativeAdView before
	 * filling it, then hides each optional asset the ad lacks.
	 */
	public static void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
		try {

			// Set the media view.
			adView.setMediaView(adView.findViewById(R.id.ad_media));

			// Set other ad assets.
			adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
			adView.setBodyView(adView.findViewById(R.id.ad_body));
			adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
			adView.setIconView(adView.findViewById(R.id.ad_app_icon));
			adView.setPriceView(adView.findViewById(R.id.ad_price));
			adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
			adView.setStoreView(adView.findViewById(R.id.ad_store));
			adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));



			// The headline and media content are set unchecked.
			((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

			adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
			// These assets aren't guaranteed to be in every NativeAd, so it's important to
			// check before trying to display them.
			if (nativeAd.getBody() == null) {
				adView.getBodyView().setVisibility(View.INVISIBLE);
			} else {
				adView.getBodyView().setVisibility(View.VISIBLE);
				((TextView) adView.getBodyView()).setText(nativeAd.getBody());
			}

			if (nativeAd.getCallToAction() == null) {
				adView.getCallToActionView().setVisibility(View.INVISIBLE);
			} else {
				adView.getCallToActionView().setVisibility(View.VISIBLE);
				// Button text is filled only for style 1; with other styles the button keeps the
				// text from the layout, but still gets the tint and white text.
				if (PREFPreference_Manager.getNativeAdStyle() == 1)//for show button text
				{
					((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

				}

				((Button) adView.getCallToActionView()).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(PREFPreference_Manager.getNativeButtonColor())));
				((Button) adView.getCallToActionView()).setTextColor(Color.WHITE);
			}


			if (nativeAd.getIcon() == null) {
				adView.getIconView().setVisibility(View.GONE);
			} else {
				((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
				adView.getIconView().setVisibility(View.VISIBLE);
			}

			if (nativeAd.getPrice() == null) {
				adView.getPriceView().setVisibility(View.INVISIBLE);
			} else {
				adView.getPriceView().setVisibility(View.VISIBLE);
				((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
			}

			if (nativeAd.getStore() == null) {
				adView.getStoreView().setVisibility(View.INVISIBLE);
			} else {
				adView.getStoreView().setVisibility(View.VISIBLE);
				((TextView) adView.getStoreView()).setText(nativeAd.getStore());
			}

			// getStarRating returns a Double; null means the ad has no rating, so the bar is
			// hidden.
			if (nativeAd.getStarRating() == null) {
				adView.getStarRatingView().setVisibility(View.INVISIBLE);
			} else {
				((RatingBar) adView.getStarRatingView())
						.setRating(nativeAd.getStarRating().floatValue());
				adView.getStarRatingView().setVisibility(View.VISIBLE);
			}

			if (nativeAd.getAdvertiser() == null) {
				adView.getAdvertiserView().setVisibility(View.INVISIBLE);
			} else {
				((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
				adView.getAdvertiserView().setVisibility(View.VISIBLE);
			}

			// This method tells the Google Mobile Ads SDK that you have finished populating your
			// native ad view with this native ad.
			adView.setNativeAd(nativeAd);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Loads one native ad from the first native unit and draws it at once into the layout with the
	 * given id, using the compact item_laybanner view. There is no fallback to units 2 and 3; on
	 * failure the custom small native is drawn into R.id.rlAdvertisement_, not into the layout
	 * named by id.
	 */
	public static void loadBannerAd(final Activity activity, int id) {
		try {

			if (PREFPreference_Manager.getIsAdShow() == 1) {
				final RelativeLayout bannerLayout = activity.findViewById(id);

				AdLoader.Builder builder = new AdLoader.Builder(activity, PREFPreference_Manager.getAdmobNative1Id());
				builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
					@Override
					public void onNativeAdLoaded(NativeAd loadedAd) {
						// Show the ad.
						LayoutInflater inflater = activity.getLayoutInflater();
						final NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.item_laybanner, null);
						populateSimpleNativeAd(loadedAd, adView);
						bannerLayout.removeAllViews();
						bannerLayout.addView(adView);
					}
				});

				AdListener adListener = new AdListener() {
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						if (PREFPreference_Manager.getIsAdShow() == 1) {
							if (PREFPreference_Manager.getIsCustomAdShow() == 1) {
								showCustomSmallNative(activity);
							}
						}
					}
				};
				AdLoader adLoader = builder.withAdListener(adListener).build();
				adLoader.loadAd(new AdRequest.Builder().build());

			}


		}
		catch (Exception e)
		{
			Log.e("#catch_ad88",e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Shows the custom house interstitial as a full-screen dialog for moreApps[interstitialIndex].
	 * The listener is called when the dialog is closed by its close button or by Back, and the
	 * Open button launches the entry's link without closing the dialog.
	 */
	@SuppressLint("ResourceType")
	public static void showCustomInterstitial(final Activity activity, final AdCompleteListener listener)
	{
		try {

			completionListener = listener;

			if (PREFPreference_Manager.getIsAdShow() != 1) {
				listener.onAdComplete(); // If ads are not enabled, directly notify completion
			} else if (PREFPreference_Manager.getIsCustomAdShow() != 1) {
				listener.onAdComplete(); // If custom ads are not enabled, directly notify completion
			} else {

				// The window background is made transparent so only the inflated layout is drawn.
				final Dialog customDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar);
				customDialog.setContentView(R.layout.item_custom_interstitial);
				customDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				// Back also dismisses the dialog and calls the listener, but does not re-pick
				// interstitialIndex.
				customDialog.setCancelable(true);
				customDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						listener.onAdComplete();
					}
				});
				customDialog.show();

				Button button = customDialog.findViewById(R.id.button);
				button.setText("Open");// Set the download button text

				// dismiss() does not trigger the cancel listener, so closing by this button calls
				// listener once and does not also run the Back path.
				customDialog.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						customDialog.dismiss();
						listener.onAdComplete(); // Custom interstitial ad dismissed
						// The next random entry is picked only after the dialog is gone, so the
						// dialog on screen keeps the entry it was drawn with.
						preloadInterstitialAssets(activity);
					}
				});

				Glide.with(activity)
						.load(ADManageMethods.moreApps.get(interstitialIndex).getBannerUrl())
						.centerCrop()
						.thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif))
						.error(R.drawable.ic_launcher_foreground)

						.into((ImageView) customDialog.findViewById(R.id.imgBanner));

				Glide.with(activity)
						.load(ADManageMethods.moreApps.get(interstitialIndex).getLogoUrl())
						.centerCrop()
						.thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif))
						.error(R.drawable.ic_launcher_background)
						.into((ImageView) customDialog.findViewById(R.id.imgLogo));

				Log.println(Log.ERROR, "#title " + interstitialIndex + "---", ADManageMethods.moreApps.get(interstitialIndex).getTitle());
				String title = ADManageMethods.moreApps.get(interstitialIndex).getTitle();
				String description = ADManageMethods.moreApps.get(interstitialIndex).getDescription();


				((TextView) customDialog.findViewById(R.id.tvTitle)).setText(title);
				((TextView) customDialog.findViewById(R.id.tvDescription)).setText(description);

				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW);
						// interstitialIndex is read when the button is tapped, not captured when
						// the dialog is built.
						browserIntent.setData(Uri.parse(ADManageMethods.moreApps.get(interstitialIndex).getLink()));
						activity.startActivity(browserIntent);
					}
				});
			}
		}
		catch (Exception e)
		{
			Log.e("#catch_ad66",e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Same steps as showCustomSmallNative, but for the large item_custom_native card in
	 * R.id.rlAdvertisement using nativeIndex; loadNativeAd calls it after all three native units
	 * fail.
	 */
	public static void showCustomNativeAd(Activity activity) {
		try {

			Log.e("#cusre_sss",""+activity);

		if(PREFPreference_Manager.getIsAdShow() == 1)
		{
		if(PREFPreference_Manager.getIsCustomAdShow() == 1)
		{
			ADManageMethods.showProgressDialog(activity);
			nativeAdLayout = activity.findViewById(R.id.rlAdvertisement);

			nativeAdLayout.removeAllViews();
			LayoutInflater inflater = activity.getLayoutInflater();
			final View customView = inflater.inflate(R.layout.item_custom_native,null);


			ImageView imgBackground = customView.findViewById(R.id.imgBackground);
			Button button = customView.findViewById(R.id.button);
			button.setText("Open");// Set the download button text

			Glide.with(activity)
					.load(ADManageMethods.moreApps.get(nativeIndex).getBannerUrl())
					.centerCrop()
					.thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif))
					.error(R.drawable.ic_launcher_background)
					.listener(new RequestListener<Drawable>() {
						@Override
						public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
							Log.e("#cusre_fail",""+e);

							return false;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							Log.e("#cusre_redd",""+resource);
							imgBackground.setImageDrawable(resource);
							return false;

						}
					})
					.into((ImageView) customView.findViewById(R.id.imgBanner));

			Glide.with(activity)
					.load(ADManageMethods.moreApps.get(nativeIndex).getLogoUrl())
					.centerCrop()
					.thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif))
					.error(R.drawable.ic_launcher_background)
					.into((ImageView) customView.findViewById(R.id.imgLogo));

			((TextView) customView.findViewById(R.id.tvTitle)).setText(ADManageMethods.moreApps.get(nativeIndex).getTitle());
			Log.println(Log.ERROR, "#title", ADManageMethods.moreApps.get(nativeIndex).getTitle());

			((TextView) customView.findViewById(R.id.tvDescription)).setText(ADManageMethods.moreApps.get(nativeIndex).getDescription());

			final String url = ADManageMethods.moreApps.get(nativeIndex).getLink();
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW);
					browserIntent.setData(Uri.parse(url));
					activity.startActivity(browserIntent);
				}
			});

			nativeAdLayout.addView(customView);
			Log.e("#cusrelative_Nat",""+nativeAdLayout);
			ADManageMethods.dismissProgressDialog();
			// Re-picks nativeIndex for the next call now that this card has taken its values.
			preloadNativeAssets(activity);


		}
		}
		}
		catch (Exception e)
		{
			ADManageMethods.dismissProgressDialog();
			Log.e("#catch_ad13",e.getMessage());
			Log.e("#custom_natsho_fail",e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Requests one native ad from adUnitIds[loadAttempt]; the result is only cached in nativeAd,
	 * not drawn, and appears on the next showNativeAd call.
	 */
	public static void loadNativeAd(final Activity activity) {
		try {
		if(PREFPreference_Manager.getIsAdShow() == 1)
		{
			AdLoader.Builder builder = new AdLoader.Builder(activity, adUnitIds[loadAttempt]);
			Log.e("#builder", String.valueOf(builder));
			builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
				@Override
				public void onNativeAdLoaded(NativeAd loadedAd) {
					//Native ad loaded successfully, keep it for display

					Log.e("#adloding",String.valueOf(loadedAd));
					// Resetting on success makes the next load start again from the first unit.
					loadAttempt = 0;
					Log.e("#dst", String.valueOf(0));
					nativeAd = loadedAd;

				}
			});

			AdListener adListener = new AdListener() {
				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError) {

					//native ad loading failed go for next
					Log.e("#erroes", String.valueOf(loadAdError));
					// Trace: unit 0 fails, loadAttempt becomes 1 and showNativeAd redraws any
					// cached ad and loads unit 1; unit 1 fails, loadAttempt becomes 2 and unit 2
					// is loaded the same way; unit 2 fails, loadAttempt returns to 0 and the
					// custom native is drawn. Each retry goes through showNativeAd rather than
					// calling loadNativeAd directly.
					if (loadAttempt == 2) {
						// General fallback

						loadAttempt = 0;
						Log.e("#rels", String.valueOf(0));
						showCustomNativeAd(activity);
						Log.e("#cutrom", "AdManager.customNativeAd(activity)");
					} else {

						loadAttempt++;

						showNativeAd(activity);
					}
				}
			};
			AdLoader adLoader = builder.withAdListener(adListener).build();
			adLoader.loadAd(new AdRequest.Builder().build());
		}
		}
		catch (Exception e)
		{
			Log.e("#catch_ad10",e.getMessage());
			e.printStackTrace();
		}


	}


}
