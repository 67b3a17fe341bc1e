/*
 * A TextureView that sizes itself through a MeasureHelper and gives its SurfaceTexture to a player
 * as a Surface. It registers itself as its own SurfaceTextureListener: when a texture becomes
 * available it stores it, or reattaches the stored one, and tells the single IRenderCallback,
 * which can then call setSurface to pass a new Surface to the player. onSurfaceTextureDestroyed
 * returns false while a texture is stored, so the texture outlives the view's detachment until
 * release() clears it. Video size, aspect ratio and rotation are fed into MeasureHelper, and
 * requestLayout makes onMeasure pick them up.
 */
package com.obdera.player.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import com.obdera.player.baseplayer.BasePlayerListener;
import com.obdera.player.util.LogUtil;

/**
 * 播放视频的组件 功能：内部维护了surfaceTexture,回调onSurfaceTextureAvailable创建可用的surface
 * 在SurfaceTexture呈现视频
 */
public class TextureRenderView extends TextureView implements
		TextureView.SurfaceTextureListener, IRenderView {
	/**
	 * Only one callback is held: addRenderCallback replaces any earlier one, and each listener
	 * method checks it for null.
	 */
	private IRenderCallback callback;
	private MeasureHelper mMeasureHelper;
	/**
	 * Kept after the view's texture is destroyed so it can be reattached later. release() frees
	 * it, as does adopting a new texture on API 21 and 22.
	 */
	private SurfaceTexture mSurfaceTexture;

	public TextureRenderView(Context context) {
		super(context);
		init();
	}

	public TextureRenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setSurfaceTextureListener(this);
		mMeasureHelper = new MeasureHelper(this);
	}

	@Override
	public void setVideoSize(int width, int height) {
		// Zero is accepted, but a negative width or height drops the whole call, with no layout
		// request.
		if (width >= 0 && height >= 0) {
			mMeasureHelper.setVideoSize(width, height);
			requestLayout();// 告诉父视图修改宽高
		}
	}

	@Override
	public void setAspectRatio(int aspectRatio) {
		mMeasureHelper.setAspectRatio(aspectRatio);
		requestLayout();
	}

	@Override
	public void setVideoRotation(int degree) {
		// Nothing happens when the degree equals the view's current rotation; otherwise the whole
		// view is rotated and MeasureHelper is told, so the next measure can account for it.
		if (degree != getRotation()) {
			super.setRotation(degree);
			mMeasureHelper.setVideoRotation(degree);
			requestLayout();
		}
	}

	public void addRenderCallback(IRenderCallback callback) {
		this.callback = callback;
	}

	public void removeRenderCallback() {
		this.callback = null;
	}

	/**
	 * Every call wraps the stored texture in a new Surface. The result is null before the first
	 * texture arrives and after release().
	 */
	public Surface getSurface() {
		if (mSurfaceTexture != null)
			return new Surface(mSurfaceTexture);
		return null;
	}

	public SurfaceHolder getSurfaceHolder() {
		return null;
	}

	@Override
	public void setSurface(BasePlayerListener sqPlayManager) {
		sqPlayManager.setSurface(getSurface());
	}

	/**
	 * 回调surfaceTexture可用,创建surface
	 */
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		LogUtil.i("TextureRenderView", "onSurfaceTextureAvailable "+width+"-"+height+mSurfaceTexture+","+surface);
		// On APIs other than 21 and 22, a stored texture is put back into the view instead of the
		// new one, and the callback is not fired again.
		if (mSurfaceTexture != null && Build.VERSION.SDK_INT != 21 && Build.VERSION.SDK_INT != 22) {
			setSurfaceTexture(mSurfaceTexture);
		} else {
			// On API 21 or 22, or when nothing is stored yet, the new texture is adopted and the
			// callback fires. The old texture is released only after that, and only if it is a
			// different object.
			SurfaceTexture oldTexture = mSurfaceTexture;
			mSurfaceTexture = surface;
			if (callback != null)
				callback.onSurfaceCreated(this, width, height);
			if (oldTexture != null && oldTexture != surface)
				oldTexture.release();
		}
	}

	/**
	 * surface大小改变时回调
	 */
	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
		LogUtil.i("TextureRenderView", "onSurfaceTextureSizeChanged "+width+"-"+height);
		if (callback != null)
			callback.onSurfaceChanged(this, 0, width, height);
	}

	/**
	 * surface销毁时回调
	 */
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		LogUtil.i("TextureRenderView", "onSurfaceTextureDestroyed");
		if (callback != null)
			callback.onSurfaceDestroyed(this);
		// Returns true only when no texture is stored, which lets the framework free it; otherwise
		// the texture is kept for onSurfaceTextureAvailable to reattach.
		return (mSurfaceTexture == null);
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
	    @Override
	    public void release() {
	        // Once this clears the field, the next destroy returns true and the next available
	        // texture is adopted.
	        if (mSurfaceTexture!=null) {
	            mSurfaceTexture.release();
	            mSurfaceTexture = null;
	        }
	    }
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mMeasureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(mMeasureHelper.getMeasuredWidth(),
				mMeasureHelper.getMeasuredHeight());
	}

	@Override
	public View getView() {
		return this;
	}
}
