/*
 * Renders remote rounds tasks as ListView rows. For each task it joins the department names of its
 * detail entries and totals their patients. It also maps the check status code to a label and
 * shows the check date, a seconds timestamp, as yyyy-MM-dd. Finally it counts the patients in
 * detail entries whose appoint status is "no". Tapping the status label reports the row position
 * through OnItemSelectListener. refreshData swaps the public dataList reference and redraws.
 */
package com.gartaro.mingjiaonline_doctor.releasetask.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.RemoteDetailBean;
import com.gartaro.mingjiaonline_doctor.db.bean.RemoteRoundsDataBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RemoteRoundsListAdapter extends BaseAdapter {

   private Activity context;

    /**
     * getCount reads this list's size directly, so it must be non-null whenever the ListView
     * queries the adapter.
     */
    public List<RemoteRoundsDataBean.ListBean> dataList;
    private OnItemSelectListener mListener;

    public void setOnItemSelectListener(RemoteRoundsListAdapter.OnItemSelectListener mListener) {
        this.mListener = mListener;
    }

    public RemoteRoundsListAdapter(Activity context, List<RemoteRoundsDataBean.ListBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void refreshData(List<RemoteRoundsDataBean.ListBean> datas) {
        this.dataList = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the bean. Callers needing the task read dataList
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The bean is fetched before view setup. A position must therefore be below
        // dataList.size().
        RemoteRoundsDataBean.ListBean listBean = dataList.get(position);

        ViewHolder  holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_remote_round_list, null);
            holder = new ViewHolder();

            holder.numb_tv = (TextView) convertView.findViewById(R.id.numb_tv);
            holder.item_hospital = (TextView) convertView.findViewById(R.id.item_hospital);
            holder.item_doctor = (TextView) convertView.findViewById(R.id.item_doctor);
            holder.item_department = convertView.findViewById(R.id.item_department);
            holder.tv_task_status =  convertView.findViewById(R.id.tv_task_status);
            holder.item_time_rv =  convertView.findViewById(R.id.item_time_rv);
            holder.unapp_numb_tv =  convertView.findViewById(R.id.unapp_numb_tv);

            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();

        }

        // One pass over the details builds a comma-separated department list and sums the patient
        // counts. For example, detail "A" with 2 patients and detail "B" with 3 give "A,B" and
        // "5人". The comma is written only once the builder already holds text.
        int depCount = 0;
        StringBuilder builder = new StringBuilder();
        for (RemoteDetailBean detailBean : listBean.getDetail()){
            if (builder.length()>0){
                builder.append(",");
            }
            builder.append(detailBean.getDepName());

            depCount = depCount + detailBean.getPatients().size();
        }
        holder.item_department.setText(builder.toString());

        holder.numb_tv.setText(depCount+"人");


        //状态：not_begin未开始、in_progress进行中、not_finish待结束、finish已结束
        String taskStatus = listBean.getCheckStatus();
        if (taskStatus.equals("not_begin")) {
            holder.tv_task_status.setText("未开始");
        } else if (taskStatus.equals("in_progress")) {
            holder.tv_task_status.setText("进行中");
        }else if (taskStatus.equals("finish")) {
            holder.tv_task_status.setText("已结束");
        }else if (taskStatus.equals("not_finish")) {
            holder.tv_task_status.setText("待结束");
        }

        // getCheckDate is parsed as integer seconds and turned into a Date by transForDate.
        // dateToString then keeps only the day, so 86400 becomes the date one day after the epoch
        // in the default time zone.
        holder.item_time_rv.setText(dateToString(transForDate(Integer.valueOf(listBean.getCheckDate()))));

        // Only the status label is clickable, not the whole row. It reports the position captured
        // at this bind.
        holder.tv_task_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onItemSelect(position);
            }
        });


        //未预约人数
        List<RemoteDetailBean>  detailBeans =  listBean.getDetail();
        // Counts only patients under details whose appoint status is "no", and a null patient list
        // adds nothing. For example, details ("no", 2 patients) and ("yes", 4 patients) give 2.
        int unappointCount = 0;
        if ( detailBeans != null && detailBeans.size() > 0){
            for (RemoteDetailBean detailBean : detailBeans){
                if (detailBean.getAppointStatus().equals("no")){
                    List<RemoteDetailBean.PatientsBean> patientList = detailBean.getPatients();
                    if (patientList != null){

                        unappointCount = unappointCount +patientList.size();
                    }
                }
            }
        }

        // The count is inserted into the unappointCount string resource through String.format.
        // That resource's placeholder must accept an int.
        holder.unapp_numb_tv.setText(String.format(context.getResources().getString(R.string.unappointCount),unappointCount));

        return convertView;
    }

    /**
     * A new SimpleDateFormat is created on every call, using the default locale and time zone.
     */
    public static String dateToString(Date data) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(data);
    }

    /**
     * 时间戳转时间
     */
    public static Date transForDate(Integer a){
        // A null timestamp is treated as 0, the epoch.
        if(a == null){
            a = 0;
        }
        // Widening to long before multiplying by 1000 converts seconds to milliseconds without int
        // overflow. For example, 2,000,000,000 seconds becomes 2,000,000,000,000 ms.
        long l = (long) a;
        l = l * 1000;

        // Formatting and re-parsing with minute precision drops seconds and milliseconds. The
        // result is the start of that minute in the default time zone. A ParseException leaves the
        // result null.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Date date = null;
        if(a != null){
            try {
                date = simpleDateFormat.parse(simpleDateFormat.format(l));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return date;
    }

    /**
     * Holds the row's views in the convertView tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView numb_tv;
        TextView item_hospital;
        TextView item_doctor;
        TextView item_department;
        TextView tv_task_status;
        TextView item_time_rv;
        TextView unapp_numb_tv;
    }

    public interface OnItemSelectListener{
        void onItemSelect(int pos);
    }
}
