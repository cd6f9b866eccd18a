package com.soldelor.lmscp.network.model;

/**
 * 카트 추가 시 결과
 */
public class MCartAddResult extends MResult {
    /**
     * Filled from the response data object. The whole object is null when data is missing.
     */
    public class SubData {
        public String prod_cd;//	상품코드
        public String prod_nm;//	상품명
        public String prod_fg;//	상품유형
        public String msg;//	안내메시지
    }

    public SubData data;
}
