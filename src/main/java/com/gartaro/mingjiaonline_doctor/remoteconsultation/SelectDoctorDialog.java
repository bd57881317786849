/*
 * A dialog with two choices, a single doctor or a team. Tapping either row calls the matching
 * listener method and then dismisses the dialog. The close icon dismisses with no callback. Set a
 * listener before the rows can be tapped, because the click handlers call mListener directly.
 */
package com.gartaro.mingjiaonline_doctor.remoteconsultation;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartaro.mingjiaonline_doctor.R;

public class SelectDoctorDialog {
    public static final class Builder extends BaseDialog.Builder<Builder> {

        private OnListener mListener;

        private ImageView imageViewClose;
        private LinearLayout llDoctor;
        private LinearLayout llTeam;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_select_doctor);
            imageViewClose = (ImageView) findViewById(R.id.iv_dialog_close);
            llDoctor = (LinearLayout) findViewById(R.id.ll_doctor);
            llTeam = (LinearLayout) findViewById(R.id.ll_team);


            imageViewClose.setOnClickListener(v -> {
                dismiss();
            });
            // The listener runs before dismiss, so it can act while the dialog is still attached.
            llDoctor.setOnClickListener(v -> {
                mListener.onDoctor();
                dismiss();
            });
            llTeam.setOnClickListener(v -> {
                mListener.onTeam();
                dismiss();
            });

        }


        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }


    }

    public interface OnListener {
        void onDoctor();
        void onTeam();
    }
}
