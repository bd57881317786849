/*
 * Lets the doctor choose between in-hospital doctors and an MDT group for a consultation, passing
 * along the appeal text received in the appel extra. Its static doctor list is emptied whenever
 * the views are bound, so each visit starts with no doctors selected.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;

import java.util.ArrayList;

public class ConsultationSpecialistActivity extends BaseActivity implements View.OnClickListener {
	private String appel;
	private TextView fab_add;
	private TextView mdt_add;
	public static ArrayList<DoctorInfo> selctedDoctors = new ArrayList<DoctorInfo>();

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_consultation_specialist);
	}

	@Override
	protected void findViewById() {
		fab_add = (TextView) findViewById(R.id.fab_add);
		mdt_add = (TextView) findViewById(R.id.mdt_add);
		fab_add.setText("+  " + getString(R.string.add_our_doctor));
		mdt_add.setText("+  " + getString(R.string.mdt_teamwork));
		if (selctedDoctors.size() > 0)
			selctedDoctors.clear();
	}

	@Override
	protected void setListener() {
		this.findViewById(R.id.bt_back).setOnClickListener(this);
		this.findViewById(R.id.local_ll).setOnClickListener(this);
		this.findViewById(R.id.mdt_ll).setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		appel = this.getIntent().getStringExtra("appel");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.local_ll:
			 // Both choices forward the same appeal string, which is null if the caller gave none.
			 Intent intent = new Intent(this, InhospitalChooseDoctor.class);
			 intent.putExtra("appel",appel);
			 startActivity(intent);
			break;
		case R.id.mdt_ll:
			Intent intent2 = new Intent(this, SelectMdtGroupActivity.class);
			intent2.putExtra("appel",appel);
			startActivity(intent2);
			break;
		}

	}

}
