/*
 * Holds one date's range, step and cal totals plus a list of entries keyed by hh, all strings.
 */
package com.soldelor.lmscp.pedometer.model;

import java.util.ArrayList;

public class StepsDetailModel {
    public String date, range, step, cal;

    public ArrayList<Step> steps = new ArrayList<Step>();

    public static class Step {
        public String cal, step, hh, range;
    }
}
