/*
 * Binds submitted articles into list rows, showing the audit status with its colour, a one-line
 * strip of tags, the creation time, the Chinese title and the cover image. Rows are recycled
 * through a Holder stored as the view's tag, so each bind must reset everything it sets. Taps on
 * the delete text, the contact text or the whole row all reach one OnItemSelectListener with the
 * tapped view and the position, and the host tells them apart by view id.
 */
package com.gartaro.mingjiaonline_doctor.releasetask.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.library.AutoFlowLayout;
import com.example.library.FlowAdapter;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.StringUtil;
import com.gartaro.mingjiaonline_doctor.http.db.SendArticleInfoBean;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept as given, not copied; getCount calls size on it, so it must not be null.
     */
    private List<SendArticleInfoBean.ArticlesBean> data;
    private OnItemSelectListener mListener;
    private LayoutInflater mInflater;

    public ArticleAdapter(Context context, List<SendArticleInfoBean.ArticlesBean> data) {
        super();
        this.context = context;
        this.data = data;
    }


    /**
     * Must be set before the first tap, because every click handler calls it without a null check.
     */
    public void setOnItemClickListener(OnItemSelectListener listener) {
        this.mListener = listener;
    }

    /**
     * 刷新
     * @param data
     */
    public void refreshData(List<SendArticleInfoBean.ArticlesBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        SendArticleInfoBean.ArticlesBean item = data.get(position);
        // The row is inflated and its views looked up only when no recycled view exists; otherwise
        // the Holder saved in the tag is reused.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_article, null);
            holder = new Holder();
            holder.item_delete = (TextView) convertView.findViewById(R.id.item_delete);
            holder.item_status = (TextView) convertView.findViewById(R.id.item_status);
            holder.item_contact_tv = (TextView) convertView.findViewById(R.id.item_contact_tv);
            holder.item_desc_tv = (TextView) convertView.findViewById(R.id.item_desc_tv);
            holder.item_time_tv = (TextView) convertView.findViewById(R.id.item_time_tv);
            holder.item_cover_img = (ImageView) convertView.findViewById(R.id.item_cover_img);
            holder.tagFlowLayout = (AutoFlowLayout) convertView.findViewById(R.id.id_flowlayout);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // 状态
        String status = item.getAuditStatus();
        // The status must be non-null. Pending shows orange, approved cyan and rejected red, and
        // all three hide the delete text.
        if (status.equals("PENDING")) { //待审核
            holder.item_status.setText(R.string.in_audit);
            holder.item_status.setTextColor(Color.parseColor("#FE7F40"));
            holder.item_delete.setVisibility(View.GONE);
        } else if (status.equals("APPROVED")) { //已通过
            holder.item_status.setText(R.string.examination_passed);
            holder.item_status.setTextColor(Color.parseColor("#00CECC"));
            holder.item_delete.setVisibility(View.GONE);
        } else if (status.equals("REJECTED")) { //被拒绝
            holder.item_status.setText(R.string.audit_failure);
            holder.item_status.setTextColor(Color.parseColor("#FF5040"));
            holder.item_delete.setVisibility(View.GONE);
        }

        // Refreshed on every bind because the FlowAdapter below inflates tag views through it.
        mInflater = LayoutInflater.from(context);

        // A null tag list binds as no tags so that the time, title and cover still bind.
        try {
            // 标签
            List<String> tagList = new ArrayList<>();
            for (int j = 0; item.getTagList() != null && j < item.getTagList().size(); j++) {
                tagList.add(item.getTagList().get(j).getName());
            }

            holder.tagFlowLayout.setMaxLines(1);
            // The recycled row's old tags are cleared before the new adapter is set, and the strip
            // is limited to one line.
            holder.tagFlowLayout.clearViews();
            holder.tagFlowLayout.setAdapter(new FlowAdapter(tagList) {
                @Override
                public View getView(int position) {
                    TextView view = (TextView) mInflater.inflate(R.layout.tv6, holder.tagFlowLayout, false);
                    // Each tag is shown with a leading '#', so a tag named "heart" appears as
                    // "#heart".
                    view.setText("#" + tagList.get(position));
                    return view;
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // 时间
        String time = item.getCreateTimestamp();
        // Joins the release-time label, a full-width colon and the timestamp formatted by
        // StringUtil.getTime.
        holder.item_time_tv.setText(context.getResources().getString(R.string.release_time) + "："
                + StringUtil.getInstance().getTime(time));
        // 标题
        holder.item_desc_tv.setText(item.getCnTitle());
        // 图片
        Glide.with(context)
                .load(item.getCoverUrl())
                .error(R.drawable.icon_send_article)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.item_cover_img);

        // Each handler is reattached on every bind so that a recycled view reports its current
        // position, not the one it was first created for.
        holder.item_delete.setOnClickListener(v -> {
            mListener.onItemClick(v, position);
        });

        holder.item_contact_tv.setOnClickListener(v -> {
            mListener.onItemClick(v, position);
        });

        convertView.setOnClickListener(v->{
            mListener.onItemClick(v, position);
        });

        return convertView;
    }

    private final class Holder {
        private ImageView item_cover_img;
        private TextView item_contact_tv, item_desc_tv, item_time_tv, item_status;
        private AutoFlowLayout tagFlowLayout;
        private TextView item_delete;
    }

    public interface OnItemSelectListener {
        void onItemClick(View view, int pos);
    }
}
