/*
 * Holds a start/end pair and a list of entries (cal, step, yyyymmdd, range), every value kept as a
 * string.
 */
package com.soldelor.lmscp.pedometer.model;

import java.util.ArrayList;

public class StepsDataModel {
    public String start, end;

    public ArrayList<Step> steps = new ArrayList<Step>();

    public static class Step {
        public String cal, step, yyyymmdd, range;
    }
}
