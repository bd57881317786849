/*
 * A horizontal row of five star images driven by a float rating. setRating clamps the value to
 * 0..5 and lights ceil(rating) stars, so 2.3 lights three. Each star's click sets the rating to
 * that star's number, or clears it to 0 when clearing is on and the current rating equals that
 * number.
 */
package com.gartaro.mingjiaonline_doctor.main.view.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 评分条：5 颗星，setRating 点亮对应颗数（向上取整）；可用时点星改分，再点同一颗可清零（setClearRatingEnabled）
 */
public class BaseRatingBar extends LinearLayout {

    private static final int NUM_STARS = 5;
    private float mRating;
    private boolean mClearRatingEnabled = true;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = (int) (22 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < NUM_STARS; i++) {
            // 1-based star number captured by the click listener.
            final int star = i + 1;
            ImageView iv = new ImageView(context);
            iv.setOnClickListener(v -> {
                if (isEnabled()) {
                    // Clicking star 3 at a rating of 3 gives 0. At a rating of 2.5 it gives 3,
                    // because the equality check is exact.
                    setRating(mClearRatingEnabled && mRating == star ? 0 : star);
                }
            });
            addView(iv, new LayoutParams(size, size));
        }
        setRating(0);
    }

    public void setRating(float rating) {
        mRating = Math.max(0, Math.min(NUM_STARS, rating));
        for (int i = 0; i < NUM_STARS; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < Math.ceil(mRating)
                    ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }

    public float getRating() {
        return mRating;
    }

    public void setClearRatingEnabled(boolean enabled) {
        mClearRatingEnabled = enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            // Also sets each star's clickable flag, on top of the listener's own isEnabled check.
            getChildAt(i).setClickable(enabled);
        }
    }
}
