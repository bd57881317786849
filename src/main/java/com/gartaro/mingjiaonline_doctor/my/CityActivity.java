/*
 * Lists the cities of one province so the user can pick one. The city that matches the current
 * selection or the account's area goes at the top, and the rest are sorted below it. The city list
 * arrives as a parcelable intent extra, and processLogic splits it into the matched city and the
 * others before feeding the adapter. A tap either returns the city to the expert chooser, when
 * comefrom is "experts", or fetches that city's hospitals on a thread pool and opens the hospital
 * list through mHandler. The from and comefrom extras decide both which city is matched and where
 * a tap leads.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.InfoDataBean;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.MyComparator;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseExpertsActivity;

import java.util.ArrayList;
import java.util.Collections;

public class CityActivity extends BaseActivity {
	private My_provinse_Adapter adapter;
	private ListView mProvincesListview;
	/**
	 * Cities of the province, taken from the "citys" extra; when it is null or empty the list
	 * shows nothing.
	 */
	private ArrayList<InfoDataBean> allCitys;
	private ArrayList<InfoDataBean> otherCitys;
	private String provinceName;
	private InfoDataBean myInfoBean;
	private ArrayList<InfoDataBean> showCitys;
	/**
	 * City tapped most recently; mHandler reads its name and id when that city's hospital list
	 * arrives.
	 */
	private InfoDataBean cickProvince;
	private Context mContext;
	private TextView mTitle;
	private String comefrom;
	private AccountInfo user;
	private String from;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setSystemUIVisibility();
		super.onCreate(savedInstanceState);
		loadViewLayout();
		findViewById();
		setListener();
		processLogic();
		
	}

	@Override
	protected void loadViewLayout() {
		mContext = this;
		allCitys = getIntent().getParcelableArrayListExtra("citys");

		provinceName = getIntent().getStringExtra("provinceName");
		comefrom = getIntent().getStringExtra("comefrom");
		from = getIntent().getStringExtra("from");
		setContentView(R.layout.activity_edit_province_list);

	}

	@Override
	protected void findViewById() {
		mProvincesListview = (ListView) findViewById(R.id.province_listview);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText(R.string.selcet_city);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.v_back).setOnClickListener(mOnClickListener);
		mProvincesListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cickProvince = (InfoDataBean) parent.getAdapter().getItem(
						position);
				
				// Expert flow: hand the city and its province back to ChoseExpertsActivity.
				// CLEAR_TOP closes any screens stacked above an existing instance of it so that
				// instance receives the intent, and this screen closes.
				if (!TextUtils.isEmpty(comefrom)&&comefrom.equals("experts")) {
					
					Intent intent =new Intent();
			    	intent.setAction("city_chose");
					intent.setClass(mContext, ChoseExpertsActivity.class);
					intent.putExtra("cickProvince", cickProvince);
					intent.putExtra("provinceId",getIntent().getStringExtra("provinceId"));
					intent.putExtra("provinceName",provinceName);
			      	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					CityActivity.this.finish();
					
				}else {
					// Ties each reply to the city that was tapped. The Handler is created on the
					// UI thread and resets cickProvince to this city before delegating to
					// mHandler, so if the user taps A and then B, A's reply still opens A's
					// hospitals.
					final InfoDataBean clickedCity = cickProvince;
					final Handler requestHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							cickProvince = clickedCity;
							mHandler.handleMessage(msg);
						}
					};
					// The network call runs on the pool, off the UI thread, and reports back
					// through requestHandler.
					ThreadPoolManager.getInstance().addTask(new Runnable() {
						@Override
						public void run() {
							NetTool.getInstance().getHospitaDatasByAreaid_inMyInfo(CityActivity.this, clickedCity.getItemId(), requestHandler);
						}
					});
				}
			}
		});

	}
	@Override
	protected void processLogic() {
		// Falls back to the saved user name when the in-memory one is empty, then loads the
		// account to read its area id.
		String userName = MyApplication.getInstance().userName;
		if (TextUtils.isEmpty(userName)) {
			userName = SharedPreferencesUtil.getShareString("username",
					mContext);
		}
		user = AccountInfoDbHelper.getInstance().getAccountInfo(
				userName, mContext);
		
		otherCitys = new ArrayList<InfoDataBean>();
		showCitys = new ArrayList<InfoDataBean>();
		myInfoBean = null;
		// The match key may be an id or a name. From the doctor-info screen it is the "areaid"
		// extra, and in the expert flow it is "selectCityId". Otherwise it is the account's area
		// id, falling back to the application's city when that is empty or "0".
		String city="";
		if (!TextUtils.isEmpty(from)&&from.equals("ImproveDoctorInfoActivity")) {
			city = getIntent().getStringExtra("areaid");
		}else if (!TextUtils.isEmpty(comefrom)&&comefrom.equals("experts")) {
			city = getIntent().getStringExtra("selectCityId");
		}else {
			if(user!=null){
				city = user.getAreaid();
			}
			if (TextUtils.isEmpty(city)||city.equals("0")) {
				city = MyApplication.getInstance().city;
			}
		}
		
		if (allCitys != null && allCitys.size() > 0) {
			// A city matches when its id or its name equals the key; for example, key "12" matches
			// the city with id 12. If several match, the last one wins, and matched cities are
			// never added to otherCitys. A null key matches nothing, so every city goes to
			// otherCitys.
			for (InfoDataBean bean : allCitys) {
				if (bean.getItemId().equals(city)|| bean.getItemName().equals(city)) {
					myInfoBean = bean;
				} else {
					otherCitys.add(bean);
				}
			}
		}
		if (myInfoBean !=null) {
			showCitys.add(myInfoBean);
		}
		if (otherCitys != null && otherCitys.size() > 0) {
			// Sorts by InfoDataBean's own compareTo ordering.
			Collections.sort(otherCitys);
		}
		
		showCitys.addAll(otherCitys);
	
		// The boolean tells the adapter whether the matched city heads the list.
		adapter = new My_provinse_Adapter(mContext, showCitys,
				myInfoBean!=null, "");
		mProvincesListview.setAdapter(adapter);
	   
	}

	/**
	 * Message codes for the hospital request; GET_HOSPITAL_FAIL is 1 << 17, that is 131072.
	 */
	public static final int GET_HOSPITAL_OK=14;
	public static final int GET_HOSPITAL_NULL=15;
	public static final int GET_HOSPITAL_FAIL=1<<17;
	@SuppressWarnings("unchecked")
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 65536:
				Toast.makeText(mContext, R.string.server_data_parse_exception, Toast.LENGTH_SHORT).show();
				break;
			case GET_HOSPITAL_FAIL:
				// Only a non-empty error text is shown; otherwise the failure produces no message.
				String errorString=(String) msg.obj;
				if (!TextUtils.isEmpty(errorString)) {
					Toast.makeText(mContext, errorString, Toast.LENGTH_SHORT).show();
				}
				break;
			// Sorts the hospitals with MyComparator, then opens HosptailActivity, passing the flow
			// extras through together with the tapped city's name and id.
			case GET_HOSPITAL_OK:
				ArrayList<InfoDataBean> hopstails=(ArrayList<InfoDataBean>) msg.obj;
				if (hopstails != null && hopstails.size() > 0) {
					Collections.sort(hopstails,new MyComparator());
				}
				
				Intent intent=new Intent();
				intent.setClass(mContext, HosptailActivity.class);
				intent.putExtra("provinceName", provinceName);
				intent.putExtra("comefrom", comefrom);
				intent.putExtra("hospitalid", getIntent().getStringExtra("hospitalid"));
				intent.putExtra("from", from);
				intent.putExtra("cityName", cickProvince.getItemName());
				intent.putExtra("areaid", cickProvince.getItemId());
				intent.putParcelableArrayListExtra("Hosptail", hopstails);
				startActivity(intent);
				break;
			case GET_HOSPITAL_NULL:
				Toast.makeText(mContext, R.string.no_hopstail_datainfo, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	private View.OnClickListener mOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
		    case R.id.v_back:
				CityActivity.this.finish();
				break;
			}
		}
	};
}
