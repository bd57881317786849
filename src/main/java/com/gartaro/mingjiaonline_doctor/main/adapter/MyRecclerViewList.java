/*
 * RecyclerView adapter that shows DataList.DataBean records, one returnvisit_his_item row each. A
 * row has the name, a Glide-loaded avatar, an unread badge, a bracketed source label, the
 * description and a formatted time. The list passed to the constructor is used as is, so the owner
 * must call a notify method after changing it for the change to appear. Row taps go from
 * ViewHolder1 to the OnItemClickListener set through setListener.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DataList;
import com.gartaro.mingjiaonline_doctor.main.activity.MyRecclerViewTab;

import java.util.ArrayList;
import java.util.List;

public class MyRecclerViewList extends RecyclerView.Adapter {
    private LayoutInflater layoutInflater;
    private Context context;

    /**
     * The empty initial list is replaced by the constructor argument.
     */
    private List<DataList.DataBean> data_list = new ArrayList<>();
    /**
     * Invoked from every row click, so it has to be set before rows can be tapped.
     */
    private OnItemClickListener listener;

    public MyRecclerViewList(List<DataList.DataBean> data_list, Context context) {
        this.data_list = data_list;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View root, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.returnvisit_his_item, parent, false);
        //创建ViewHoler
        return new ViewHolder1(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //加载数据
        ViewHolder1 viewHolder1 = (ViewHolder1) holder;
        viewHolder1.tv_patient_name.setText(data_list.get(position).getUser_name());
        Glide.with(context).load(data_list.get(position).getHeadUrl()).into(viewHolder1.iv_head_phone);
        // The badge shows only when the count is above 0, using the record's own unread text.
        Integer unreadCount = Integer.valueOf(data_list.get(position).getUnreadCount());
        if (unreadCount>0){
            viewHolder1.unread_count.setVisibility(View.VISIBLE);

            viewHolder1.unread_count.setText(data_list.get(position).getUnreadCount());
        }else {
            viewHolder1.unread_count.setVisibility(View.GONE);
        }
        // A null fromtype shows the same label as "0", and values 1 and 2 have their own labels.
        // Any other value does not call setText, so tv_type keeps the text it already had.
        if (data_list.get(position).getFromtype() != null) {
            if (data_list.get(position).getFromtype().equals("0")) {
                viewHolder1.tv_type.setText("[附近咨询]");
            } else if (data_list.get(position).getFromtype().equals("1")) {
                viewHolder1.tv_type.setText("[二维码咨询]");
            } else if (data_list.get(position).getFromtype().equals("2")) {
                viewHolder1.tv_type.setText("[会诊咨询]");
            }
        } else {
            viewHolder1.tv_type.setText("[附近咨询]");
        }
        //设置病情描述
        viewHolder1.tv_des.setText("他的病情描述：" + data_list.get(position).getDescribe());
        // The time is formatted by MyRecclerViewTab.showDate with the pattern yyyy/MM/dd HH:mm.
        viewHolder1.tv_time.setText(MyRecclerViewTab.showDate(data_list.get(position).getTime(), "yyyy/MM/dd HH:mm"));
    }

    @Override
    public int getItemCount() {
        return data_list.size();
    }

    /**
     * Holder for one row. It registers itself as the row's click listener once, when it is
     * created.
     */
    class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final HeadImageView iv_head_phone;
        private TextView tv_patient_name;
        private TextView tv_patient;
        private TextView tv_des;
        private TextView tv_time;
        private TextView tv_type;
        private TextView unread_count;


        public ViewHolder1(View itemView) {
            super(itemView);
            tv_patient_name = itemView.findViewById(R.id.tv_patient_name);
            tv_patient = itemView.findViewById(R.id.tv_patient);
            tv_des = itemView.findViewById(R.id.tv_des);
            iv_head_phone = itemView.findViewById(R.id.iv_head_phone);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_type = itemView.findViewById(R.id.tv_type);
            unread_count = itemView.findViewById(R.id.tv_unread);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row is being
            // removed or the data changed before the next layout, so the listener may receive -1.
            listener.onItemClick(view, getAdapterPosition());
        }
    }
}
