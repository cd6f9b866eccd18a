package com.soldelor.lmscp.network.model;

/**
 * 페이퍼 쿠폰 V2 적용 실패 결과
 */
public class MPaperCouponV2Fail extends MResult {

    /**
     * Only the apply flag is returned when applying the coupon fails.
     */
    public class SubData {
        public String apply_cp_fg;//	쿠폰 적용 구분
    }

    public SubData data;
}
