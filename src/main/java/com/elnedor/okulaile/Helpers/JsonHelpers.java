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
     * Reads a whole asset as UTF-8 text. Returns null when the asset cannot be opened or read.
     */
    public static String loadJSONFromAsset(Activity activity, String filename) {
        String json = null;
        try {

            InputStream is = activity.getAssets().open(filename);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }


    public static String loadApplicationSettingsJSONFromAsset(Activity activity){
       // Each flavor has its own settings asset, for example
       // "santracakademisiApp_appSettings.json" for this build.
       return JsonHelpers.loadJSONFromAsset(activity, BuildConfig.FLAVOR + "_" + "appSettings.json");
    }

    /**
     * If the asset is missing, the JSON is null and Gson returns null, so callers must handle a
     * null settings object.
     */
    public static ApplicationSettings getApplicationSettings(Activity activity) {
        String json = loadApplicationSettingsJSONFromAsset(activity);
        Gson gson = new Gson();
        Type ApplicationSettingsListType = new TypeToken<ApplicationSettings>() {
        }.getType();
        ApplicationSettings applicationSettings = gson.fromJson(json, ApplicationSettingsListType);
        return applicationSettings;
    }


}
