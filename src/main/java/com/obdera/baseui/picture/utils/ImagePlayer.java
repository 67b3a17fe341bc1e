/*
 * Loads a remote image into one ImageView by trying a static memory map, then a file cache read
 * through BitmapManager, then a Volley request on the application's queue. A static weak map keeps
 * the latest URL asked for each view, so a late network reply paints only if the view still wants
 * it. Every bitmap shown is stretched to 140 by 140 by setBitmap, and the shared memory map is
 * emptied when it grows past ten entries or an OutOfMemoryError is caught.
 */
package com.obdera.baseui.picture.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.NetUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ImagePlayer {
	private static final String TAG = "ImageUtil";
	private ImageView circleImageView;
	private Context context;
	private static Map<String, Bitmap> cacheMap = new LinkedHashMap<String, Bitmap>();
	/** The URL most recently requested for each view. */
	private static Map<ImageView, String> requestedUrls = new WeakHashMap<ImageView, String>();

	public ImagePlayer(Context context, ImageView circleImageView) {
		this.context = context;
		this.circleImageView = circleImageView;
	}


	public void display(final String imageUrl, int errorResId) {
		try {
			// Recorded before any work so onResponse can tell a reply for an older URL on the same
			// view from the current one.
			requestedUrls.put(circleImageView, imageUrl);
			Bitmap initBitmap = BitmapFactory.decodeResource(
					context.getResources(), errorResId);
			// The errorResId image is shown first and stays if the URL is empty, nothing is cached
			// and the network is down, or the request fails.
			setBitmap(circleImageView, initBitmap);
			Bitmap bmMemory = cacheMap.get(imageUrl);
			if (bmMemory == null) {
				if (TextUtils.isEmpty(imageUrl)) {
					return;
				}
				// 本地缓存
				Bitmap bmLocal = null;
				try {
					bmLocal = BitmapManager.getInstance().decodeFile(imageUrl,
							context);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					destory();
				}
				// 有缓存直接显示本地
				if (bmLocal != null) {
					Logger.d(TAG, "get from file cache");
					setBitmap(circleImageView, bmLocal);
					// check runs before put, so the map clears only once it already holds 11
					// entries, and this put then leaves it with 1.
					check();
					cacheMap.put(imageUrl, bmLocal);
					return;
				}
				// 无缓存重新下载
				boolean bNet = NetUtil.detectAvailable(context);
				if (bNet) {
					ImageRequest request = new ImageRequest(imageUrl,
							new Response.Listener<Bitmap>() {
								@Override
								public void onResponse(Bitmap bmNet) {
									if (bmNet != null) {
										Logger.d(TAG, "get from Net");
										// Paints only if this URL is still the latest for the
										// view; the bitmap is cached to file and memory either
										// way.
										if (TextUtils.equals(imageUrl, requestedUrls.get(circleImageView))) {
											setBitmap(circleImageView, bmNet);
										}
										// 把网络下载的图片cache到本地
										BitmapManager.getInstance().cache(
												imageUrl, bmNet, context);
										check();
										cacheMap.put(imageUrl, bmNet);
									}
								}
							}, 0, 0, Bitmap.Config.RGB_565,
							new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Logger.d(TAG, "onErrorResponse");
								}
							});
					BaseApplication application = (BaseApplication) BaseApplication.getInstance();
					application.addToRequestQueue(request);
				}
			} else {
				Logger.d(TAG, "get from memory cache");
				setBitmap(circleImageView, bmMemory);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			destory();
		}

	}

	private static void check() {
		int size = cacheMap.size();
		if (size > 10) {
			destory();
		}
	}

	// 调整bitmap的大小
	private static void setBitmap(ImageView circleImageView, Bitmap bmp) {
		try {
			bmp = zoomBitmap(bmp, 140, 140);
			circleImageView.setImageBitmap(bmp);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	// 图片的缩放的方法
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Both axes scale on their own, so a 280 by 140 source gets factors 0.5 and 1.0 and comes
		// out 140 by 140 without keeping its aspect ratio.
		float scaleWidht = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap newbmp = Bitmap
				.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return newbmp;
	}

	public static void destory() {
		cacheMap.clear();
	}
}
