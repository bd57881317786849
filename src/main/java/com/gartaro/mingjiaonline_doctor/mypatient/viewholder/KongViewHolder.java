/*
 * A RecyclerView holder for an empty-result row that writes one message into its text view.
 */
package com.gartaro.mingjiaonline_doctor.mypatient.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.R;

/**
 * 域名：什么都没有
 */
public class KongViewHolder extends RecyclerView.ViewHolder{

    private final TextView mTvKong;

    public KongViewHolder(View view) {
        super(view);

        mTvKong = (TextView) view. findViewById(R.id.tv_kong);
    }

    /**
     * position is not used. Empty or null content gives the "none related" message for type.
     * Otherwise the message quotes content before type, so content "abc" yields a message
     * containing "abc" followed by type.
     */
    public void onbind(int position , String content , String type) {

        if(TextUtils.isEmpty(content)){

            String format = String.format("没有相关%s", type);
            mTvKong.setText(format);
        }else {

            String format = String.format("未找到\"%s\"的相关%s", content, type);
            mTvKong.setText(format);
        }
    }
}
