package com.soldelor.lmscp.network.model;

/**
 * web Result
 */
public class MCert extends MResult {

    public SubData data;

    public class SubData {
        /**
         * The flag is kept as a string, so its value must be compared as text.
         */
        public String has_integrity;//	디바이스 무결성 유무
    }
}
