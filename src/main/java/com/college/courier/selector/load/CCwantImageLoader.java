/*
 * Loads local image files into ImageViews as a process-wide singleton. loadImage records the
 * latest request key for the view, shows a memory-cache hit at once, and otherwise clears the view
 * and decodes on one of three worker threads. The decoded bitmap is cached and posted to the main
 * thread, where it is shown only if the view is still alive and its latest key still matches. This
 * keeps recycled grid cells from showing an earlier image.
 */
package com.college.courier.selector.load;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import com.college.courier.selector.load.assist.CCwantLoadedFrom;
import com.college.courier.selector.load.assist.CCwantViewScaleType;
import com.college.courier.selector.load.display.CCwantBitmapDisplayer;
import com.college.courier.selector.load.display.CCwantSimpleBitmapDisplayer;
import com.college.courier.selector.load.imageware.CCwantImageAware;
import com.college.courier.selector.load.imageware.CCwantImageViewAware;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载：按控件大小缩小解码(后台线程)，内存缓存最近的图片，主线程显示
 */
public class CCwantImageLoader {

	private static CCwantImageLoader instance;

	private final LruCache<String, Bitmap> memoryCache;
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final CCwantBitmapDisplayer displayer = new CCwantSimpleBitmapDisplayer();
	/**
	 * 每个控件最后一次请求的图片，列表复用控件时旧的结果不再显示(只在主线程读写)
	 */
	private final Map<Integer, String> viewKeys = new HashMap<Integer, String>();
	private final DisplayMetrics displayMetrics;

	private CCwantImageLoader(Context context) {
		displayMetrics = context.getResources().getDisplayMetrics();
		// Budget in kilobytes: one eighth of the heap limit, so a 64 MB heap allows 8192 KB of
		// bitmaps.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Sizes are in KB to match the budget; a 200x200 ARGB_8888 bitmap is 800*200/1024
				// = 156 KB.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	public static synchronized CCwantImageLoader getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton does not hold on to the first
			// activity that asks for it.
			instance = new CCwantImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 把本地路径的图片显示到imageView上，须在主线程调用
	 */
	public void loadImage(final String path, ImageView imageView) {
		final CCwantImageAware imageAware = new CCwantImageViewAware(imageView);
		// An unmeasured view with no fixed size is decoded for the full screen size instead.
		final int width = imageAware.getWidth() > 0 ? imageAware.getWidth() : displayMetrics.widthPixels;
		final int height = imageAware.getHeight() > 0 ? imageAware.getHeight() : displayMetrics.heightPixels;
		final CCwantViewScaleType scaleType = imageAware.getScaleType();
		// The target size is part of the key, so one file shown at two sizes is cached twice.
		final String key = path + "_" + width + "x" + height;
		// Recorded before the cache lookup, so even a cache hit supersedes any decode still
		// pending for this view.
		viewKeys.put(imageAware.getId(), key);

		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null) {
			displayer.display(bitmap, imageAware, CCwantLoadedFrom.MEMORY_CACHE);
			return;
		}
		// Clears a recycled view at once so that it does not show its previous image while the new
		// one is being decoded.
		imageAware.setImageDrawable(null);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap decoded = decodeFile(path, width, height, scaleType);
				// A file that cannot be decoded leaves the view empty and is not cached, so it is
				// retried on the next request.
				if (decoded == null) {
					return;
				}
				// LruCache synchronizes its own methods, so worker threads can add to it directly.
				memoryCache.put(key, decoded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!imageAware.isCollected() && key.equals(viewKeys.get(imageAware.getId()))) {
							displayer.display(decoded, imageAware, CCwantLoadedFrom.DISC_CACHE);
						}
					}
				});
			}
		});
	}

	/**
	 * inSampleSize取2的幂：FIT_INSIDE缩到整张放得下，CROP缩到仍能铺满控件
	 */
	private Bitmap decodeFile(String path, int width, int height, CCwantViewScaleType scaleType) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int srcWidth = options.outWidth;
		int srcHeight = options.outHeight;
		int sampleSize = 1;
		if (scaleType == CCwantViewScaleType.FIT_INSIDE) {
			// With OR, halving continues while either side stays at least the target size:
			// 4000x3000 into 240x240 goes to sample 16, about 250x187.
			while (srcWidth / 2 >= width || srcHeight / 2 >= height) {
				srcWidth /= 2;
				srcHeight /= 2;
				sampleSize *= 2;
			}
		} else {
			// With AND, both sides must stay at least the target size: the same 4000x3000 stops at
			// sample 8, 500x375.
			while (srcWidth / 2 >= width && srcHeight / 2 >= height) {
				srcWidth /= 2;
				srcHeight /= 2;
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
