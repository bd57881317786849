/*
 * Draws grouped-list decoration for a RecyclerView only when its adapter is AddPatientAdapter;
 * with any other adapter it does nothing. getItemOffsets reserves a band of mItemHeaderHeight
 * above each group's first row and above position 1, and a 1-px gap above other rows. onDraw
 * paints group-name bands and divider lines into those gaps. onDrawOver paints a sticky header at
 * the top for the first visible item's group, which slides up as the next group arrives. Group
 * names are looked up with position − 1, so adapter position 0 sits outside the groups and gets no
 * offset, band or sticky header. The layout manager must be a LinearLayoutManager.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.GroupPatientBean;

import java.util.List;

public class PatientItemDecoration extends RecyclerView.ItemDecoration {
    private Paint mItemHeaderPaint;
    private Paint mTextPaint;
    private Paint mLinePaint;

    private Rect mTextRect;
    private int mTextPaddingLeft;
    private int mItemHeaderHeight;
    private Context mContext;

    public PatientItemDecoration(Context context) {
        mContext = context;

        // The header height and left padding are converted from dp once here, so they stay fixed
        // for the decoration's lifetime.
        mItemHeaderHeight = dp2px(mContext, 28);
        mTextPaddingLeft = dp2px(mContext, 16);
        mTextRect = new Rect();

        //Item头部画笔
        mItemHeaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mItemHeaderPaint.setColor(context.getResources().getColor(R.color.content_background_color));

        //标题文字画笔
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Raw pixels, not scaled by density, unlike the header height.
        mTextPaint.setTextSize(26);
        mTextPaint.setColor(context.getResources().getColor(R.color.text_light_gray));

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(context.getResources().getColor(R.color.color_EBEBEB));

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter myAdapter = parent.getAdapter();
        if (myAdapter instanceof AddPatientAdapter) {
            AddPatientAdapter adapter = (AddPatientAdapter) parent.getAdapter();
            int childCount = parent.getChildCount();
            // The loop starts at child index 1, so the first attached child is never decorated
            // here.
            if (childCount > 1) {
                int left, right, top, bottom;
                List<GroupPatientBean.MyPatientsBean.MyPatientVoRespListBean> data = adapter.getData();
                // Two children with no data rows means nothing to group, so nothing is drawn.
                if (childCount == 2 && data.size() == 0) {
                    return;
                }
                for (int i = 1; i < childCount; i++) {
                    View view = parent.getChildAt(i);
                    int position = parent.getChildLayoutPosition(view);
                    //绘制分组头部的背景及文字
                    boolean itemHeader = adapter.isItemHeader(position);

                    left = parent.getPaddingLeft();
                    right = parent.getWidth() - parent.getPaddingRight();
                    // The band fills the offset space reserved above the view, from view.top −
                    // header height up to view.top.
                    if (itemHeader || position == 1) {
                        top = view.getTop() - mItemHeaderHeight;
                        bottom = view.getTop();
                        c.drawRect(left, top, right, bottom, mItemHeaderPaint);
                        int groupPosition = position - 1;
                        mTextPaint.getTextBounds(adapter.getGroupName(groupPosition), 0, adapter.getGroupName(groupPosition).length(), mTextRect);
                        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
                        // Centers text in the band: ascent is negative, so subtracting (descent +
                        // ascent)/2 lowers the baseline. Example: height 84, bottom 300, ascent
                        // −24, descent 6 gives 300 − 42 + 9 = 267.
                        float baseLineY = bottom - mItemHeaderHeight / 2 - (fontMetrics.descent + fontMetrics.ascent) / 2;
                        c.drawText(adapter.getGroupName(groupPosition), left + mTextPaddingLeft, baseLineY, mTextPaint);
                    } else {
                        // The divider fills the 1-px gap from getItemOffsets and starts at a fixed
                        // 16 dp rather than at the padding.
                        c.drawRect(dp2px(mContext, 16), view.getTop() - 1, right, view.getTop(), mLinePaint);
                    }
                }


            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int itemCount = parent.getChildCount();
        RecyclerView.Adapter myAdapter = parent.getAdapter();
        if (myAdapter instanceof AddPatientAdapter) {
            AddPatientAdapter adapter = (AddPatientAdapter) parent.getAdapter();
            List<GroupPatientBean.MyPatientsBean.MyPatientVoRespListBean> data = adapter.getData();
            if (data.size() == 0) {
                return;
            }

            //绘制悬浮分组头部
            int left, right, top, bottom;
            // Throws ClassCastException with any other layout manager.
            LinearLayoutManager llm = (LinearLayoutManager) parent.getLayoutManager();
            int firstPosition = llm.findFirstVisibleItemPosition();
            RecyclerView.ViewHolder firstHolder = parent.findViewHolderForAdapterPosition(firstPosition);
            if (firstHolder == null) {
                return;
            }
            View rootView = firstHolder.itemView;
            // Checks whether the item after the first visible one starts a new group; if so, the
            // current header is pushed up.
            boolean isItemHeader = adapter.isItemHeader(firstPosition + 1);
            top = parent.getPaddingTop();
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            if (isItemHeader && firstPosition != 0) {
                // Example: header 84 px and first item bottom 50 px give bottom = top + 50, so the
                // header slides out with that item.
                bottom = top + Math.min(mItemHeaderHeight, rootView.getBottom());
                c.drawRect(left, rootView.getTop() + top - mItemHeaderHeight, right, bottom, mItemHeaderPaint);
                int groupPosition = firstPosition - 1;
                mTextPaint.getTextBounds(adapter.getGroupName(groupPosition), 0, adapter.getGroupName(groupPosition).length(), mTextRect);
                Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
                float baseLineY = bottom - mItemHeaderHeight / 2 - (fontMetrics.descent + fontMetrics.ascent) / 2;
                c.drawText(adapter.getGroupName(groupPosition), left + mTextPaddingLeft, baseLineY, mTextPaint);
            } else {
                // Position 0 gets no sticky header.
                if (firstPosition == 0) {
                    return;
                }
                int groupPosition = firstPosition - 1;
                bottom = top + mItemHeaderHeight;
                c.drawRect(left, top, right, bottom, mItemHeaderPaint);
                mTextPaint.getTextBounds(adapter.getGroupName(groupPosition), 0, adapter.getGroupName(groupPosition).length(), mTextRect);
                // Here the baseline comes from the measured text height instead of the font
                // metrics, which centers the text roughly.
                c.drawText(adapter.getGroupName(groupPosition), left + mTextPaddingLeft, top + mItemHeaderHeight / 2 + mTextRect.height() / 2, mTextPaint);
            }

            c.save();
            c.restore();
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter myAdapter = parent.getAdapter();
        if (myAdapter instanceof AddPatientAdapter) {
            AddPatientAdapter adapter = (AddPatientAdapter) parent.getAdapter();
            int position = parent.getChildLayoutPosition(view);
            // Position 0 and NO_POSITION (−1) keep a zero offset.
            if (position > 0) {
                boolean itemHeader = adapter.isItemHeader(position);
                if (itemHeader || position == 1) {
                    outRect.top = mItemHeaderHeight;
                } else {
                    // One pixel of space for the divider drawn in onDraw.
                    outRect.top = 1;
                }
            }
        }
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 28 dp at density 1.5 gives 42.5, which becomes
        // 42.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
