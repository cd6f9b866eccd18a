package com.soldelor.lmscp.network.model;

/**
 * 공용 result 객체
 */
public class MResult {
    /**
     * Every response model extends this class, so code and message sit at the top level of each
     * response.
     */
    public String code;
    public String message;
}
