package com.soldelor.lmscp.network.model;

/**
 * web 에서 상품 상세의 수량 업데이트
 */
public class MUpdateCount extends MResult {

    public class SubData {
        public String prod_cd;//	상품코드
        public String prod_nm;//	상품명
        /**
         * prod_fg here is labelled a classification name. In MCartAddResult the same key is
         * labelled product type.
         */
        public String prod_fg;//	분류명
        public String msg;//	안내메시지
    }

    public SubData data;
}
