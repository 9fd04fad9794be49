/*
 * Stand-in for the Ad Generation banner, an ad service that is not to be had here: an empty view of
 * the banner's size. With no ad service, start() tells the listener that no ad came.
 */
package com.socdm.d.adgeneration;

import android.content.Context;
import android.view.View;

public class ADG extends View {

	public enum AdFrameSize {
		SP(320, 50);

		final int width;
		final int height;

		AdFrameSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	private AdFrameSize frameSize = AdFrameSize.SP;
	private ADGListener listener;

	public ADG(Context context) {
		super(context);
	}

	public void setLocationId(String locationId) {
	}

	public void setAdFrameSize(AdFrameSize frameSize) {
		this.frameSize = frameSize;
	}

	public void setAdListener(ADGListener listener) {
		this.listener = listener;
	}

	public void setUsePartsResponse(boolean use) {
	}

	public void setReloadWithVisibilityChanged(boolean reload) {
	}

	public void setFillerRetry(boolean retry) {
	}

	public void start() {
		if (listener != null) listener.onFailedToReceiveAd(ADGConsts.ADGErrorCode.NO_AD);
	}

	public void pause() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (frameSize.width * density), (int) (frameSize.height * density));
	}
}
