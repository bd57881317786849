/*
 * Shows a list of patient consultation entries, each row taking its name, avatar, time,
 * description and consultation type from one DataList.DataBean. getView inflates or recycles a
 * returnvisit_his_item row, caches a ViewHolder1 in the view's tag, and hands it to
 * onBindViewHolder to fill. The class extends BaseAdapter but uses RecyclerView-style method and
 * holder names. showDate turns a seconds or milliseconds timestamp string into a short label: a
 * date, "昨天", or a clock time.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DataList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyRecclerViewTab_ extends BaseAdapter{

    /**
     * The constructor replaces this with the caller's own list reference, so the adapter reads
     * that list directly.
     */
    private List<DataList.DataBean> data_tab=new ArrayList<>();
    private Context context;
    private OnItemClickListener onItemClickListener;
    private LayoutInflater layoutInflater;

    public MyRecclerViewTab_ (List<DataList.DataBean> data_tab, Context context){
        this.data_tab = data_tab;
        this.context = context;
        layoutInflater= LayoutInflater.from(context);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Passing false inflates the row with the parent's layout params without attaching it, which
     * the adapter does itself.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView1 = layoutInflater.inflate(R.layout.returnvisit_his_item, parent, false);
        return new ViewHolder1(itemView1);
    }

    /**
     * The holder must be a ViewHolder1, or the cast throws; the time label comes from showDate.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder1 viewHolder1 = (ViewHolder1) holder;
        viewHolder1.tv_patient_name.setText(data_tab.get(position).getUser_name());
        Glide.with(context).load(data_tab.get(position).getHeadUrl()).into(viewHolder1.iv_head_phone);
        viewHolder1.tv_time.setText(showDate(data_tab.get(position).getTime(),"yyyy/MM/dd HH:mm"));
        viewHolder1.tv_des.setText("他的病情描述："+data_tab.get(position).getDescribe());
        String type=data_tab.get(position).getFromtype();
        // Only the values "0", "1" and "2" set tv_type; a null type sets nothing.
        if ("0".equals(type)){
            viewHolder1.tv_type.setText("[附近咨询]");
        }else if ("1".equals(type)){
            viewHolder1.tv_type.setText("[二维码咨询]");
        }else if ("2".equals(type)){
            viewHolder1.tv_type.setText("[问诊咨询]");
        }
    }



    public int getItemCount() {
        return data_tab.size();
    }


    @Override
    public int getCount() {
        return data_tab.size();
    }

    @Override
    public Object getItem(int i) {
        return data_tab.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, so they are not stable once the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder1 holder = null;
        // A null view means no row to recycle; otherwise the holder stored in its tag is reused,
        // skipping the findViewById calls.
        if(view == null){
            view=layoutInflater.inflate(R.layout.returnvisit_his_item,viewGroup,false);
            holder = new ViewHolder1(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder1) view.getTag();
        }
        onBindViewHolder(holder,i);
        return view;
    }
    /**
     * Looks up every child view once per inflated row so that rebinding only sets text and images.
     */
    class ViewHolder1 extends RecyclerView.ViewHolder{
        private TextView tv_patient_name;
        private TextView tv_patient;
        private TextView tv_time;
        private TextView tv_des;
        private final HeadImageView iv_head_phone;
        private TextView tv_unread;
        private TextView tv_type;

        public ViewHolder1(View itemView){
            super(itemView);
            tv_patient_name=(TextView) itemView.findViewById(R.id.tv_patient_name);
            tv_patient=(TextView) itemView.findViewById(R.id.tv_patient);
            tv_time=(TextView) itemView.findViewById(R.id.tv_time);
            tv_des=(TextView) itemView.findViewById(R.id.tv_des);
            iv_head_phone=itemView.findViewById(R.id.iv_head_phone);
            tv_unread=itemView.findViewById(R.id.tv_unread);
            tv_type=itemView.findViewById(R.id.tv_type);

        }
    }

    /**
     * Stored by setOnItemClickListener for callers that want row taps.
     */
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    public static String format(Date date, String type){
        SimpleDateFormat sdf = new SimpleDateFormat(type);  //规定输出时间类型
        return sdf.format(date);//返回时间
    }

    /**
     * A null time gives ""; a non-numeric string throws NumberFormatException from parseLong.
     */
    public static String showDate(String time,String type) {
        if (time==null){
            return "";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(type);  //规定输出时间类型
        Date date=null;
        // Strings shorter than 11 characters are read as seconds, e.g. "1700000000" (10 digits)
        // becomes 1700000000000 ms; longer ones are already milliseconds.
        if(time.length()<11){
            date = new Date(Long.parseLong(time)*1000);  //将传递进来的时间戳拼成一个日期
        }else {

            date = new Date(Long.parseLong(time));  //将传递进来的时间戳拼成一个日期
        }

        String time1=sdf.format(date);//=所得年月日时分
        // These substrings expect the pattern to put year, month, day, hour and minute at offsets
        // 0, 5, 8, 11 and 14, as "yyyy/MM/dd HH:mm" does; a shorter pattern throws
        // StringIndexOutOfBoundsException.
        String str = time1.substring(0, 4);
        Long yearX = Long.valueOf(Long.parseLong(str));//截取日期年
        int month = Integer.parseInt(time1.substring(5, 7));//截取日期月
        int day = Integer.parseInt(time1.substring(8, 10));//截取日期天
        String hour = time1.substring(11, 13);//截取时间时
        String min = time1.substring(14, 16);//截取时间分
        long addtime = date.getTime();  //得到传入的时间
        long l = System.currentTimeMillis();    //得到当前时间
        Date date1 = new Date(l);   //得到当前时间戳
        String current= format(date1,type);//得到当前时分
        int dayX = Integer.parseInt(current.substring(8, 10));//截取当前时间天
        // Integer division truncates, so 30 hours ago gives day1 = 1 and h = 6, while 5 hours ago
        // gives day1 = 0 and h = 5.
        Long day1 = (l-addtime)/(1000*60*60*24);//相差的天数
        Long h = (l - addtime)/(1000*60*60) - day1*24;//除去天数得到的小时
        Long minute = (l - addtime)/(1000*60) - day1*24*60 - h*60;//除去天数、小时得到的当前分钟
        Long second = (l - addtime)/1000 - day1*24*60*60 - h*60*60- minute*60;//减去天数、小时、分钟得到的当前秒
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");  //规定输出时间类型
        String string="";
        // One full day or more shows month and day; under a day, a different calendar day shows
        // "昨天", else HH:mm. A time more than an hour in the future makes h negative and falls to
        // HH:mm.
        if(day1>0) {
            string = month+"月 "+day+"日";//跨天了，显示日期
        }else if(h>=0) {
            if(dayX!=day){//是否是第二天
                string = "昨天";
            }else{
                string = sdf1.format(date);//显示 时间
            }
        }else if(minute>0) {
            string = sdf1.format(date);//显示 时间
        }else {
            string = sdf1.format(date);//显示 时间
        } return string;
    }
}
