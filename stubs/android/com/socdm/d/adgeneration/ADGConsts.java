/*
 * Stand-in for the Ad Generation banner (see ADG): why no ad came.
 */
package com.socdm.d.adgeneration;

public class ADGConsts {
	public enum ADGErrorCode {
		EXCEED_LIMIT, NEED_CONNECTION, NO_AD, COMMUNICATION_ERROR
	}
}
