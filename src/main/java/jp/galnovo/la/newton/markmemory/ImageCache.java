/*
 * Keeps fetched bitmaps in one process-wide map keyed by URL; both accessors synchronize on the
 * class, and nothing here removes entries.
 */
package jp.galnovo.la.newton.markmemory;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * URLごとに取得済みの画像を保持するキャッシュ
 */
public class ImageCache {

	private static HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	/** @return URLの画像（無い場合はnull） */
	public static synchronized Bitmap getImage(String url) {
		return cache.get(url);
	}

	public static synchronized void setImage(String url, Bitmap image) {
		cache.put(url, image);
	}
}
