package com.elnedor.okulaile.OnBoarding;

/**
 * The app's settings, filled by Gson from the flavor's settings asset.
 */
public class ApplicationSettings {

}
