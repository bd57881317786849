/*
 * A multi-select dialog over a list of department doctors. setData builds the adapter and seeds
 * map from any items already flagged as selected. Tapping a row flips the item's flag and adds it
 * to or removes it from map, keyed by id. Submit passes the map to the listener and closes, but
 * only when at least one doctor is selected. The button text is white while the map has entries
 * and white50 otherwise.
 */
package com.gartaro.mingjiaonline_doctor.remoteconsultation;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectConsultationDoctorDialog {
    public static final class Builder extends BaseDialog.Builder<Builder> {
        private List<DeptDoctorListBean> mAddDoctorItemList = new ArrayList<>();

        /**
         * Selected doctors keyed by getId(). Two items with the same id share one entry, so the
         * map's size counts distinct ids.
         */
        private HashMap<String,DeptDoctorListBean> map = new HashMap<>();
        private ImageView imageViewClose;
        private Button bt_submit;
        private RecyclerView rv_list;
        private ConDoctorsAdapter mAdapter;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_select_con_doctor);
            imageViewClose = (ImageView) findViewById(R.id.iv_dialog_close);
            bt_submit = (Button) findViewById(R.id.bt_submit);
            rv_list = (RecyclerView) findViewById(R.id.rv_list);
            // Turning off change animations lets the rows redraw after each toggle and
            // notifyDataSetChanged without a cross-fade.
            DefaultItemAnimator animator = (DefaultItemAnimator) rv_list.getItemAnimator();
            animator.setSupportsChangeAnimations(false);
            rv_list.setLayoutManager(new LinearLayoutManager(context));

            imageViewClose.setOnClickListener(v -> {
                dismiss();
            });
            bt_submit.setOnClickListener(v -> {
                // With nothing selected, submit does nothing and the dialog stays open. A listener
                // must be set before a selection can be submitted.
                if (map.size() > 0){
                    mListener.onNext(map);
                    dismiss();
                }
            });

        }

        public Builder setData(List<DeptDoctorListBean> addDoctorItemList) {
            mAddDoctorItemList = addDoctorItemList;
            mAdapter = new ConDoctorsAdapter(addDoctorItemList);
            // Example: tapping an unselected row sets its flag and puts it in map (size 1, white
            // text). Tapping it again clears the flag and removes it (size 0, white50).
            mAdapter.setOnItemClickListener((adapter, view, position) -> {
                DeptDoctorListBean addDoctorItem = addDoctorItemList.get(position);

                if (addDoctorItemList.get(position).isSelectDoctor()){
                    addDoctorItem.setSelectDoctor(false);
                    map.remove(addDoctorItemList.get(position).getId());
                }else {
                    addDoctorItem.setSelectDoctor(true);
                    map.put(addDoctorItemList.get(position).getId(),addDoctorItem);
                }
                // Writes the same object back to the same index. The flag change is already on the
                // item.
                addDoctorItemList.set(position, addDoctorItem);
                mAdapter.notifyDataSetChanged();

                if (map.size() > 0){
                    bt_submit.setTextColor(getResources().getColor(R.color.white));
                }else {
                    bt_submit.setTextColor(getResources().getColor(R.color.white50));
                }
            });
            mAdapter.setHasStableIds(true);
            rv_list.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();

            // Items flagged before the dialog opens enter the map here, so submit can return them
            // without the user tapping them again. A null or empty list skips this step and leaves
            // the button color as the layout defines it.
            if (mAddDoctorItemList !=null&&mAddDoctorItemList.size()>0){
                for (int i = 0; i < mAddDoctorItemList.size(); i++) {
                    if (mAddDoctorItemList.get(i).isSelectDoctor()){
                        map.put(mAddDoctorItemList.get(i).getId(),mAddDoctorItemList.get(i));
                    }
                }
                if (bt_submit != null && map.size() > 0){
                    bt_submit.setTextColor(getResources().getColor(R.color.white));
                }else {
                    bt_submit.setTextColor(getResources().getColor(R.color.white50));
                }
            }

            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }


    }

    public interface OnListener {
        void onNext(HashMap<String,DeptDoctorListBean> map);
    }
}
