/*
 * Response for unrecognized codes, with MResult fields plus data whose prod_list, created empty,
 * holds product code, name, price and image file name.
 */
package com.soldelor.lmscp.network.model;

import java.util.ArrayList;

/**
 * 코드 인식 오류
 */
public class MNotCodeList extends MResult {

    public class SubData {
        public ArrayList<ListData> prod_list = new ArrayList<>();
    }

    public class ListData {
        public String prod_cd;
        public String prod_nm;
        public String prod_prc;
        public String img_file_nm;
    }

    public SubData data;
}
