/*
 * Runs the first of two steps for creating either a lab-test request (type 1) or a pathology
 * request (type 2): it collects the patient's name, age, sex and number, the visit category, the
 * clinical diagnosis and a department and doctor. The department and doctor come from
 * ChooseDoctorForAreaCheckActivity through its static selectDoctor field, which this screen clears
 * on creation and reads back in onResume. Each text change, picker choice or doctor return re-runs
 * setTvEnable to toggle the selected state of the next button. On next, setInfo copies every field
 * into the static createDocumentBean, then the step-two screen matching type is opened.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.gyf.immersionbar.ImmersionBar;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.bean.CreateDocumentBean;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;

import java.util.ArrayList;

public class CreateCheckActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * Public and static so other classes can read the form data after this screen hands off; it is
     * replaced with a fresh bean each time this screen is created.
     */
    public static CreateDocumentBean createDocumentBean;
    private EditText tvZhenDuan;
    private TextView tvDepatment, tvDoctor, toolbar_center_title;

    private EditText etName, etAge, etNumber;
    private RadioButton radioMale;
    private TextView tvType, tvNextStep;
    InputMethodManager mImm;
    private OptionsPickerView pvOptions;
    private ArrayList<String> mDataList;
    /**
     * 1 for lab test, 2 for pathology; -1 when the extra is missing, in which case the title is
     * left as laid out and next opens no second step.
     */
    private int type;

    public static void goIntent(Context context, int type) {
        Intent intent = new Intent(context, CreateCheckActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_create_check);
        ImmersionBar.with(this).statusBarColor(R.color.white).fitsSystemWindows(true).init();
        // findViewById branches on type, so this must run before it.
        type = getIntent().getIntExtra("type", -1);
        // Cleared so a doctor picked on an earlier visit is not shown again by onResume.
        ChooseDoctorForAreaCheckActivity.selectDoctor = null;
        createDocumentBean = new CreateDocumentBean();
    }

    @Override
    protected void findViewById() {
        toolbar_center_title = findViewById(R.id.toolbar_center_title);
        radioMale = findViewById(R.id.radioMale);
        tvZhenDuan = findViewById(R.id.tvZhenDuan);
        tvDoctor = findViewById(R.id.tvDoctor);
        tvDepatment = findViewById(R.id.tvDepatment);
        etNumber = findViewById(R.id.etNumber);
        etAge = findViewById(R.id.etAge);
        etName = findViewById(R.id.etName);
        tvType = findViewById(R.id.tvType);
        tvNextStep = findViewById(R.id.tvNextStep);
        // Starts unselected because every field is empty at first.
        tvNextStep.setSelected(false);
        findViewById(R.id.iv_common_left_two).setOnClickListener(this);
        findViewById(R.id.tvNextStep).setOnClickListener(this);
        findViewById(R.id.tvType).setOnClickListener(this);
        etName.addTextChangedListener(this);
        etAge.addTextChangedListener(this);
        etNumber.addTextChangedListener(this);
        tvZhenDuan.addTextChangedListener(this);
        if (type == 1) {
            toolbar_center_title.setText("新建检验(1/2)");
        } else if (type == 2) {
            toolbar_center_title.setText("新建病理 (1/2)");
        }
        mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //选项选择器
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = mDataList.get(options1);
                tvType.setText(tx);
                tvNextStep.setSelected(setTvEnable());
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvFinish = v.findViewById(R.id.tv_finish);
                final TextView tvTitle = v.findViewById(R.id.tv_title);
                tvTitle.setText("请选择就诊类别");
                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData fires the select listener above, which sets tvType, before
                        // the picker closes.
                        pvOptions.returnData();
                        pvOptions.dismiss();
                    }
                });
            }
        })
                .setBgColor(0xFFd3d5da)
                .setOutSideCancelable(true)
                .setContentTextSize(20)
                .build();
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {
        tvDepatment.setOnClickListener(this);
        tvDoctor.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any handled click first hides the soft keyboard so the picker or next screen is not
        // covered.
        if (mImm.isActive()) {
            mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        switch (v.getId()) {
            case R.id.iv_common_left_two:
                finish();
                break;
            case R.id.tvDepatment:
            case R.id.tvDoctor:
                Intent intent = new Intent(this, ChooseDoctorForAreaCheckActivity.class);
                startActivity(intent);
                break;
            case R.id.tvNextStep:
                // Tapping next when fields are missing only shows a toast; the selected state is
                // visual, not a lock.
                if (setTvEnable()) {
                    setInfo();
                    if (type == 1) {
                        CreateCheckActivity2.goIntent(this);
                    } else if (type == 2) {
                        CreatePathologyActivity.goIntent(this);
                    }
                } else {
                    ToastUtils.showText(this, "请先填写相关信息");
                }
                break;
            case R.id.tvType:
                //条件选择器
                mDataList = new ArrayList<>();
                mDataList.add("门诊");
                mDataList.add("住院");
                pvOptions.setPicker(mDataList);
                pvOptions.setSelectOptions(0);
                pvOptions.show();
                break;
            default:
                break;
        }
    }

    /**
     * Requires selectDoctor to be non-null and its department id to be a decimal integer string,
     * since it is passed to Integer.parseInt.
     */
    private void setInfo() {
        createDocumentBean.setName(etName.getText().toString());
        createDocumentBean.setAge(etAge.getText().toString());
        // Male checked gives "1"; anything else, including neither button checked, gives "2".
        createDocumentBean.setSex(radioMale.isChecked() ? "1" : "2");
        createDocumentBean.setOpEmNo(etNumber.getText().toString());
        // "门诊" maps to "1"; any other text, here "住院", maps to "3".
        createDocumentBean.setOpEmMark(TextUtils.equals(tvType.getText().toString(),"门诊")?"1":"3");
        createDocumentBean.setAppDptName(ChooseDoctorForAreaCheckActivity.selectDoctor.getDepartmentName());
        createDocumentBean.setAppDptId(Integer.parseInt(ChooseDoctorForAreaCheckActivity.selectDoctor.getDepartmentId()));
        createDocumentBean.setAppDocName(ChooseDoctorForAreaCheckActivity.selectDoctor.getTrueName());
        createDocumentBean.setAppDocId(ChooseDoctorForAreaCheckActivity.selectDoctor.getDoctorid());
        createDocumentBean.setClinicalDiagnosis(tvZhenDuan.getText().toString());
    }

    @Override
    public void onBackPressed() {
        // A visible picker is closed first, so back needs a second press to leave the screen.
        if (pvOptions != null && pvOptions.isShowing()) {
            pvOptions.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * True only when all seven shown fields are non-empty; sex is not checked. Despite its name it
     * changes nothing and only reports the result.
     */
    private boolean setTvEnable() {
        return (!TextUtils.isEmpty(etName.getText().toString()))
                && (!TextUtils.isEmpty(etAge.getText().toString()))
                && (!TextUtils.isEmpty(tvType.getText().toString()))
                && (!TextUtils.isEmpty(etNumber.getText().toString()))
                && (!TextUtils.isEmpty(tvDepatment.getText().toString())
                && (!TextUtils.isEmpty(tvDoctor.getText().toString()))
                && (!TextUtils.isEmpty(tvZhenDuan.getText().toString())));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // All four edit fields share this watcher, so any edit recomputes the next button state.
        tvNextStep.setSelected(setTvEnable());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on return from the doctor chooser; if nothing was picked, the department and doctor
        // views keep their previous text.
        if (ChooseDoctorForAreaCheckActivity.selectDoctor != null) {
            tvDepatment.setText(ChooseDoctorForAreaCheckActivity.selectDoctor.getDepartmentName());
            tvDoctor.setText(ChooseDoctorForAreaCheckActivity.selectDoctor.getTrueName());
            tvNextStep.setSelected(setTvEnable());
        }
    }
}
