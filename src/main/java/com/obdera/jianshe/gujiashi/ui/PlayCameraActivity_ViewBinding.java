/*
 * Binds PlayCameraActivity's views by id. The constructor looks up each required view, assigns it
 * to the target's fields and routes clicks on the take, upload, continue and retake buttons to
 * target.onClickView through debouncing listeners that drop rapid repeat clicks. It keeps its own
 * references to those four clickable views so unbind can detach their listeners. unbind clears the
 * target fields and works once; a second call throws IllegalStateException.
 */
package com.obdera.jianshe.gujiashi.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.jianshe.gujiashi.R;

public class PlayCameraActivity_ViewBinding implements Unbinder {
    private PlayCameraActivity target;

    private View playCameraButtonView;
    private View upPictureView;
    private View goStudyView;
    private View resetPhotoView;

    public PlayCameraActivity_ViewBinding(PlayCameraActivity target) {
        // Searches from the window's decor view, so the activity's content view must already be
        // set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public PlayCameraActivity_ViewBinding(final PlayCameraActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with a message built from this description if the layout lacks
        // the id.
        view = Utils.findRequiredView(source, R.id.playCameraButton, "field 'mTakePhotoBtn' and method 'onClickView'");
        target.mTakePhotoBtn = Utils.castView(view, R.id.playCameraButton, "field 'mTakePhotoBtn'", Button.class);
        playCameraButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.upPicture, "field 'mUploadBtn' and method 'onClickView'");
        target.mUploadBtn = Utils.castView(view, R.id.upPicture, "field 'mUploadBtn'", Button.class);
        upPictureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
        target.mPreviewIv = Utils.findRequiredViewAsType(source, R.id.iv_picture, "field 'mPreviewIv'", ImageView.class);
        target.mPhotoResult = Utils.findRequiredViewAsType(source, R.id.camera_Relative_result, "field 'mPhotoResult'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.camera_continue_sudy, "field 'mGoStudyBtn' and method 'onClickView'");
        target.mGoStudyBtn = Utils.castView(view, R.id.camera_continue_sudy, "field 'mGoStudyBtn'", Button.class);
        goStudyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
        // The retake button gets only a click binding; no target field holds it.
        view = Utils.findRequiredView(source, R.id.reset_playCameraButton, "method 'onClickView'");
        resetPhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PlayCameraActivity target = this.target;
        // Because target is cleared just below, a second unbind reaches this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTakePhotoBtn = null;
        target.mUploadBtn = null;
        target.mPreviewIv = null;
        target.mPhotoResult = null;
        target.mGoStudyBtn = null;

        playCameraButtonView.setOnClickListener(null);
        playCameraButtonView = null;
        upPictureView.setOnClickListener(null);
        upPictureView = null;
        goStudyView.setOnClickListener(null);
        goStudyView = null;
        resetPhotoView.setOnClickListener(null);
        resetPhotoView = null;
    }
}
