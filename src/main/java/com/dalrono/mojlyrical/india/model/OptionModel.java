package com.dalrono.mojlyrical.india.model;

/**
 * An entry of OptionsResponse's "ReportData". No screen reads its fields yet.
 */
public class OptionModel {
}
