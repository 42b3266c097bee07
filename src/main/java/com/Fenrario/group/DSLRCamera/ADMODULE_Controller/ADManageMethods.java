/*
 * Static helpers that screens share: a no-internet dialog driven by a connectivity broadcast
 * receiver, a generic dialog builder that passes the shown dialog to a callback, two connectivity
 * checks and one progress dialog. The receiver and the progress dialog sit in static fields, so
 * each new call replaces the reference kept from the previous one. The same activity that
 * registered the receiver should later be passed to unregisterNetworkReceiver. moreApps is a
 * process-wide list that the splash screen fills from the custom ad list response.
 */
package com.Fenrario.group.DSLRCamera.ADMODULE_Controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.Fenrario.group.DSLRCamera.MyAppControl;
import com.Fenrario.group.DSLRCamera.R;

import java.util.ArrayList;

import unnamed.MoreAppItem;

@SuppressLint("WrongConstant")

public class ADManageMethods {

    /**
     * Holds only the most recently registered receiver, so unregisterNetworkReceiver can reach
     * that one alone; the field is never cleared after unregistering.
     */
    public static BroadcastReceiver networkReceiver;
    /**
     * Filled by SplashActivity.fetchCustomAdList, which appends items in response order.
     */
    public static ArrayList<MoreAppItem> moreApps = new ArrayList<>();
    /**
     * At most one progress dialog is tracked, because showProgressDialog dismisses the current one
     * before it assigns a new one.
     */
    public static Dialog progressDialog;


    /**
     * The dialog is not shown here; the receiver shows it on a connectivity broadcast when the
     * check reports no connection, and dismisses it once connected again.
     */
    public static void showNoInternetDialog(Activity activity) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            View v = activity.getLayoutInflater().inflate(R.layout.dialog_nointernet, null);
            builder.setView(v);
            final AlertDialog noInternetDialog = builder.create();
            noInternetDialog.setCancelable(true);
            // A transparent window background lets the inflated layout draw its own shape instead
            // of the default dialog frame.
            noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Checks through the application context from MyAppControl, not the activity
                    // that registered the receiver.
                    if (isNetworkConnected()) {
                        if (noInternetDialog.isShowing()) {
                            noInternetDialog.dismiss();
                        }
                    } else {
                        if (!noInternetDialog.isShowing()) {
                            noInternetDialog.show();
                        }
                    }
                }
            };
            // Any exception from inflating or registering is only printed, so the caller gets no
            // sign that the dialog is not wired up.
            activity.registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no receiver was ever registered; unregistering twice or from another
     * activity makes Android throw IllegalArgumentException, which is caught and printed.
     */
    public static void unregisterNetworkReceiver(Activity activity) {
        try {
            if (networkReceiver != null) {
                activity.unregisterReceiver(networkReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is shown before the callback runs, so the callback can find views in the inflated
     * layout and attach listeners.
     */
    public static void showDialog(Activity activity, int layoutResId, DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View viewInflated = activity.getLayoutInflater().inflate(layoutResId, null);
        builder.setView(viewInflated);

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // Call the callback function and pass the dialog back to the caller
        callback.onDialogReady(dialog);
    }

    public interface DialogCallback {
        void onDialogReady(AlertDialog dialog);
    }

    /**
     * Returns true only for a network that is connected; a missing ConnectivityManager ends in the
     * caught NullPointerException and returns false.
     */
    public static boolean isNetworkConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) MyAppControl.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Less strict than isNetworkConnected: it also accepts a network that is still connecting, and
     * it uses the given activity's context.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Dismissing first keeps a single tracked dialog; the dialog stays cancelable, so the back key
     * can close it before the caller dismisses it.
     */
    public static void showProgressDialog(Activity activity) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(activity, R.style.ProgressDialog) {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.dialog_progressview);
                // MATCH_PARENT in both directions, so the dialog fills the window.
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        };
        progressDialog.setCancelable(true);
        progressDialog.show();
    }
}
