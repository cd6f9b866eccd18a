/*
 * Paper coupon response with MResult fields plus one notice message in data.
 */
package com.soldelor.lmscp.network.model;

/**
 * 페이퍼 쿠폰
 */
public class MPaperCoupon extends MResult {

    public class SubData {
        public String msg;//	알림문구
    }

    public SubData data;
}
