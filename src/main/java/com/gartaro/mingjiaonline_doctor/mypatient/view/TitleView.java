/*
 * A title bar that inflates R.layout.titleview into itself and exposes setters for the back icon,
 * the title text and colour, and a right-hand action text. Only the (Context, AttributeSet)
 * constructor inflates the layout and binds the child views, and all the setters rely on those
 * views. So the bar must be created through that constructor, the one layout inflation uses.
 */
package com.gartaro.mingjiaonline_doctor.mypatient.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;

/**
 * 域名：标题
 */
public class TitleView extends RelativeLayout{

    private ImageView mIvBack;
    private TextView mTvTitleName;
    private TextView mTvGongNeng;

    public TitleView(Context context) {
        super(context);
    }

    public TitleView(final Context context, AttributeSet attrs) {
        super(context, attrs);


        View view=View.inflate(context, R.layout.titleview,this);

        mIvBack = (ImageView) view.findViewById(R.id.iv_back);
        mTvTitleName = (TextView) view.findViewById(R.id.tv_title_name);
        mTvGongNeng = (TextView) view.findViewById(R.id.tv_gongneng);

        // By default a back click finishes the host when the context is an Activity.
        // setIvBackListener replaces this behaviour.
        mIvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity)context).finish();
                }
            }
        });
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setIvBackListener(OnClickListener onClickListener){

        mIvBack.setOnClickListener(onClickListener);
    }

    public void setIvImg(int d){
        mIvBack.setImageResource(d);
    }

    public void setTvTitleName(String name){

        mTvTitleName.setText(name);
    }

    /**
     * Only hides the action view; its text and listener stay as they were.
     */
    public void setRightGone(){
        mTvGongNeng.setVisibility(GONE);
    }

    public void setTvTitleColor(int color){

        mTvTitleName.setTextColor(color);
    }

    /**
     * Sets text, colour, click listener and visibility in one call. When show is false the view is
     * hidden but still holds the new text and listener.
     */
    public void setTvGongNeng(String text , int textColor , OnClickListener onClickListener , boolean show){

        mTvGongNeng.setText(text);
        mTvGongNeng.setTextColor(textColor);
        mTvGongNeng.setOnClickListener(onClickListener);

        if(show){

            mTvGongNeng.setVisibility(VISIBLE);
        }else {

            mTvGongNeng.setVisibility(GONE);
        }
    }
}
