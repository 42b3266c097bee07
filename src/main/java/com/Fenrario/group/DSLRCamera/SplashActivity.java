/*
 * Startup screen that fetches a remote JSON config, stores the ad settings in preferences and,
 * after an interstitial, sends the user on. The server address comes from the native stringFromJNI
 * and feeds the shared default Retrofit client. On success, fetchAppConfig writes each field, may
 * fetch a custom ad list from a second address, sets isConfigLoaded and starts ad loading. A
 * failed request, a bad body or a non-numeric field closes the progress dialog and opens a retry
 * dialog whose button calls fetchAppConfig again. Until isConfigLoaded is true, the start button
 * retries the fetch instead of leaving the screen.
 */
package com.Fenrario.group.DSLRCamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADManageMethods;
import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADModuleManager;
import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.AdModule_Client;
import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.PREFPreference_Manager;
import com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Activity.CAMERA_DSLR_Activity_CameraGallery;
import com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Intro_Screen.CAMERA_DSLR_Privacy_activity;
import com.airbnb.lottie.LottieAnimationView;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ApiService;
import unnamed.MoreAppItem;

public class SplashActivity extends AppCompatActivity {
    static {
        // Runs once when the class loads; the native library must be present before stringFromJNI
        // can be called, or loading fails with UnsatisfiedLinkError.
        System.loadLibrary("DSLRCamera");
    }
    public Activity activity;
    public LottieAnimationView startButton, loadingView;
    /**
     * Reassigned on every retry, but getDefaultRetrofit caches its client, so each assignment
     * wraps the same Retrofit instance.
     */
    public static ApiService defaultApi;
    public static ApiService customApi;
    public native String stringFromJNI();
    public static String baseUrl;
    /**
     * Set to true only in the config success callback, which runs on the main thread like the
     * click handler that reads it.
     */
    public boolean isConfigLoaded = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_dslr_activity_splash);
        try {
            // A builder with no detections enabled, so the installed VM policy replaces any
            // earlier one and checks nothing.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            activity = this;
            // When offline, the client is still prepared but nothing is fetched, so isConfigLoaded
            // stays false and a start tap runs the fetch.
            if (ADManageMethods.isNetworkAvailable(this)) {
                baseUrl = stringFromJNI();
                // Calls the native method a second time only to log the value.
                Log.e("#BASE_URL", stringFromJNI());
                defaultApi = AdModule_Client.getDefaultRetrofit().create(ApiService.class);
                fetchAppConfig();
            } else {
                baseUrl = stringFromJNI();
                defaultApi = AdModule_Client.getDefaultRetrofit().create(ApiService.class);
            }
            startButton = findViewById(R.id.Start_bt);
            loadingView = findViewById(R.id.lottir);
            // When the config is not yet loaded, the start button replaces the loading animation
            // after 5000 ms whether or not the fetch has finished.
            if (isConfigLoaded) {
                startButton.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            } else {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        startButton.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                    }
                }, 5000);
            }
            startButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (isConfigLoaded) {
                        // The next screen opens only after the interstitial flow reports
                        // completion.
                        ADModuleManager.loadAndShowInterstitial(activity,
                                new ADModuleManager.AdCompleteListener() {
                                    @Override
                                    public void onAdComplete() {
                                        SharedPreferences preferences = getSharedPreferences("prefs", MODE_PRIVATE);
                                        // False by default, so a missing key counts as a first
                                        // run: the privacy screen opens once and the flag is
                                        // stored as true.
                                        boolean isFirstRun = preferences.getBoolean("firstRun", false);
                                        if (!isFirstRun) {
                                            SharedPreferences.Editor editor = preferences.edit();
                                            editor.putBoolean("firstRun", true);
                                            // commit writes synchronously, so the flag is on disk
                                            // before the activity finishes.
                                            editor.commit();
                                            Intent intent = new Intent(activity, CAMERA_DSLR_Privacy_activity.class);
                                            startActivity(intent);
                                            // Finishing removes the splash screen from the back
                                            // stack.
                                            finish();
                                        } else {
                                            Intent intent = new Intent(activity, CAMERA_DSLR_Activity_CameraGallery.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                });
                    }  else {
                        // Retry configuration fetch
                        baseUrl = stringFromJNI();
                        // Same steps as the offline path above, followed by the fetch that path
                        // skipped.
                        defaultApi = AdModule_Client.getDefaultRetrofit().create(ApiService.class);
                        fetchAppConfig();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("#exx_splash", e.getMessage());
        }
    }

    public final void fetchAppConfig() {
        // Every outcome of the request below dismisses this dialog.
        ADManageMethods.showProgressDialog(activity);
        // enqueue sends the request in the background; the callbacks run on the main thread, so
        // they can touch views and show dialogs.
        defaultApi.fetchConfig("com_Examplesoft_studio_DSLRCamera.php", "Dslr_camera_examplesoft").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A non-success status has no body; it leads to the retry dialog like a failed read.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    // Reads the whole body as text; a body that is not JSON, or one without the
                    // dslrcamera_data object, throws JSONException and leads to the retry dialog.
                    JSONObject data = new JSONObject(response.body().string()).getJSONObject("dslrcamera_data");
                    Log.e("#apicall", String.valueOf(data));
                    Toast.makeText(activity,"relese",Toast.LENGTH_SHORT).show();


                    Log.println(Log.ASSERT, "1_live_mode", "1_live_mode");

                    // optString returns an empty string for a missing key, so a missing ad id is
                    // stored as empty and overrides that getter's default.
                    PREFPreference_Manager.putString("AdmobAppOpen", data.optString("AdmobAppOpen"));
                    PREFPreference_Manager.putString("AdmobInterstitial1", data.optString("AdmobInterstitial1"));
                    PREFPreference_Manager.putString("AdmobInterstitial2", data.optString("AdmobInterstitial2"));
                    PREFPreference_Manager.putString("AdmobInterstitial3", data.optString("AdmobInterstitial3"));
                    PREFPreference_Manager.putString("AdmobNative1", data.optString("AdmobNative1"));
                    PREFPreference_Manager.putString("AdmobNative2", data.optString("AdmobNative2"));
                    PREFPreference_Manager.putString("AdmobNative3", data.optString("AdmobNative3"));
                    // These fields must be decimal integer strings. Integer.valueOf throws
                    // NumberFormatException for anything else, including what optString returns
                    // for a missing key, and that leads to the retry dialog.
                    PREFPreference_Manager.putInt("AdCount", Integer.valueOf(data.optString("AdCount")));
                    // Writes before a failed parse stay applied: if AdCountBack is "x", the ad ids
                    // and AdCount are already stored when NumberFormatException stops the rest.
                    PREFPreference_Manager.putInt("AdCountBack", Integer.valueOf(data.optString("AdCountBack")));
                    PREFPreference_Manager.putInt("IsAdOnBack", Integer.valueOf(data.optString("IsAdOnBack")));
                    PREFPreference_Manager.putInt("NativeAdType", Integer.valueOf(data.optString("NativeAdType")));
                    PREFPreference_Manager.putInt("NativeAdStyle", Integer.valueOf(data.optString("NativeAdStyle")));
                    // Stored as a string without parsing, so this field can never cause the parse
                    // failure.
                    PREFPreference_Manager.putString("AppOpenCount", data.optString("AppOpenCount"));
                    PREFPreference_Manager.putInt("IsCustomAdShow", Integer.valueOf(data.optString("IsCustomAdShow")));
                    PREFPreference_Manager.putInt("IsAdShow", Integer.valueOf(data.optString("IsAdShow")));

                    PREFPreference_Manager.putInt("CustomAdCount", Integer.valueOf(data.optString("CustomAdCount")));
                    PREFPreference_Manager.putString("NativeButtonColor", data.optString("NativeButtonColor"));
                    // The response keys start with a capital letter but are stored in lower case;
                    // privacy matches the key that getPrivacy reads.
                    PREFPreference_Manager.putString("publication", data.optString("Publication"));
                    PREFPreference_Manager.putString("privacy", data.optString("Privacy"));
                    PREFPreference_Manager.putString("Customlink", data.optString("Customlink"));

                    Log.e("#Customlink", data.optString("Customlink"));

                    // Parses the value again; only 1 starts the second fetch, and the putInt above
                    // would already have thrown on a non-integer.
                    if (Integer.valueOf(data.optString("IsCustomAdShow")) == 1) {
                        // The base URL is the Customlink value written just above.
                        customApi = AdModule_Client.getRetrofit(PREFPreference_Manager.getCustomLink()).create(ApiService.class);
                        fetchCustomAdList();
                    }

                    // Set while the custom list request may still be pending, so a later failure
                    // of that request shows the retry dialog while the flag stays true.
                    isConfigLoaded = true;
                    ADModuleManager.loadInterstitial();
                    ADModuleManager.loadNativeAd(activity);
                    // progressDialog is static; when fetchCustomAdList ran, it replaced the field
                    // with its own dialog, so this call dismisses that one.
                    ADManageMethods.dismissProgressDialog();
                } catch (JSONException | NumberFormatException e) {
                    Log.e("#exx_json", e.getMessage());
                    e.printStackTrace();
                    ADManageMethods.dismissProgressDialog();
                    showLoadFailDialog();
                } catch (IOException e) {
                    Log.e("#catch_io", e.getMessage());
                    e.printStackTrace();
                    ADManageMethods.dismissProgressDialog();
                    showLoadFailDialog();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Runs on network or transport failures; the retry dialog is separate from the
                // progress dialog, so the dismiss after it leaves the retry dialog open.
                showLoadFailDialog();
                Log.e("#exx_onFailure", call.toString());
                ADManageMethods.dismissProgressDialog();
            }
        });
    }

    /**
     * Requires customApi, which fetchAppConfig sets just before calling this.
     */
    public final void fetchCustomAdList() {
        ADManageMethods.showProgressDialog(activity);
        customApi.fetchCustomList("custom_ad_list.php", "Custom_List").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    // A missing MoreApps array throws JSONException and shows the retry dialog,
                    // which fetches the config again and, if enabled, this list.
                    JSONArray apps = new JSONObject(response.body().string()).getJSONArray("MoreApps");
                    Log.e("#cuss", apps.toString());
                    for (int i = 0; i < apps.length(); i++) {
                        JSONObject app = apps.getJSONObject(i);

                        String logoUrl = app.optString("logoUrl");
                        String name = app.optString("name");
                        String link = app.optString("link");
                        String title = app.optString("title");
                        String description = app.optString("description");
                        String bannerUrl = app.optString("bannerUrl");

                        // Appends to the shared static list, so every successful run adds its
                        // items after those already there.
                        ADManageMethods.moreApps.add(new MoreAppItem(logoUrl, name, link, title, description, bannerUrl));
                        Log.println(Log.VERBOSE, "#logourl  " + i, logoUrl);
                        Log.println(Log.VERBOSE, "#name  " + i, name);
                        Log.println(Log.VERBOSE, "#link  " + i, link);
                        Log.println(Log.VERBOSE, "#title  " + i, title);
                        Log.println(Log.VERBOSE, "#description  " + i, description);
                        Log.println(Log.VERBOSE, "#bannerUrl  " + i, bannerUrl);
                    }

                    // Preloading starts only after every entry is parsed; an exception inside the
                    // loop skips it and leaves the items added so far in the list.
                    ADModuleManager.preloadInterstitialAssets(activity);
                    ADModuleManager.preloadNativeAssets(activity);
                    ADModuleManager.preloadSmallNativeAssets(activity);


                } catch (JSONException e) {
                    // Closes the progress dialog before the retry dialog opens, as the other
                    // failure paths do.
                    e.printStackTrace();
                    Log.println(Log.VERBOSE, "execption", "" + e);
                    ADManageMethods.dismissProgressDialog();
                    showLoadFailDialog();


                } catch (IOException e) {
                    e.printStackTrace();
                    ADManageMethods.dismissProgressDialog();
                    Log.println(Log.ERROR, "execption1", "" + e);
                    showLoadFailDialog();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Same handling as the config request's onFailure, without logging.
                showLoadFailDialog();
                ADManageMethods.dismissProgressDialog();

            }
        });
    }

    /**
     * Each failure builds a new dialog; its button dismisses that dialog and restarts the config
     * fetch.
     */
    public final void showLoadFailDialog() {
        ADManageMethods.showDialog(activity, R.layout.dilog_loadfail, new ADManageMethods.DialogCallback() {
            @Override
            public void onDialogReady(AlertDialog dialog) {

                // showDialog shows the dialog before this callback runs, so the button in the
                // inflated layout can be found here.
                TextView appOk = dialog.findViewById(R.id.btappOk);
                appOk.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        dialog.dismiss();
                        // Rebuilds the API wrapper with the native address before retrying,
                        // matching the start button's retry path.
                        baseUrl = stringFromJNI();
                        defaultApi = AdModule_Client.getDefaultRetrofit().create(ApiService.class);
                        fetchAppConfig();
                    }
                });
            }
        });
    }
}
