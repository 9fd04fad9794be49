/*
 * Stand-in for the Ad Generation banner (see ADG): what the banner tells the screen.
 */
package com.socdm.d.adgeneration;

public abstract class ADGListener {
	public abstract void onReceiveAd();

	public abstract void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode);

	public void onOpenUrl() {
	}
}
