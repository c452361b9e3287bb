/*
 * Gson wrapper for a response whose "ReportData" key holds a list of OptionModel; the field is
 * public and also reachable through the getter and setter.
 */
package com.dalrono.mojlyrical.india.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OptionsResponse {

    @SerializedName("ReportData")
    public ArrayList<OptionModel> ReportData;

    public ArrayList<OptionModel> getReportData() {
        return ReportData;
    }

    public void setReportData(ArrayList<OptionModel> reportData) {
        ReportData = reportData;
    }
}
