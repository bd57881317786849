/*
 * A dialog that lists hospitals through ConHospitalDetAdapter. The selection lives in the shared
 * AppConstants.consDoctorItemDtoMap, not in the dialog. The callback given to the adapter recolors
 * the submit button from that map's size. Submit only notifies the listener with no arguments, so
 * callers read the shared map themselves.
 */
package com.gartaro.mingjiaonline_doctor.remoteconsultation;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.interalhospial.AppConstants;

import java.util.ArrayList;

public class SelectDetDoctorDialog {

    /**
     * Static, so it holds the last list passed to any Builder's setData and is shared across every
     * dialog instance.
     */
    private static ArrayList<HospitalFenLeiBean> data;

    public static final class Builder extends BaseDialog.Builder<Builder> {
        private ImageView imageViewClose;
        private Button bt_submit;
        private RecyclerView rv_list;
        private ConHospitalDetAdapter mAdapter;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_select_det_doctor);
            imageViewClose = (ImageView) findViewById(R.id.iv_dialog_close);
            bt_submit = (Button) findViewById(R.id.bt_submit);
            rv_list = (RecyclerView) findViewById(R.id.rv_list);
            DefaultItemAnimator animator = (DefaultItemAnimator) rv_list.getItemAnimator();
            animator.setSupportsChangeAnimations(false);
            rv_list.setLayoutManager(new LinearLayoutManager(context));

            imageViewClose.setOnClickListener(v -> {
                dismiss();
            });
            bt_submit.setOnClickListener(v -> {
                // Submit works only when the shared map has entries; otherwise the dialog stays
                // open. A listener must be set before this can fire.
                if (AppConstants.consDoctorItemDtoMap.size() > 0) {
                    mListener.onNext();
                    dismiss();
                }
            });
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setData(ArrayList<HospitalFenLeiBean> addDoctorItemList) {
            data = addDoctorItemList;
            // The callback checks the shared map: white text when it has entries, white50 when it
            // is empty.
            mAdapter = new ConHospitalDetAdapter(() -> {
                if (AppConstants.consDoctorItemDtoMap.size() > 0) {
                    bt_submit.setTextColor(getResources().getColor(R.color.white));
                } else {
                    bt_submit.setTextColor(getResources().getColor(R.color.white50));
                }

            }, addDoctorItemList);
            mAdapter.setHasStableIds(true);
            rv_list.setAdapter(mAdapter);

            return this;
        }


    }

    public interface OnListener {
        void onNext();
    }

    public interface OnButtonListener {
        void onSelect();
    }
}
