/*
 * Lists doctors for selection, each row with a circular avatar, name, department, hospital and a
 * selected/unselected marker. The constructor prepares the Universal Image Loader singleton and
 * its avatar display options. The host sets an OnItemSelectListener and calls refreshData after
 * changing selection flags. Tapping a row only reports its position to the listener; the marker
 * changes only when the data's isSelected value changes and the list is redrawn.
 */
package com.gartaro.mingjiaonline_doctor.releasetask.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class DialogAdapter extends BaseAdapter {

    private Activity activity;

    private List<DoctorInfo> data;

    private OnItemSelectListener mListener;

    private int language;
	/**
	 * The singleton is configured with defaults for this activity before any avatar is displayed.
	 */
	private ImageLoader imageLoader;
	/**
	 * Avatars with an empty URL or a failed load show default_avatar. Loaded images are cached
	 * both in memory and on disk.
	 */
	private DisplayImageOptions options;


	public DialogAdapter( Activity activity, List<DoctorInfo> data,int from) {
		super();
		this.activity = activity;
		this.data = data;
		this.from = from;
		language = LocalManageUtil.getRealdisplayLanguageStr(activity) ;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(null)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

    public interface OnItemSelectListener {
        public void onSelectClick(int pos);
    }

    public void setOnItemSelectListener(OnItemSelectListener mListener) {
        this.mListener = mListener;
    }

    public void refreshData(List<DoctorInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A from value of 1 makes rows show the department and hospital names from getDepartmentName
     * and getHospitalName regardless of language. Any other value lets the language choose the
     * fields.
     */
    private int from;
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DoctorInfo doctor = data.get(position);
        Holder holder = null;
        if (convertView == null) {
        	 
        	 convertView = View.inflate(activity, R.layout.item_synergism_experts, null);
             holder = new Holder();
             holder.tv_doctor_name = (TextView) convertView.findViewById(R.id.tv_doctor_name);
             holder.civ_doctor_avatar = (CircleImageView) convertView.findViewById(R.id.civ_doctor_avatar);
             holder.tv_doctor_department = (TextView) convertView.findViewById(R.id.tv_doctor_department);
             holder.tv_hospital = (TextView) convertView.findViewById(R.id.tv_hospital);
             convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        
        // With from not equal to 1, language 1 uses the same two fields; any other language uses
        // the _en fields.
        if (from==1) {
        	holder.tv_doctor_department.setText(doctor.getDepartmentName());
            holder.tv_hospital.setText(doctor.getHospitalName());
		}else{
			 if (language==1) {
					holder.tv_doctor_department.setText(doctor.getDepartmentName());
		            holder.tv_hospital.setText(doctor.getHospitalName());
			 }else{
						holder.tv_doctor_department.setText(doctor.getDepartment_name_en());
			            holder.tv_hospital.setText(doctor.getHospitalname_en());
			 }
           }
		imageLoader.displayImage(doctor.getAvatarUrl(), holder.civ_doctor_avatar, options);
      
            // item_img is looked up again on every bind rather than once when the holder is
            // created.
            holder.item_img = (ImageView) convertView.findViewById(R.id.item_img);
            holder.tv_doctor_name.setText(doctor.getTrueName());
            // Only an isSelected value of exactly 1 shows the selected marker. Any other value
            // shows the unselected one.
            if (doctor.getIsSelected()==1) {
				holder.item_img.setBackgroundResource(R.drawable.selected_expert);

			}else{
				holder.item_img.setBackgroundResource(R.drawable.un_selected_expert);

			}
        // A new click listener is set on every bind so the reported position matches this row.
        // setOnItemSelectListener must have been called before rows are tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onSelectClick(position);
            }
        });
        return convertView;
    }

    private final class Holder {
        CircleImageView civ_doctor_avatar;
        TextView tv_doctor_name;
        TextView tv_hospital;
        TextView tv_doctor_department;
        ImageView item_img;
    }

}
