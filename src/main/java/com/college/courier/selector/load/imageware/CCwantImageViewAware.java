/*
 * Adapts an ImageView to CCwantImageAware for CCwantImageLoader while holding it only through a
 * weak reference. Every method checks whether the view still exists and returns 0, false, CROP or
 * null once it has been collected. The setters also refuse to touch the view off the main thread.
 */
package com.college.courier.selector.load.imageware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.college.courier.selector.load.assist.CCwantViewScaleType;

import java.lang.ref.WeakReference;

/**
 * ImageView的CCwantImageAware，弱引用持有，不阻止页面回收
 */
public class CCwantImageViewAware implements CCwantImageAware {

	private final WeakReference<ImageView> viewRef;

	public CCwantImageViewAware(ImageView imageView) {
		this.viewRef = new WeakReference<ImageView>(imageView);
	}

	/**
	 * 还没布局时取LayoutParams的宽，都没有返回0
	 */
	@Override
	public int getWidth() {
		ImageView view = viewRef.get();
		if (view == null) {
			return 0;
		}
		int width = view.getWidth();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// MATCH_PARENT and WRAP_CONTENT are negative, so only a fixed size in pixels is used as
		// the fallback.
		if (width <= 0 && params != null && params.width > 0) {
			width = params.width;
		}
		return width > 0 ? width : 0;
	}

	@Override
	public int getHeight() {
		ImageView view = viewRef.get();
		if (view == null) {
			return 0;
		}
		int height = view.getHeight();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (height <= 0 && params != null && params.height > 0) {
			height = params.height;
		}
		return height > 0 ? height : 0;
	}

	@Override
	public CCwantViewScaleType getScaleType() {
		ImageView view = viewRef.get();
		// Once the view is gone, CROP is returned as a default; no decoded image would be shown
		// anyway.
		return view == null ? CCwantViewScaleType.CROP : CCwantViewScaleType.fromImageView(view);
	}

	@Override
	public View getWrappedView() {
		return viewRef.get();
	}

	@Override
	public boolean isCollected() {
		return viewRef.get() == null;
	}

	@Override
	public int getId() {
		ImageView view = viewRef.get();
		// The view's hash is used, so the new wrapper made for each loadImage call maps to the
		// same viewKeys entry for the same ImageView.
		return view == null ? super.hashCode() : view.hashCode();
	}

	/**
	 * 只能在主线程设置，否则返回false
	 */
	@Override
	public boolean setImageDrawable(Drawable drawable) {
		ImageView view = viewRef.get();
		// Off the main thread, or after collection, the call does nothing and reports false.
		if (view != null && Looper.myLooper() == Looper.getMainLooper()) {
			view.setImageDrawable(drawable);
			return true;
		}
		return false;
	}

	@Override
	public boolean setImageBitmap(Bitmap bitmap) {
		ImageView view = viewRef.get();
		if (view != null && Looper.myLooper() == Looper.getMainLooper()) {
			view.setImageBitmap(bitmap);
			return true;
		}
		return false;
	}
}
