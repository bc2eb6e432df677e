/*
 * Reads a text asset into a string and turns this flavor's settings asset into an
 * ApplicationSettings object with Gson. getApplicationSettings calls
 * loadApplicationSettingsJSONFromAsset, which builds the asset name and hands it to
 * loadJSONFromAsset for the raw text.
 */
package com.elnedor.okulaile.Helpers;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnedor.okulaile.BuildConfig;
import com.elnedor.okulaile.OnBoarding.ApplicationSettings;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

public class JsonHelpers {

    /**
     * Sizes the buffer from available() and decodes the bytes as UTF-8; on any IOException it
     * prints the stack trace and returns null instead of throwing.
     */
    public static String loadJSONFromAsset(Activity activity, String filename) {
        try {

            InputStream is = activity.getAssets().open(filename);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            return new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

    }


    public static String loadApplicationSettingsJSONFromAsset(Activity activity){
       // With FLAVOR santracakademisiApp this opens santracakademisiApp_appSettings.json, so each
       // flavor needs its own settings asset.
       return JsonHelpers.loadJSONFromAsset(activity, BuildConfig.FLAVOR + "_" + "appSettings.json");
    }

    public static ApplicationSettings getApplicationSettings(Activity activity) {
        String json = loadApplicationSettingsJSONFromAsset(activity);
        Gson gson = new Gson();
        Type applicationSettingsType = new TypeToken<ApplicationSettings>() {
        }.getType();
        return gson.fromJson(json, applicationSettingsType);
    }


}
