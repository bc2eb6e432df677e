/*
 * Builds a Retrofit client with a Gson converter, fetches the update description asynchronously,
 * and compares this build's version code with the entry keyed by its application ID. A version
 * code below minversion shows a forced update dialog, and one below only version shows a
 * dismissible one. CheckUpdate drives the request and the comparison, and BuildUpdateAlertDialog
 * builds the dialog whose button opens the store listing.
 */
package com.elnedor.okulaile.Helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.utils.L;
import com.elnedor.okulaile.BuildConfig;
import com.elnedor.okulaile.Models.CheckUpdateService;
import com.elnedor.okulaile.Models.UpdateServiceResponse;
import com.elnedor.okulaile.R;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UpdateControlHelpers {

    public static void CheckUpdate(final Activity activity) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://updates.school-app.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();


        CheckUpdateService service = retrofit.create(CheckUpdateService.class);
        // getJson only builds the request; nothing is sent until enqueue is called.
        Call<UpdateServiceResponse> responseBodyCall = service.getJson();

        responseBodyCall.enqueue(new Callback<UpdateServiceResponse>() {

            // Network failures are ignored, so no dialog appears when the call fails.
            @Override
            public void onFailure(Call<UpdateServiceResponse> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<UpdateServiceResponse> call, Response<UpdateServiceResponse> response) {
                try {
                    if(response == null || response.body() == null)
                        return;

                    // Gson parses the JSON numbers as Double
                    Map<String, Double> updateMap = response.body().android.get(BuildConfig.APPLICATION_ID);
                    // A missing key leaves its value at 0, which the positive version code never
                    // falls below, so that check never fires.
                    double version = 0;
                    double minVersion = 0;
                    // If the response has no entry for this application ID, updateMap is null,
                    // containsKey throws, and the catch below logs it.
                    if (updateMap.containsKey("version"))
                        version = updateMap.get("version");
                    if (updateMap.containsKey("minversion"))
                        minVersion = updateMap.get("minversion");

                    // The forced check comes first so it wins over the optional one. With
                    // VERSION_CODE 4, minversion 5 gives the non-cancelable dialog, version 5 with
                    // minversion 3 gives the optional one, and version 4 or lower shows nothing.
                    if (BuildConfig.VERSION_CODE < minVersion && activity != null)
                        BuildUpdateAlertDialog(activity, BuildConfig.APPLICATION_ID, false, R.string.forceupdate_dialog_title, R.string.forceupdate_dialog_message);
                    else if (BuildConfig.VERSION_CODE < version && activity != null) {
                        L.d("xxx", "application updated");
                        BuildUpdateAlertDialog(activity, BuildConfig.APPLICATION_ID, true, R.string.update_dialog_title, R.string.update_dialog_message);
                    } else {
                        L.d("xxx", "not updated");
                    }
                } catch (Exception ex) {
                    // Any exception while reading the body or showing the dialog is reported to
                    // Crashlytics instead of escaping the callback.
                    Crashlytics.logException(ex);
                }

            }
        });
    }


    /**
     * cancelable only decides whether a dismiss button is added; the dialog itself is always set
     * non-cancelable, so back presses and outside taps never close it.
     */
    private static void BuildUpdateAlertDialog(final Activity activity, final String applicationId, boolean cancelable,int title, int message) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.update_dialog_ok, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Tries the store app's market URI first; if no activity can handle
                            // it, falls back to the web listing over https.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + applicationId)));
                        } catch (ActivityNotFoundException anfe) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + applicationId)));
                        }
                    }
                })
                .setCancelable(false)
                .setIcon(R.drawable.ic_add_alert_white);

        // Only an optional update can be dismissed
        if (cancelable)
            alertDialog.setNegativeButton(R.string.update_dialog_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

        // show() both creates and displays the dialog on the given activity.
        alertDialog.show();


    }

}
