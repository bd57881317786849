/*
 * Lets the user edit a meeting theme received in the "title" extra and hand it back to the caller
 * as the "theme" extra with RESULT_OK. The layout is set, the views are bound and the listeners
 * are attached. processLogic then fills the field with the incoming value, unless that value is
 * empty or equals the unset placeholder string, in which case only a hint is shown. A counter
 * shows the current length against 30. Finish refuses empty text, while back leaves without
 * setting a result.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;

//会议主题
public class MettingThemeActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView title;
	private TextView finish;
	private EditText et_name_desc;
	private TextView tv_str_count_down;
	private String titleStr;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_metting_theme);
	}

	@Override
	protected void findViewById() {
		et_name_desc = (EditText) findViewById(R.id.et_name_desc);
		et_name_desc.setHorizontallyScrolling(false);
		tv_str_count_down = (TextView) findViewById(R.id.tv_str_count_down);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText(R.string.metting_theme);
		finish = (TextView) findViewById(R.id.tv_right);
		finish.setText(R.string.finish);
	}

	@Override
	protected void setListener() {
		finish.setOnClickListener(this);
		findViewById(R.id.v_back).setOnClickListener(this);
		et_name_desc.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Recomputed after every edit; for example, 12 characters shows "12/30".
				tv_str_count_down.setText(s.length() + "/30");
			}
		});
		// Swallow the enter key so the theme stays on a single line
		et_name_desc.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// event is null when the action comes from the soft keyboard's action button, so
				// only real enter key events are consumed; returning false leaves every other
				// action to the default handling.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void processLogic() {
		titleStr = getIntent().getStringExtra("title");
		// The unset placeholder string counts as "no theme yet", so it is never shown as editable
		// text.
		if (!TextUtils.isEmpty(titleStr) && !titleStr.equals(getString(R.string.unset))) {
			et_name_desc.setText(titleStr);
			// Puts the caret after the prefilled text so typing appends to it.
			et_name_desc.setSelection(titleStr.length());
			tv_str_count_down.setText(titleStr.length() + "/30");
		} else {
			et_name_desc.setHint(R.string.input_theme_metting);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			String str = et_name_desc.getText().toString();
			// Only fully empty text is refused; text made only of spaces passes and is returned.
			if (TextUtils.isEmpty(str)) {
				CommonUtils.showToast(MettingThemeActivity.this,
						getString(R.string.input_theme_metting));
				return;
			}
			Intent returnData = new Intent();
			returnData.putExtra("theme", str);
			// The result is set before leaving, so the caller receives it when this screen closes.
			setResult(RESULT_OK, returnData);
			onBackPressed();
			break;
		case R.id.v_back:
			// Back sets no result here, so the caller gets whatever result the activity already
			// holds.
			onBackPressed();
			break;

		default:
			break;
		}
	}

}
