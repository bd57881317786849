/*
 * Draws grouped-list decorations for a RecyclerView whose adapter is an ArticleAdapter.
 * getItemOffsets reserves headHeight pixels above each group-header item and 2 pixels above other
 * items. onDraw fills each reserved gap with a white band, a gradient rounded tag and the group
 * name, and draws a thin divider above ordinary items. onDrawOver then paints the current group's
 * tag pinned at the top padding, and pushes it up as the next header arrives. All three callbacks
 * return early for any other adapter type, and all sizes are computed once in the constructor.
 */
package com.netease.nim.uikit.session.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.session.adapter.ArticleAdapter;

import java.util.Objects;

public class StickHeaderView extends RecyclerView.ItemDecoration {
    /**
     * Right edge of every tag rectangle. Tags start at x = -50, so their left rounded corners fall
     * off the canvas.
     */
    private int width;//悬浮布局
    private int headHeight;

    private int space;//悬浮布局边距
    private int bgHeight;//背景高度
    private int radius;
    private Paint headPaint;
    private Paint textPaint;
    private Paint bgPaint;
    private Context mcontext;
    private Rect textRect;
    private boolean isNeedHeader;
    private Paint dividerPaint;

    /**
     * Sizes go through dp2px, which yields half of dp times density. At density 3.0, headHeight =
     * 76 * 3 * 0.5 = 114 px and bgHeight = 66 px, so space is 48 and the tag sits 24 px inside the
     * band at top and bottom.
     */
    public StickHeaderView(Context context, boolean needheader) {
        isNeedHeader = needheader;
        mcontext = context;
        width = dp2px(context, 150);
        headHeight = dp2px(mcontext, 76);

        bgHeight = dp2px(mcontext, 44);
        radius = dp2px(mcontext, 20);
        space = headHeight - bgHeight;

        headPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        headPaint.setColor(Color.WHITE);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(Color.WHITE);

        // The gradient is horizontal, starting at x 0. Its end point is 74 passed through dp2px
        // twice, and it mirrors beyond that.
        headPaint.setShader(new LinearGradient(0, 0, dp2px(context, dp2px(context, 74)), 0, Color.parseColor("#FE9342"), Color.parseColor("#FF6A4D"), Shader.TileMode.MIRROR));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Text size uses the platform sp conversion, without the halving applied by dp2px.
        textPaint.setTextSize(sp2px(13, mcontext));
        textPaint.setColor(Color.WHITE);

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(Color.parseColor("#EBEBEB"));
        textRect = new Rect();
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (!(parent.getAdapter() instanceof ArticleAdapter)) {
            return;
        }
        ArticleAdapter adapter = (ArticleAdapter) parent.getAdapter();
        int count = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            if (adapter.isGroupHeader(position)) {
                // A header whose gap would reach above the top padding gets no band here, which
                // leaves that area to the pinned copy from onDrawOver.
                if (view.getTop() - headHeight - parent.getPaddingTop() < 0) {
                    continue;
                }
                // The tag is centred vertically in the gap. For a header whose top is at 300 with
                // the sizes above, it spans 210 to 276.
                RectF rectF = new RectF(-50, view.getTop() - bgHeight - space / 2, width, view.getTop() - space / 2);
                c.drawRect(left, view.getTop() - headHeight, right, view.getTop(), bgPaint);
                c.drawRoundRect(rectF, radius, radius, headPaint);

                String headText = adapter.getGroupName(position);
                textPaint.getTextBounds(headText, 0, headText.length(), textRect);
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                float baseLine = fontMetrics.bottom - fontMetrics.top - fontMetrics.bottom;
                textPaint.setTextAlign(Paint.Align.CENTER);
                // The +25 offsets the -50 left edge, so the text centres on the visible span
                // 0..width. Subtracting (descent + ascent) / 2 centres the glyphs on the band's
                // midline.
                c.drawText(headText, rectF.centerX() + 25, view.getTop() - headHeight / 2 - (fontMetrics.descent + fontMetrics.ascent) / 2, textPaint);
            } else {
                // The divider is 4 px tall, ending at the item's top and inset left and right by
                // dp2px sizes. It is drawn only while the header-sized area above the item lies
                // below the top padding.
                if (view.getTop() - headHeight - parent.getPaddingTop() >= 0) {
                    c.drawRect(left+dp2px(mcontext, 25), view.getTop() - 4, right-dp2px(mcontext, 20), view.getTop(), dividerPaint);
                }
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (!(parent.getAdapter() instanceof ArticleAdapter)) {
            return;
        }
        ArticleAdapter adapter = (ArticleAdapter) parent.getAdapter();
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        int index = Objects.requireNonNull(manager).findFirstVisibleItemPosition();
        if (index == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(index);
        View view = Objects.requireNonNull(holder).itemView;

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int top = parent.getPaddingTop();
        RectF rectF = null;
        // Nothing is pinned while the adapter holds one item or none.
        if (adapter.getData().size() > 1) {
            // When the next item starts a new group, the first visible view's bottom, measured
            // from the top padding, caps the band height. The band therefore shrinks as the next
            // header scrolls up.
            if (adapter.isGroupHeader(index + 1)) {
                int height = Math.min(headHeight, view.getBottom() - parent.getPaddingTop());
                int bottom = view.getBottom() - parent.getPaddingTop();
                c.drawRect(left, top, right, top + height, bgPaint);
                if (bottom < headHeight) {
                    // Let d = headHeight - bottom be the push distance. While d fits in the top
                    // margin space/2, the tag slides up by d. With headHeight 114, space 48 and
                    // bottom 100, d is 14 and the tag's top is top + 24 - 14 = top + 10.
                    if (headHeight - bottom <= space / 2) {
                        rectF = new RectF(-50, top + space / 2 - (headHeight - bottom), width, top + space / 2 - (headHeight - bottom) + bgHeight);
                        c.drawRoundRect(rectF, radius, radius, headPaint);
                    } else if (headHeight - bottom > space / 2 && headHeight - bottom <= bgHeight + space / 2) {
                        rectF = new RectF(-50, top, width, top + bgHeight - (headHeight - bottom - space / 2));
                        c.drawRoundRect(rectF, radius, radius, headPaint);
                    } else if (headHeight - bottom > bgHeight + space / 2) {
                        rectF = new RectF(-50, top, width, headHeight - bottom - space / 2);
                    } else {
                        rectF = new RectF(-50, top + space / 2, width, top + height - space / 2);
                        c.drawRoundRect(rectF, radius, radius, headPaint);
                    }
                } else {
                    rectF = new RectF(-50, top + space / 2, width, top + height - space / 2);
                    c.drawRoundRect(rectF, radius, radius, headPaint);
                }
                String headText = adapter.getGroupName(index);
                textPaint.getTextBounds(headText, 0, headText.length(), textRect);
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                float baseLine = fontMetrics.bottom - fontMetrics.top - fontMetrics.bottom;
                textPaint.setTextAlign(Paint.Align.CENTER);
                // The baseline follows top + height, so the text rises with the shrinking band.
                c.drawText(headText, rectF.centerX() + 25, top+height - headHeight / 2 - (fontMetrics.descent + fontMetrics.ascent) / 2, textPaint);
            } else {//当前标签悬浮
                // The next item is in the same group, so the full band and tag are drawn at the
                // top padding.
                rectF = new RectF(-50, top + space / 2, width, headHeight + top - space / 2);
                c.drawRect(left, top, right, top + headHeight, bgPaint);
                c.drawRoundRect(rectF, radius, radius, headPaint);

                String headText = adapter.getGroupName(index);
                textPaint.getTextBounds(headText, 0, headText.length(), textRect);
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                float baseLine = fontMetrics.bottom - fontMetrics.top - fontMetrics.bottom;
                textPaint.setTextAlign(Paint.Align.CENTER);
                c.drawText(headText, rectF.centerX() + 25, top + headHeight / 2 - (fontMetrics.descent + fontMetrics.ascent) / 2, textPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (!(parent.getAdapter() instanceof ArticleAdapter)) {
            return;
        }
        ArticleAdapter adapter = (ArticleAdapter) parent.getAdapter();
        int position = parent.getChildLayoutPosition(view);
        if (adapter.isGroupHeader(position)) {
            outRect.set(0, headHeight, 0, 0);
        } else {
            outRect.set(0, 2, 0, 0);
        }
    }

    /**
     * Truncates dp * density * 0.5. For example, 150 dp at density 2.0 gives 150 px.
     */
    private int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale * 0.5f);
    }

    /**
     * Uses TypedValue's sp unit, which includes the display's scaled density, and truncates the
     * result to int.
     */
    private int sp2px(int sp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
