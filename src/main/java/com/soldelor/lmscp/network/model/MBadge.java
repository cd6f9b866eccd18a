/*
 * Response that adds a coupon message and a coupon count to MResult's code and message.
 */
package com.soldelor.lmscp.network.model;

/**
 * 통합뱃지
 */
public class MBadge extends MResult {

    public class SubData {
        public String coupon_msg;
        public String coupon_cnt;
    }

    public SubData data;
}
