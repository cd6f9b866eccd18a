/*
 * Groups walk records (step count, distance, calories, record date) under device_uuid and
 * user_rep_id; every value is a string.
 */
package com.soldelor.lmscp.pedometer.model;

import java.util.ArrayList;

public class StepsSyncModel {
    public ArrayList<Walk> walk_records_info = new ArrayList<Walk>();

    public String device_uuid, user_rep_id;

    public static class Walk {
        public String step_cnt, walk_distance, consumed_calories, record_date;
    }
}
