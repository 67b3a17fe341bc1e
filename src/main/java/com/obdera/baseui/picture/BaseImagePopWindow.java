/*
 * Shows a full-screen popup that pages through a list of images, either local file paths or remote
 * URIs, with a row of dot indicators beneath. The constructor copies the ImageDatas fields and
 * inflates the pager layout. It then builds one SmoothPhoto per path, installs the adapter at the
 * starting index and hooks page scrolling to the dots. Only the starting page runs the enter
 * animation from the shared source rectangle. Tapping any page plays the exit animation on the
 * current page, and the popup dismisses when that animation completes.
 */
package com.obdera.baseui.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obdera.baseui.R;
import com.obdera.baseui.picture.imagewidget.PhotoViewAttacher;
import com.obdera.baseui.picture.imagewidget.entity.ImageDatas;
import com.obdera.baseui.picture.imagewidget.entity.ImageLocation;
import com.obdera.baseui.picture.imagewidget.view.ImageViewPager;
import com.obdera.baseui.picture.imagewidget.view.SmoothPhoto;
import com.obdera.framework.utils.UiUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class BaseImagePopWindow extends PopupWindow {

    private View baseImagePopview;

    private Context           context;
    /**
     * Paths are indexed in step with ivList and the dot views, so all three keep the same length
     * and order.
     */
    private List<String>      imagePaths;
    /**
     * One source rectangle is shared by every page, so whichever page is closed shrinks back to
     * the same spot.
     */
    private ImageLocation     locs;
    private boolean           isLocal;
    private int               index;

    private ImageViewPager           viewPager;
    private ArrayList<SmoothPhoto>   ivList;
    private DisplayImageOptions      options;

    private LinearLayout rootlayout;

    private PopupWindow  popupWindow;

    public BaseImagePopWindow(Context context, ImageDatas datas) {
        super();
        isLocal = datas.isLocal;
        locs = datas.locs;
        index = datas.index;
        imagePaths = datas.imagePaths;
        // Inflated with no parent; the popup's own MATCH_PARENT size, set below, decides its
        // bounds.
        baseImagePopview = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.image_pager_layout, null);
        this.context = context;
        setContentView(baseImagePopview);
        // Transparent, so only the SmoothPhoto's own black backdrop shows behind the images.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        ivList = new ArrayList<>();

        viewPager = (ImageViewPager) baseImagePopview
                .findViewById(R.id.image_viewpager);
        rootlayout = (LinearLayout) baseImagePopview.findViewById(R.id.image_doteroot);

        // Must run after the fields above are copied and the pager is found, since it loops over
        // imagePaths and installs the adapter on viewPager.
        getintent();

        setListen();
    }

    private void getintent() {

        // A stub image shows while loading, RGB_565 stores two bytes per pixel instead of four,
        // and images are cached in memory and on disk and scaled exactly to the view.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.image_pager_loading)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory()
                .cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading().build();


        for (int i = 0; i < imagePaths.size(); i++) {
            SmoothPhoto pv = new SmoothPhoto(context);
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.height = ViewPager.LayoutParams.MATCH_PARENT;
            params.width = ViewPager.LayoutParams.MATCH_PARENT;

            pv.setOriginalInfo(locs.locX, locs.locY, locs.width, locs.height);
            // Only the page the viewer opened on animates in; the rest are put in NORMAL state so
            // they draw as ordinary zoomable photos when swiped to.
            if (i == index) {
                pv.transformIn();
            } else {
                pv.endTransfinish();
            }
            pv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    back();
                }
            });

            pv.setLayoutParams(params);
            ivList.add(pv);
        }

        setAdapter();

    }

    private void back() {
        // The tap can come from any page, but only the page currently shown is animated out.
        int lcindex = viewPager.getCurrentItem();
        SmoothPhoto pv = ivList.get(lcindex);
        pv.transformOut();
        // Registering the listener after transformOut is still in time, because transformOut only
        // sets state and invalidates; the animator starts on the next draw.
        pv.setOntransformListener(new SmoothPhoto.TransformListener() {
            @Override
            public void onTransformComplete(int mode) {
                // 2 is the exit-animation mode SmoothPhoto reports, so the popup is dismissed only
                // once the image has shrunk back.
                if (mode == 2) {
                    dismiss();
                }
            }
        });
    }

    private void setListen() {

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll frame. Position is the leftmost visible page, so when
                // dragging toward an earlier page the dot moves as soon as that page enters view.
                refreshDote(position);
            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    private void setAdapter() {
        SmoothAdapter smoothAdapter = new SmoothAdapter();
        viewPager.setAdapter(smoothAdapter);
        // Set after the adapter so the pager opens on the chosen image; e.g. index 2 of 5 shows
        // the third image and lights the third dot.
        viewPager.setCurrentItem(index);
        // A single image gets no dots, and refreshDote has the matching guard.
        if (imagePaths.size() > 1) {
            initeDote(index);
        }
    }

    @SuppressWarnings("deprecation")
    private void initeDote(int index) {
        rootlayout.removeAllViews();
        for (int i = 0; i < imagePaths.size(); i++) {
            ImageView iv = new ImageView(context);
            //线性布局参数
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 3 dp gap, converted to pixels, to the right of each dot.
            params.rightMargin = UiUtil.dip2px(3);
            if (i != index) {
                iv.setBackgroundResource(R.drawable.image_dote_white);
            } else {
                iv.setBackgroundResource(R.drawable.image_dote_blue);
            }
            iv.setLayoutParams(params);
            rootlayout.addView(iv);
        }
    }

    private void refreshDote(int index) {

        if (imagePaths.size() > 1) {
            // Walks the dot views actually present, so it changes nothing if initeDote never ran.
            for (int i = 0; i < rootlayout.getChildCount(); i++) {
                ImageView iv = (ImageView) rootlayout.getChildAt(i);
                if (i == index) {
                    iv.setBackgroundResource(R.drawable.image_dote_blue);
                } else {
                    iv.setBackgroundResource(R.drawable.image_dote_white);
                }
            }
        }

    }

    private class SmoothAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }

        @Override
        public SmoothPhoto instantiateItem(ViewGroup container, int position) {
            // Pages are not created here but taken from ivList, so the same view is added again
            // each time the page returns. destroyItem removing it first keeps it from having two
            // parents.
            SmoothPhoto img = ivList.get(position);
            if (isLocal) {
                ImageLoader.getInstance().displayImage(
                        "file://" + imagePaths.get(position), img, options);
            } else {
                ImageLoader.getInstance().displayImage(imagePaths.get(position), img,
                        options);
            }
            container.addView(img);
            return img;
        }
    }


}
