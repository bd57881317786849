/*
 * Builds a bottom-anchored dialog in code, made of full-width centered text rows, one per id and
 * label pair. Any row click goes to a single listener, which tells the rows apart by view id. The
 * default constructor supplies three rows, and subclasses pass their own ids and labels. Clicking
 * a row never dismisses the dialog by itself, so the listener must handle that.
 */
package com.gartaro.mingjiaonline_doctor.main.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;

/**
 * 底部选择框：发表文章的方式（APP 内编辑 write_ll、网页编辑 text_ll、取消 close_img），
 * 点击的控件交给 setmListener 设置的监听
 */
public class ChooseSendSourceDialog extends Dialog {

    public interface OnInteractionListener {
        void onInteractionListener(View v);
    }

    private OnInteractionListener mListener;
    private final LinearLayout mRoot;

    public ChooseSendSourceDialog(Context context) {
        this(context, new int[]{R.id.write_ll, R.id.text_ll, R.id.close_img}, new String[]{"在APP中编辑文章", "在网页中编辑文章", "取消"});
    }

    /** ids 与 texts 一一对应，自上而下排列 */
    protected ChooseSendSourceDialog(Context context, int[] ids, String[] texts) {
        super(context);
        // Must come before setContentView, otherwise the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 15 dp of padding to pixels; e.g. density 2 gives 30.
        int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setBackgroundColor(Color.WHITE);
        // texts must be at least as long as ids, otherwise indexing past its end throws.
        for (int i = 0; i < ids.length; i++) {
            TextView item = new TextView(context);
            item.setId(ids[i]);
            item.setText(texts[i]);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setTextColor(0xFF333333);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(v -> {
                // Clicks made before setmListener is called are ignored.
                if (mListener != null) {
                    mListener.onInteractionListener(v);
                }
            });
            mRoot.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(mRoot);
        Window window = getWindow();
        // The transparent window background, bottom gravity and full width make the white rows sit
        // flush against the bottom of the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected TextView getItem(int id) {
        return mRoot.findViewById(id);
    }

    public void setmListener(OnInteractionListener listener) {
        mListener = listener;
    }
}
