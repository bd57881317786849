/*
 * Binds a list of DoctorInfo records to RecyclerView rows built from the nim_contacts_item layout,
 * showing avatar, name, title, department and hospital, and in delete mode a toggle on each row
 * for marking members. Text for title, department and hospital is chosen per row through setText:
 * the base fields when the language helper returns 1, otherwise the _en fields with a fallback to
 * the base ones. The holder handles clicks. A tap on the row goes to the registered listener with
 * its position, while a tap on the delete area flips that record's deleteSelected flag in the
 * shared list and rebinds the row. setCurrentDeleteStatus and setDataList only store values, so
 * the caller has to trigger a refresh for them to show.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.util.List;

public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MemberListHolder> {
    private List<DoctorInfo> dataList;
    private OnMemberItemClickListener onMemberItemClickListener;
    /**
     * When true and delete mode is on, the row whose accid equals the account from DemoCache gets
     * no delete control, so the creator cannot mark their own row.
     */
    private boolean iWasCreator;
    /**
     * Read only while binding, so rows already on screen keep their old delete state until they
     * are rebound.
     */
    private boolean currentDeleteStatus;
    /**
     * Taken from the parent in onCreateViewHolder, which RecyclerView always calls before any
     * bind, and then reused for Glide, the language lookup and drawables.
     */
    private Context context;

    public void setCurrentDeleteStatus(boolean currentDeleteStatus) {
        this.currentDeleteStatus = currentDeleteStatus;
    }

    public List<DoctorInfo> getDataList() {
        return dataList;
    }

    public void setDataList(List<DoctorInfo> dataList) {
        // Replaces the list reference without notifying the adapter.
        this.dataList = dataList;
    }

    public boolean isiWasCreator() {
        return iWasCreator;
    }

    public void setiWasCreator(boolean iWasCreator) {
        this.iWasCreator = iWasCreator;
    }

    public MemberListAdapter(List<DoctorInfo> dataList, OnMemberItemClickListener listener, boolean creator) {
        this.dataList = dataList;
        this.iWasCreator = creator;
        this.onMemberItemClickListener = listener;
    }

    @NonNull
    @Override
    public MemberListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nim_contacts_item, parent, false);
        return new MemberListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberListHolder holder, int position) {
        DoctorInfo doctorInfo = dataList.get(position);
        Glide.with(context).load(doctorInfo.getAvatarUrl()).into(holder.headImageView);
        holder.doctorName.setText(doctorInfo.getTrueName());
        // Looked up on every bind, so a language change shows on the next rebind without
        // recreating the adapter.
        int setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(context);
        String hospitalName = doctorInfo.getHospitalName();
        String department_name = doctorInfo.getDepartmentName();
        String offer = doctorInfo.getOfficer();
        // With 1 the base fields are shown as they are; any other value prefers each _en field and
        // falls back to the base field when the _en value is empty.
        if (setLanguageLocaleStr == 1) {
            setText(holder.doctorOfficer, offer);
            setText(holder.department, department_name);
            setText(holder.doctorHospitalDepartment, hospitalName);

        } else {
            String offer_en = doctorInfo.getOfficer_en();
            setText(holder.doctorOfficer, offer, offer_en);
            String hospitalname_en = doctorInfo.getHospitalname_en();
            String department_name_en = doctorInfo.getDepartment_name_en();
            setText(holder.department, department_name, department_name_en);
            setText(holder.doctorHospitalDepartment, hospitalName, hospitalname_en);

        }
        if (currentDeleteStatus) {
            // getAccid() is dereferenced here, so it must be non-null for every row while delete
            // mode is on and the user is creator.
            if (iWasCreator &&
                    doctorInfo.getAccid().equals(DemoCache.getAccount())) {
                holder.deleteContainer.setVisibility(View.GONE);
            } else {
                holder.deleteContainer.setVisibility(View.VISIBLE);
                // The drawable mirrors the record's own deleteSelected flag, which the holder
                // toggles, so the selection survives view recycling.
                if (doctorInfo.isDeleteSelected()) {
                    holder.deleteDoctor.setBackground(ContextCompat
                            .getDrawable(context, R.drawable.members_delete_selected));
                } else {
                    holder.deleteDoctor.setBackground(ContextCompat
                            .getDrawable(context, R.drawable.member_delete_unselected));
                }
            }

        } else {
            holder.deleteContainer.setVisibility(View.GONE);
        }
    }

    /**
     * With no textEn argument the base text is shown, or the view is cleared when that text is
     * null or empty. With one or more, only textEn[0] counts, and an empty value falls back by
     * calling this method again with just the base text. For example, setText(tv, "A", "") shows
     * "A", setText(tv, "A", "B") shows "B", and setText(tv, null) clears the view.
     */
    public void setText(TextView textView, String text, String... textEn) {
        if (textEn.length == 0) {
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
            } else {
                textView.setText("");
            }
        } else {
            if (!TextUtils.isEmpty(textEn[0])) {
                textView.setText(textEn[0]);
            } else {
                setText(textView, text);
            }

        }
    }

    /**
     * Joins province and city with a space, dropping whichever is empty, and shows that when no
     * extra arguments are given. Otherwise cities[0] and cities[1] are the matching _en parts, so
     * at least two are expected. When exactly one of them is set, it is paired with the base value
     * of the other part. Example: prov "P", city "C", cities {"", "Ce"} gives location_en "Ce";
     * prov_en is empty, so "P Ce" is shown.
     */
    public void setProvinceAndCity(TextView textView, String prov, String city, String... cities) {
        String location = "";
        String location_en = "";
        if (TextUtils.isEmpty(prov)) {
            location = city;
        } else if (!TextUtils.isEmpty(city)) {
            location = prov + " " + city;
        } else {
            location = prov;
        }
        if (cities.length == 0) {
            setText(textView, location);
        } else {
            String prov_en = cities[0];
            String city_en = cities[1];
            if (TextUtils.isEmpty(prov_en)) {
                location_en = city_en;
            } else if (!TextUtils.isEmpty(city_en)) {
                location_en = prov_en + " " + city_en;
            } else {
                location_en = prov_en;
            }
            // Both _en parts empty means location_en is empty, so the plain location is used.
            if (TextUtils.isEmpty(location_en)) {
                setText(textView, location);
            } else if (TextUtils.isEmpty(prov_en) || TextUtils.isEmpty(city_en)) {
                if (!TextUtils.isEmpty(prov_en)) {
                    if (TextUtils.isEmpty(city)) {
                        setText(textView, prov_en);
                    } else {
                        setText(textView, prov_en + " " + city);
                    }
                } else {
                    if (TextUtils.isEmpty(prov)) {
                        setText(textView, city_en);
                    } else {
                        setText(textView, prov + " " + city_en);
                    }
                }
            } else {
                setText(textView, location_en);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before its data arrives.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Receives the adapter position of a tapped row; taps on the delete area do not reach it.
     */
    public interface OnMemberItemClickListener {
        void onMemberItemClick(int position);
    }

   class MemberListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        HeadImageView headImageView;
        TextView doctorName;
        TextView doctorOfficer;
        TextView doctorHospitalDepartment;
        TextView department;
        View deleteDoctor;
        View deleteContainer;


        public MemberListHolder(View itemView) {
            super(itemView);
            headImageView = (HeadImageView) itemView.findViewById(R.id.contacts_item_head);
            doctorName = (TextView) itemView.findViewById(R.id.contacts_item_name);
            doctorOfficer = (TextView) itemView.findViewById(R.id.contacts_item_offer);
            doctorHospitalDepartment = (TextView) itemView.findViewById(R.id.contacts_item_desc);
            department = (TextView) itemView.findViewById(R.id.department_tv);
            deleteDoctor = itemView.findViewById(R.id.iv_remove);
            deleteContainer = itemView.findViewById(R.id.delete_container);
            // The delete area and the whole row share one onClick, which tells them apart by
            // comparing the clicked view with itemView.
            deleteContainer.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (v == itemView) {
                if (onMemberItemClickListener != null) {
                    onMemberItemClickListener.onMemberItemClick(getAdapterPosition());
                }
            } else {
                // Any click other than on itemView is the delete toggle. The flag is flipped on
                // the list item itself, so it survives rebinds and can be read back through
                // getDataList, and notifyItemChanged redraws only this row.
                DoctorInfo doctorInfo = dataList.get(getAdapterPosition());
                doctorInfo.setDeleteSelected(!doctorInfo.isDeleteSelected());
                notifyItemChanged(getAdapterPosition());
            }
        }
    }
}
