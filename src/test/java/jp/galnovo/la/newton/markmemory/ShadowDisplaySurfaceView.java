package jp.galnovo.la.newton.markmemory;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Does the display's part for SurfaceView, which Robolectric gives no canvas and never reports as
 * created: the holder hands out a Canvas on a Bitmap of the view's size, keeps the frame posted
 * last, and reports the surface created once the view is laid out.
 */
@Implements(SurfaceView.class)
public class ShadowDisplaySurfaceView extends ShadowSurfaceView {
	@RealObject private SurfaceView view;
	private final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Implementation
	protected void onAttachedToWindow() {
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (holder.created || view.getWidth() == 0) return;
				holder.created = true;
				for (SurfaceHolder.Callback callback : holder.callbacks) callback.surfaceCreated(holder);
			}
		});
	}

	/** The frame that the view posted last, or null before its first. */
	public static Canvas lastFrame(SurfaceView view) {
		return ((ShadowDisplaySurfaceView) Shadow.extract(view)).holder.posted;
	}

	private class Holder implements SurfaceHolder {
		final List<Callback> callbacks = new CopyOnWriteArrayList<>();
		boolean created;
		volatile Canvas posted;

		@Override public void addCallback(Callback callback) { callbacks.add(callback); }
		@Override public void removeCallback(Callback callback) { callbacks.remove(callback); }
		@Override public boolean isCreating() { return false; }
		@Override public void setType(int type) { }
		@Override public void setFixedSize(int width, int height) { }
		@Override public void setSizeFromLayout() { }
		@Override public void setFormat(int format) { }
		@Override public void setKeepScreenOn(boolean screenOn) { }
		@Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		@Override public void unlockCanvasAndPost(Canvas canvas) { posted = canvas; }
		@Override public Rect getSurfaceFrame() { return new Rect(0, 0, view.getWidth(), view.getHeight()); }
		@Override public Surface getSurface() { return null; }

		@Override
		public Canvas lockCanvas() {
			if (view.getWidth() == 0 || view.getHeight() == 0) return null;
			return new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		}
	}
}
