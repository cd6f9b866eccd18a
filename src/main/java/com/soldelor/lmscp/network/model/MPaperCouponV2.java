package com.soldelor.lmscp.network.model;

/**
 * 페이퍼 쿠폰 V2
 */
public class MPaperCouponV2 extends MResult {

    /**
     * cp_info is a nested object, so it can be null even when data is present.
     */
    public class SubData {
        public String apply_cp_fg;//	쿠폰 적용 구분
        public CpInfo cp_info;//	쿠폰 정보
    }

    public class CpInfo {
        public String cpn_cd;//	쿠폰 번호
        public String cpn_nm;//	쿠폰명
        public String cpn_type;//	쿠폰 구분
        public String offer_id;//	오퍼 ID
        public String offer_nm;//	오퍼 명
        public String offer_ty;//	캠페인 구분
        public String offer_ty_nm;//	캠페인 구분 명
        public String offer_item_cd;//	오퍼상품 코드
        public String item_nm;//	상품 명
        public String offer_dc_fg;//	할인 구분
        public String offer_dc_fg_nm;//	할인 구분 명
        /**
         * The discount value is a string, and its meaning depends on offer_dc_fg.
         */
        public String offer_dc_val;//	할인 가격
    }

    public SubData data;
}
