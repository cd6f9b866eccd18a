/*
 * Response carrying the push-receipt consent flag as a string inside data.
 */
package com.soldelor.lmscp.network.model;

public class MPushYn extends MResult {

	public class SubData {
		public String push_recv_yn; //	푸시 수신동의 여부
	}

	public SubData data;
}
