/*
 * Builds a dialog that offers a free choice and a paid choice and reports the tap to an
 * OnPayListener. The Builder inflates dialog_select_type in its constructor. It wires the close
 * icon to dismiss only, and wires each choice row to call its listener method and then dismiss.
 */
package com.gartaro.mingjiaonline_doctor.remoteconsultation;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartaro.mingjiaonline_doctor.R;

public class SelectPayDialog {

   public interface OnPayListener{
       void onFree();
       void onPay();
   }
    public final static class Builder extends BaseDialog.Builder<Builder> {
        private ImageView imageViewClose;

        private LinearLayout llFree,llPay;
        private OnPayListener mListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_select_type);
            imageViewClose=findViewById(R.id.iv_dialog_close);
            llFree=findViewById(R.id.ll_free);
            llPay=findViewById(R.id.ll_pay);
            imageViewClose.setOnClickListener(v->  dismiss());
            // setListener must be called before the dialog is shown, because both row handlers
            // call mListener with no null check.
            llFree.setOnClickListener(v->{
                mListener.onFree();
                dismiss();
            });

            llPay.setOnClickListener(v->{
                mListener.onPay();
                dismiss();
            });

        }

        public Builder setListener(OnPayListener listener) {
            mListener = listener;
            return this;
        }
    }
}
