/*
 * Plain holder of ten public string fields, STEP1 through STEP10, with no behavior.
 */
package com.soldelor.lmscp.network.model;

public class LogTimes {
    public String STEP1;
    public String STEP2;
    public String STEP3;
    public String STEP4;
    public String STEP5;
    public String STEP6;
    public String STEP7;
    public String STEP8;
    public String STEP9;
    public String STEP10;
}
