/*
 * Store information response whose data holds store_info, created empty, with each entry giving
 * store code, name, postal code and two address lines.
 */
package com.soldelor.lmscp.network.model;

import java.util.ArrayList;

/**
 * 스토어 정보 객체
 */
public class MStore extends MResult {
    public class SubData {
        public ArrayList<Info> store_info = new ArrayList<>();
    }

    public class Info {
        public String str_cd;//	매장코드
        public String str_nm;//	매장명
        public String post_cd;//	우편번호
        public String addr1;//	기본주소
        public String addr2;//	상세주소
    }

    public SubData data;
}
