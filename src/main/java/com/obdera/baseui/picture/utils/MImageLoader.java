/*
 * Wraps Universal Image Loader with one set of display options per instance and hands each path
 * and view to its singleton. The options show a stub while loading, decode as RGB_565, cache in
 * memory and on disk, scale exactly and reset the view first.
 */
package com.obdera.baseui.picture.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 
 * 封装第三方Image加载框架，此处为通用逻辑，所有图片加载
 * 
 * 
 */
public class MImageLoader {
	private DisplayImageOptions options;

	/**
	 * 
	 * @param defaultImage
	 *            加载之前的默认图片R.drawable.ic_launcher
	 */
	public MImageLoader(int defaultImage) {
		// A resource ID of 0 is refused with a NullPointerException, as there would be no stub
		// image to show.
		if (defaultImage == 0) {
			throw new NullPointerException("MImageLoader默认加载图初始化失败，请传入默认图片地址");
		}
		options = new DisplayImageOptions.Builder()
		.showStubImage(defaultImage)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory().cacheOnDisc()
		.imageScaleType(ImageScaleType.EXACTLY)
		.resetViewBeforeLoading().build();
	}

	/**
	 * 
	 * @param isLocalFile
	 *            本地文件路径时设置为true，地址前会加上file://
	 * @param imgPath
	 *            地址
	 * @param imageView
	 *            图片显示的容器
	 */
	public void loadImage(boolean isLocalFile, String imgPath,
			ImageView imageView) {
		if (isLocalFile) {
			imgPath = "file://" + imgPath;
			ImageLoader.getInstance().displayImage(imgPath, imageView, options);
		}else{
			ImageLoader.getInstance().displayImage(imgPath, imageView, options);
		}
	}
}
