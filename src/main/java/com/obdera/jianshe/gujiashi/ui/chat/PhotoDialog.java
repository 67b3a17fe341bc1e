/*
 * Shows a full-width sheet at the bottom of the screen with two action rows and a cancel row,
 * built in code from inflated item rows. onCreate builds the rows through initContent and then
 * hands the display width and Gravity.BOTTOM to the window layout. Each action row dismisses the
 * dialog first. It then either asks the host activity to open its camera through confirm, or
 * launches the system image picker through gallery. The picker result returns to the host's
 * onActivityResult under REQUEST_CODE_GALLERY. setDatas and getTextViewAt depend on the fixed
 * child order built in initContent.
 */
package com.obdera.jianshe.gujiashi.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.framework.utils.UiUtil;
import com.obdera.framework.widget.BaseDialog;
import com.obdera.jianshe.gujiashi.R;
import com.obdera.jianshe.gujiashi.ui.WebMainActivity;
import com.obdera.startup.constance.ColorContants;

import java.util.List;

public class PhotoDialog extends BaseDialog {

    /**
     * REQUEST_CODE_GALLERY goes with the picker intent, so the host activity can recognise that
     * result.
     */
    public final static int REQUEST_CODE_TAKE_PICTURE = 9528, REQUEST_CODE_CROP_IMAGE = 958, REQUEST_CODE_GALLERY = 28;
    public static final int COLOR_BLUE = ColorContants.BASECOLOR;
    /**
     * Set by casting the constructor's context, so a non-Activity context throws
     * ClassCastException. confirm and gallery both act on this activity.
     */
    Activity activity;
    /**
     * Vertical container whose children are, in order: photo row (0), gallery row (1), separator
     * line (2) and cancel row (3). The index-based methods below rely on this order.
     */
    private LinearLayout root;

    public PhotoDialog(Context context) {
        super(context);
        activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent();
        // Runs after initContent, so the content view is in place when the width and bottom
        // gravity are applied.
        applyWindowLayout(getWindow().getWindowManager().getDefaultDisplay().getWidth(), Gravity.BOTTOM);
    }


    private void initContent() {
        root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#e7e7e7"));
        View view1 = getItem(new ItemInfo("拍照", COLOR_BLUE));
        View view2 = getItem(new ItemInfo("从相册选择", COLOR_BLUE));
        View view3 = getItem(new ItemInfo("取消", Color.parseColor("#333333")));
        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before dispatching, so it is already gone when the
                // camera or picker opens.
                dismiss();
                confirm();
            }
        });
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                gallery();
            }
        });
        root.addView(view1);
        root.addView(view2);
        // The separator becomes child index 2. Its top margin is 15 scaled pixels, for example 30
        // px when UiUtil.SCALE_X is 2, which sets the cancel row apart.
        root.addView(getLine((int) (15 * UiUtil.SCALE_X)));
        root.addView(view3);
        setContentView(root);
    }

    /**
     * 拍照确定
     */
    public void confirm() {

        // Only these two host types get the camera call. With any other activity, tapping the
        // photo row just dismisses the dialog.
        if (activity instanceof ChatWebActivity) {
            ((ChatWebActivity) activity).camera();
        } else if (activity instanceof WebMainActivity) {
            ((WebMainActivity) activity).camera();
        }
    }

    public View getChildAt(int index) {
        return root.getChildAt(index);
    }

    /**
     * Expects a row built by getItem. Index 2 is a plain separator View with no item_name child,
     * so the lookup gives null there.
     */
    public TextView getTextViewAt(int index) {
        View view = getChildAt(index);
        TextView textView = view.findViewById(R.id.item_name);
        return textView;
    }

    public void setDatas(List<ItemInfo> datas) {
        // A null or empty list leaves every label unchanged.
        if (datas == null || datas.isEmpty()) {
            return;
        }
        int dataSize = datas.size();
        int childCount = root.getChildCount();
        // The list index equals the child index, and index 2 (the separator) is skipped, so
        // datas.get(2) is never read and the cancel row takes datas.get(3). For example, a
        // three-item list relabels only the two action rows. Only the text is applied; ItemInfo
        // colors are ignored here.
        for (int i = 0; i < childCount; i++) {
            if (i == 2) {
                continue;
            }
            if (i < dataSize) {
                ItemInfo info = datas.get(i);
                TextView textView = getChildAt(i).findViewById(R.id.item_name);
                textView.setText(info.text);
            }
        }
        root.requestLayout();
    }

    private View getItem(ItemInfo info) {
        // Reuses the shared list-item layout and adapts it. The divider loses its left margin, and
        // the arrow is hidden but keeps its space. The label is bold, centered and padded 8 scaled
        // pixels above and below, with its compound drawables cleared.
        View view = View.inflate(getContext(), R.layout.personal_item, null);
        RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.line).getLayoutParams();
        lineParams.leftMargin = 0;
        view.findViewById(R.id.iv_arrow).setVisibility(View.INVISIBLE);
        TextView textView = view.findViewById(R.id.item_name);
        int padding = (int) (8 * UiUtil.SCALE_X);
        textView.setPadding(0, padding, 0, padding);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setTextColor(info.color);
        textView.setText(info.text);
        textView.setGravity(Gravity.CENTER);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return view;
    }

    private View getLine(int margin) {
        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#cccccc"));
        // A full-width line one pixel high.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params.topMargin = margin;
        view.setLayoutParams(params);
        return view;
    }

    public void gallery() {
        Intent albumIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Sets the gallery content URI together with the image MIME type on the intent.
        albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(albumIntent, REQUEST_CODE_GALLERY);
    }

    /**
     * Label text and text color for one row; getItem uses both, setDatas only the text.
     */
    public static class ItemInfo {
        public String text;
        public int color;

        public ItemInfo(String text, int color) {
            this.text = text;
            this.color = color;
        }
    }

}
