/*
 * Draws a row of equal circles as a page indicator, filling the dot at the current index with the
 * selected colour and the others with the unselected colour. Radius, gap and both colours are read
 * once from styled attributes in the constructor. setCount and setCurrentIndex change state and
 * then request a new layout and a redraw, after which onMeasure sizes the view to fit the row
 * exactly and onDraw paints it.
 */
package com.gartaro.mingjiaonline_doctor.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gartaro.mingjiaonline_doctor.R;

public class IndicatorView extends View {

    private float radius;
    private int selectedColor;
    private int unSelectedColor;
    Paint selectedPaint, unSelectedPaint;

    private int count;// 点的数量
    private int currentIndex;// 当前位置
    private float gap;// 间距

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 属性下标: 0 间距, 1 半径, 2 选中颜色, 3 未选中颜色
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Indicatorview, 0, 0);
        // Indices follow the attribute order noted above; a missing radius or gap falls back to 0,
        // and a missing colour falls back to 0, which is fully transparent.
        radius = ta.getDimension(1, 0f);
        selectedColor = ta.getColor(2, 0);
        unSelectedColor = ta.getColor(3, 0);
        gap = ta.getDimension(0, 0);
        ta.recycle();

        // 画笔
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setColor(selectedColor);
        selectedPaint.setStyle(Paint.Style.FILL);

        unSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unSelectedPaint.setColor(unSelectedColor);
        unSelectedPaint.setStyle(Paint.Style.FILL);

    }

    /**
     * @param count            点的数量
     */
    public void setCount(int count){
        // Resetting the index means a new count always starts with the first dot selected.
        this.currentIndex = 0;
        this.count = count;
        requestLayout();
        invalidate();
    }

    /**
     * @param index            当前位置
     */
    public void setCurrentIndex(int index){
        this.currentIndex = index;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        // Width is count diameters plus count-1 gaps, e.g. count 3, radius 4, gap 6 gives 24 + 12
        // = 36 px; the parent's measure specs are not consulted.
        int width = count == 0 ? 0 : (int) (2 * radius * count + gap * (count - 1));
        // 测量高度
        int high = (int) (count == 0 ? 0 : 2 * radius);
        setMeasuredDimension(width, high);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() > 0 && getHeight() > 0){
            for (int i = 0 ; i < count ; i++){
                // Centre of dot i is one radius in plus i times (diameter + gap); with radius 4
                // and gap 6, dot 2 sits at 4 + 16 + 12 = 32.
                float x = radius + 2 * radius * i + gap * i;
                float y = getHeight() * 0.5f;
                // An index outside 0..count-1 matches no dot, so every dot is drawn unselected.
                if (currentIndex == i){
                    canvas.drawCircle(x,y,radius,selectedPaint);
                }else {
                    canvas.drawCircle(x,y,radius,unSelectedPaint);
                }
            }
        }
    }
}
