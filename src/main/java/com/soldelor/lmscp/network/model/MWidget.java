package com.soldelor.lmscp.network.model;

import java.util.ArrayList;

/**
 * 위젯 정보
 */
public class MWidget extends MResult {

    public class SubData {
        /**
         * The time format is yyyyMMddHHmmss, for example 20240101093000 for 09:30:00.
         */
        public String cur_time_val;//	현재 시간 yyyyMMddHHmmss
        public String str_cd;//	매장코드
        public String str_nm;//	매장명
        public String nickname;//	닉네임
        public String tot_dc_amt;//	총 할인금액
        public String tot_savu_amt;//	총 절약금액
        public String coupon_cnt;//	쿠폰 개수

        public String receipt_url;//	영수증 등록하기 URL
        public String coupon_url;//	통합쿠폰 URL
        /**
         * banner_index starts from 1, so subtract 1 before using it to index banner_list.
         */
        public String banner_index;//	배너 내역 (1부터 시작)
        /**
         * The comment on prvw_url gives a limit of at most 5 banners. The list itself does not
         * enforce it.
         */
        public ArrayList<Banner> banner_list = new ArrayList<>();//	배너 목록
        public String barcode_info; //	바코드 정보
    }

    public class Banner {
        public String ntce_seq;//	SEQ
        public String noticbd_id;//	게시판 ID
        public String title;//	제목
        public String prvw_url;//	배너(최대 5개)
        public String ot_link_url;// 외부 URL
        public String link_method_cd;// 배너 링크구분
    }

    public SubData data;
}
