/*
 * Body of the update.json answer, where only the android object is read.
 */
package com.elnedor.okulaile.Models;

import java.util.Map;

public class UpdateServiceResponse {

    // Application id to that app's "version" and "minversion"
    public Map<String, Map<String, Double>> android;
}
