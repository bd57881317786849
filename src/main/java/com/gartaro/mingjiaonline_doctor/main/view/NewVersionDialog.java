/*
 * Dialog showing update notes with confirm and cancel buttons. Subclasses supply clickCallBack,
 * which runs on confirm, while cancel records the version as shown through VersionUpdateManager
 * and closes the dialog. The views are looked up in onCreate, so setInfoText and getCancel work
 * only after the dialog has been created, for example after show().
 */
package com.gartaro.mingjiaonline_doctor.main.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.util.VersionUpdateManager;

public abstract class NewVersionDialog extends Dialog implements View.OnClickListener{

    private TextView sure, cancel, info;

    protected NewVersionDialog(Context context) {
        super(context, R.style.transparentFrameWindow_NewVersionDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_version_update_dialog);
        sure = findViewById(R.id.tv_sure);
        cancel = findViewById(R.id.tv_cancel);
        info = findViewById(R.id.tv_info);
        // Lets long notes scroll inside their TextView instead of being cut off.
        info.setMovementMethod(ScrollingMovementMethod.getInstance());
        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        if (v == cancel){
            VersionUpdateManager.markVersionAsShown(getContext(), 4030);
            dismiss();
        }
        // Confirm does not dismiss here; closing after confirm is left to clickCallBack.
        if (v == sure){
            clickCallBack();
        }
    }

    public void setInfoText(String content){
        info.setText(content);
    }

    public void setInfoText(int res){
        info.setText(res);
    }

    public abstract void clickCallBack();

    public TextView getCancel() {
        return cancel;
    }
}
