package com.soldelor.lmscp.network.model;

import java.util.ArrayList;

/**
 * 카트 리스트 정보 객체
 */
public class MCartList extends MResult {

    public SubData data;

    public class SubData {
        public String str_cd;//	매장코드
        public String str_nm;//	매장명
        /**
         * Starts as an empty list, but deserialization can replace it.
         */
        public ArrayList<ListData> prod_list = new ArrayList<>();
    }

    public class ListData {
        /**
         * prod_seq is an int and defaults to 0 when missing, while quantity and price are strings.
         */
        public int prod_seq;//	상품 장바구니순번
        public String prod_cd;//	상품코드
        public String prod_nm;//	상품명
        public String zzprod_std;//	분류명
        public String prod_qty;//	구매수량
        public String prod_prc;//	상품가격
        public String barcode_fg;//	RFID부착상품여부
    }
}
