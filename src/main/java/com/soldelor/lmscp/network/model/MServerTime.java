/*
 * Server time response holding the current time and the limit time as unparsed strings.
 */
package com.soldelor.lmscp.network.model;

/**
 * 서버 시간정보
 */
public class MServerTime extends MResult {

    public class SubData {
        public String crnt_time; //	현재시간
        public String limit_time; //	제한시간
    }

    public SubData data;
}
