/*
 * Holds one VideoModel in a public static field, shared process-wide.
 */
package com.dalrono.mojlyrical.india.download;

import com.dalrono.mojlyrical.india.model.VideoModel;

public class Utils {

    public static VideoModel staticVideoModelData;
}
