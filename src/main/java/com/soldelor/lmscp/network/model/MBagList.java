/*
 * Bag list response on top of MResult, whose data holds bag_list, created empty, with entries for
 * product code, name, picture and price.
 */
package com.soldelor.lmscp.network.model;

import java.util.ArrayList;

/**
 * 쇼핑백 목록
 */
public class MBagList extends MResult {

    public class ListData {

        public String prod_cd;
        public String prod_nm;
        public String prod_pic;
        public String prod_prc;

    }

    public class SubData {
        public ArrayList<ListData> bag_list = new ArrayList<>();
    }

    public SubData data;
}
