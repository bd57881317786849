/*
 * Lets the user pick doctors from the friend list, either to create a new expert group or to add
 * members to an existing room. Picks are kept in the static `selctedDoctors` list, which feeds
 * both the removable tags at the top and the checked rows in the list. Unchecking a row or closing
 * a tag updates both views through `contactAdapter`. `onCreate` must run `parseIntentData` first,
 * because `initAdapter` reads `option` and `onResume` uses `tagAdapter`. Network calls run on a
 * pool thread and reply through handler `h`, which shows errors or ends the screen with
 * `RESULT_OK`.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItemFilter;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.contact.core.viewholder.SynergismLabelHolder;
import com.netease.nim.uikit.contact_selector.adapter.ContactSelectAdapter;
import com.netease.nim.uikit.contact_selector.viewholder.SynergismContactsSelectHolder;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.GroupJobBean;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.releasetask.CreateExpertChooseDoctor;
import com.gartaro.mingjiaonline_doctor.releasetask.ParticipateDoctorActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.view.MyScrollView;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CreateExpertGroupActivity extends UI implements
		View.OnClickListener, SearchView.OnQueryTextListener {

	public static final String EXTRA_DATA = "EXTRA_DATA";
	private ListView listView;
	private SearchView searchView;
	private ContactSelectAdapter contactAdapter;

	/**
	 * Static, so it outlives any one instance; `parseIntentData` empties it on every create, and
	 * `onResume` re-marks rows from it, so changes made to it while this screen was away show on
	 * return.
	 */
	public static ArrayList<DoctorInfo> selctedDoctors = new ArrayList<DoctorInfo>();

	private RelativeLayout back_rl;
	private TagFlowLayout id_flowlayout;
	private TextView fab_add;

	private ArrayList<String> alreadySelectedDoctors;

	private LayoutInflater mInflater;
	private Intent intent;
	private Option option;
	private boolean forAdd;

	private List<UserInfo> users;

	private LinearLayout no_data_ll;

	public static final int JSONPARSEEXCEPTION = 5;
	public static final int TIME_OUT = 99;
	public static final int TONAME = 17;
	public static final int push_ok = 12;
	public static final int push_fail = 13;

	/**
	 * Drops the loading view, then either opens the team chat for a task or shows the failure text
	 * carried in `msg.obj`.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Any reply other than TIME_OUT drops pending timeout messages, so a late timeout
			// cannot fire after a real result.
			if (msg.what != TIME_OUT)
				handler.removeMessages(TIME_OUT);
			// Dismissing is skipped once the activity is finishing, so no UI is touched during
			// teardown.
			if (!isFinishing()) {
				DissWeiXinLoading();
			}
			switch (msg.what) {
			case push_ok:
				Bundle bundle = msg.getData();
				String taskid = bundle.getString("taskid");
				String tid = bundle.getString("tid");
				Bundle bundle2 = new Bundle();
				bundle2.putString("taskid", taskid);
				bundle2.putString("tasktype", "12");
				// Opens the team session with the task id and a fixed task type "12", then ends
				// this screen with `RESULT_OK` so the caller can refresh.
				TeamMessageActivity.startWithBundle3(
						CreateExpertGroupActivity.this, tid, bundle2,
						SessionHelper.getMyTeamCustomization(),
						ParticipateDoctorActivity.class, null, 4);
				setResult(Activity.RESULT_OK);
				finish();
				break;
			case push_fail:
				CommonUtils.showToast(CreateExpertGroupActivity.this,
						(String) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	private View dialogView;
	private Dialog dialog;
	private TextView cancle_tv;
	private EditText grpup_et;
	private TextView sure_tv;
	private TagAdapter tagAdapter;
	private String roomId;
	private MyScrollView top_ll;

	/**
	 * `from` must be an `Activity`, or the cast throws `ClassCastException`; the `Option` is
	 * required, because `parseIntentData` dereferences it.
	 */
	public static void startActivityForResult(Context from, Option option,
			int requestCode) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_DATA, option);
		intent.setClass(from, CreateExpertGroupActivity.class);
		((Activity) from).startActivityForResult(intent, requestCode);
	}

	/**
	 * Same launch as above, with an extra int stored under "from".
	 */
	public static void startActivityForResult(Context from, Option option,
			int requestCode, int from2) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_DATA, option);
		intent.setClass(from, CreateExpertGroupActivity.class);
		intent.putExtra("from", from2);
		((Activity) from).startActivityForResult(intent, requestCode);
	}

	/**
	 * `setQuery` with submit set to true also fires `onQueryTextChange` with an empty string,
	 * which reloads the full list before the screen closes.
	 */
	@Override
	public void onBackPressed() {
		if (searchView != null) {
			searchView.setQuery("", true); // 清除搜索内容
			searchView.setIconified(true); // 清空搜索框视图
		}
		showKeyboard(false); // 取消软键盘
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.contacts_search_menu, menu);

		final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
		// When search is hidden, the method returns early and `searchView` stays null; every later
		// use checks it for null.
		if (!option.searchVisible) {
			searchMenuItem.setVisible(false);
			return true;
		}

		MenuItemCompat.setOnActionExpandListener(searchMenuItem,
				new MenuItemCompat.OnActionExpandListener() {
					@Override
					public boolean onMenuItemActionExpand(MenuItem item) {
						return true;
					}

					// Returning false keeps the action view from collapsing; closing the search
					// instead finishes the whole activity.
					@Override
					public boolean onMenuItemActionCollapse(MenuItem item) {
						CreateExpertGroupActivity.this.finish();
						return false;
					}
				});

		searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
		ImageView searchBtn = (ImageView) searchView
				.findViewById(R.id.search_button);
		searchBtn.setImageDrawable(ContextCompat.getDrawable(this,
				R.drawable.nim_actionbar_search_dark_icon));
		ImageView closeBtn = (ImageView) searchView
				.findViewById(R.id.search_close_btn);
		closeBtn.setImageDrawable(ContextCompat.getDrawable(this,
				R.drawable.contact_select_colse));
		searchView.setVisibility(option.searchVisible ? View.VISIBLE
				: View.GONE);
		searchView.setOnQueryTextListener(this);

		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_expert_group);
		no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
		back_rl = (RelativeLayout) findViewById(R.id.ll_back);
		back_rl.setOnClickListener(this);
		id_flowlayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
		top_ll = (MyScrollView) findViewById(R.id.top_ll);
		fab_add = (TextView) findViewById(R.id.fab_add);
		findViewById(R.id.tv_next).setOnClickListener(this);
		fab_add.setOnClickListener(this);
		fab_add.setText("+  " + getString(R.string.add_our_doctor));
		parseIntentData();
		initAdapter();
		initDialog();
		initListView();
		loadData();
	}

	/**
	 * Hides the tag strip when nothing is picked, so an empty flow layout takes no space.
	 */
	private void setTagVisible() {
		if (selctedDoctors == null || selctedDoctors.size() == 0)
			top_ll.setVisibility(View.GONE);
		else
			top_ll.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only reloads when there are friends; `loadData` walks `users`, so an empty list would
		// have nothing to mark.
		if (users != null && users.size() > 0) {
			loadData();
		}

		setTagVisible();
		tagAdapter.notifyDataChanged();
	}

	/**
	 * Reads the launch extras and builds the tag adapter over the shared selection list.
	 */
	private void parseIntentData() {
		if (selctedDoctors != null && selctedDoctors.size() > 0)
			selctedDoctors.clear();
		users = NimUIKit.getContactProvider().getUserInfoOfMyFriends();
		intent = getIntent();
		forAdd = intent.getBooleanExtra("foradd", false);
		if (intent.hasExtra("selecteddoctors")) {
			alreadySelectedDoctors = intent
					.getStringArrayListExtra("selecteddoctors");
		}
		// A missing `EXTRA_DATA` makes `option` null, and the next line would throw.
		option = (Option) intent.getSerializableExtra(EXTRA_DATA);
		roomId = option.roomId;
		mInflater = LayoutInflater.from(this);
		tagAdapter = new TagAdapter(selctedDoctors) {

			@Override
			public View getView(final FlowLayout parent, final int position,
					Object arg2) {

				View itemview = mInflater.inflate(R.layout.item_synergism_top,
						id_flowlayout, false);
				TextView item_name_tv = (TextView) itemview
						.findViewById(R.id.item_name_tv);
				ImageView item_close_img = (ImageView) itemview
						.findViewById(R.id.item_close_img);
				// Each tag shows the doctor's name from the shared list, by position.
				item_name_tv.setText(selctedDoctors.get(position).getTrueName());
				item_close_img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Finds the friend whose account equals the tag's accid and unchecks that
						// row, then removes the tag by position. The accid must be read before the
						// removal shifts the list.
						String doctorId = selctedDoctors.get(position)
								.getAccid();

						for (int i = 0; i < users.size(); i++) {
							if (users.get(i).getAccount().equals(doctorId)) {
								contactAdapter.cancelContentItem(users.get(i));
								break;
							}
						}
						selctedDoctors.remove(position);
						setTagVisible();
						tagAdapter.notifyDataChanged();
					}
				});
				return itemview;
			}
		};
		id_flowlayout.setAdapter(tagAdapter);
	}

	private void initAdapter() {
		// One of the provider's constructor arguments is an int array; the adapter loads through
		// this provider.
		ContactDataProvider provider = new ContactDataProvider("1", "1",
				new int[] { 1 });

		contactAdapter = new ContactSelectAdapter(this,
				new ContactsSelectGroupStrategy(), provider) {
			private boolean isEmptyContacts = false;

			@Override
			protected void onPostLoad(boolean empty, String queryText,
					boolean all) {
				// Tells an empty friend list apart from a search with no hits. If the first
				// happens with no query, `isEmptyContacts` becomes true and is never reset here.
				if (empty) {
					if (TextUtils.isEmpty(queryText)) {
						isEmptyContacts = true;
					}
					no_data_ll.setVisibility(View.VISIBLE);
					updateEmptyView(queryText);
				} else {
					no_data_ll.setVisibility(View.GONE);
					setSearchViewVisible(true);
				}

			}

			@Override
			protected List<AbsContactItem> onNonDataItems() {
				// Returning null adds no extra rows beyond the loaded contacts.
				return null;
			}

			private void updateEmptyView(String queryText) {
				// Keeps search visible only for a non-empty query on a non-empty list. For
				// example, query "zz" with no hits keeps the box so it can be edited, while an
				// empty friend list hides it.
				setSearchViewVisible(isEmptyContacts
						|| TextUtils.isEmpty(queryText) ? false : true);
			}

			private void setSearchViewVisible(boolean visible) {
				// Writes into the shared `Option`, so `onCreateOptionsMenu` sees the same flag if
				// the menu is rebuilt.
				option.searchVisible = visible;
				if (searchView != null) {
					searchView
							.setVisibility(option.searchVisible ? View.VISIBLE
									: View.GONE);
				}
			}
		};

		// label rows use type -1, contact rows type 1
		contactAdapter.addViewHolder(-1, SynergismLabelHolder.class);
		contactAdapter.addViewHolder(1, SynergismContactsSelectHolder.class);

		// A null filter passes straight through here; what the adapter does with it is defined in
		// the adapter.
		contactAdapter.setDisableFilter(option.itemDisableFilter);
	}

	private void initListView() {
		listView = findView(R.id.contact_list_view);
		listView.setAdapter(contactAdapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				showKeyboard(false);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions include header rows, and adapter positions do not. With one
				// header, click 3 maps to adapter item 2.
				position -= listView.getHeaderViewsCount();
				AbsContactItem item = (AbsContactItem) contactAdapter
						.getItem(position);
				// Only contact rows (type 1) can be picked; label rows and other item kinds are
				// ignored.
				if (item.getItemType() != 1)
					return;
				if (!(item instanceof ContactItem))
					return;
				ContactItem element = (ContactItem) contactAdapter
						.getItem(position);
				if (element == null) {
					return;
				}
				if (contactAdapter.isEnabled(position)) {
					if (contactAdapter.isSelected(position)) {
						if (selctedDoctors != null
								&& selctedDoctors.size() > 0) {
							// Removing through the iterator avoids
							// `ConcurrentModificationException`, and it drops every entry with a
							// matching accid, not just the first.
							for (Iterator<DoctorInfo> it = selctedDoctors
									.iterator(); it.hasNext();) {
								DoctorInfo bean = it.next();
								if (element.getContact().getContactId()
										.equals(bean.getAccid())) {
									it.remove();
								}
							}
						}
						contactAdapter.cancelItem(position);
					} else {
						// Copies the contact into a `DoctorInfo` so the tags and the later submit
						// step do not depend on adapter items.
						DoctorInfo bean = new DoctorInfo();
						bean.setOfficer(element.getOfficer());
						bean.setDoctorid(element.getDoctorId());
						bean.setIsSelected(0);
						bean.setTrueName(element.getTrueName());
						bean.setAccid(element.getContact().getContactId());
						bean.setDepartmentName(element.getDepartment());
						bean.setDepartment_name_en(element.getDepartment_en());
						bean.setHospitalName(element.getHospital());
						bean.setHospitalname_en(element.getHospital_en());
						bean.setAvatarUrl(element.getAvatar());
						selctedDoctors.add(bean);
						contactAdapter.selectItem(position);
					}
					// Refreshes the tags and then the list, so both views show the new selection.
					setTagVisible();
					tagAdapter.notifyDataChanged();
					arrangeSelected();
				}
			}
		});
	}

	/**
	 * Collects doctor ids (not accids) into `doctorIds` for group creation, then opens the name
	 * dialog. `sure_tv` relies on this having run first.
	 */
	private void getSelectAllid() {
		if (selctedDoctors.size() > 0) {
			doctorIds = new ArrayList<String>();
			for (DoctorInfo bean : selctedDoctors) {
				doctorIds.add(bean.getDoctorid());
			}
			if (dialog != null && !dialog.isShowing())
				dialog.show();
		} else {
			CommonUtils.showToast(this,
					getString(R.string.select_doctor_name));
		}
	}

	/**
	 * Joins the ids with commas, for example ["7","9"] becomes "7,9". The request runs on a pool
	 * thread, and its reply goes to `h` on the main thread.
	 */
	private void applyGroup(List<String> ids, final String grpupName) {

		StringBuilder idBuilder = new StringBuilder();
		for (int i = 0; i < ids.size(); i++) {
			idBuilder.append(ids.get(i));
			if (i < ids.size() - 1) {
				idBuilder.append(",");
			}
		}

		final String members = idBuilder.toString();
		showWeiXinLoading();
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				NetTool.getInstance().applyGroup(
						MyApplication.getInstance().accountID, members,
						grpupName, null, h);
			}
		});
	}

	public static final int APPLYGROUPSUCCESS = 17;
	public static final int APPLYGROUPFAIL = 18;

	private List<String> doctorIds;

	/**
	 * Every reply first dismisses the loading view shown by `applyGroup` or `addMembers`.
	 */
	private Handler h = new Handler() {
		public void handleMessage(android.os.Message msg) {
			DissWeiXinLoading();
			switch (msg.what) {
			case 1:
				// members added
				DissWeiXinLoading();
				setResult(Activity.RESULT_OK);
				finish();
				break;
			// The error text is optional; an empty or null message shows no toast.
			case 2:
				DissWeiXinLoading();
				String msg1 = (String) msg.obj;
				if (!TextUtils.isEmpty(msg1)) {
					CommonUtils.showToast(CreateExpertGroupActivity.this, msg1);
				}
				break;
			case JSONPARSEEXCEPTION:
				CommonUtils
						.showToast(
								CreateExpertGroupActivity.this,
								CreateExpertGroupActivity.this
										.getString(R.string.data_parsing_exception));
				break;
			// Only a non-null `GroupJobBean` is returned to the caller in the result intent;
			// otherwise the screen stays open.
			case APPLYGROUPSUCCESS:
				GroupJobBean groupJobBean = (GroupJobBean) msg.obj;
				Intent intent = new Intent();
				if (null != groupJobBean) {
					intent.putExtra("groupJobBean", groupJobBean);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}

				break;
			case APPLYGROUPFAIL:
				String result1 = (String) msg.obj;
				if (!TextUtils.isEmpty(result1)) {
					CommonUtils.showToast(CreateExpertGroupActivity.this,
							result1);
				}
				break;
			}

		};
	};

	/**
	 * Groups contacts under a "?" section registered with -1, plus the letter sections added by
	 * `addABC(0)`.
	 */
	private static class ContactsSelectGroupStrategy extends ContactGroupStrategy {

		public ContactsSelectGroupStrategy() {
			add("?", -1, "");
			addABC(0);
		}
	}

	/**
	 * Reloads the contacts, then checks each friend whose account appears as an accid in the
	 * selection and unchecks the rest. With friends A, B, C and selection [B], only B is checked.
	 * This costs friends × picks comparisons.
	 */
	private void loadData() {
		contactAdapter.load(true);
		for (int j = 0; j < users.size(); j++) {
			boolean contains = false;
			for (int i = 0; i < selctedDoctors.size(); i++) {
				if (users.get(j).getAccount().equals(selctedDoctors.get(i).getAccid())) {
					contains = true;
					break;
				}
			}
			if (contains) {
				contactAdapter.selectContentItem(users.get(j));
			} else {
				contactAdapter.cancelContentItem(users.get(j));
			}
		}
		arrangeSelected();

	}

	/**
	 * Redraws the list so the new selection marks show up.
	 */
	private void arrangeSelected() {
		contactAdapter.notifyDataSetChanged();
	}

	public static enum ContactSelectType {
		BUDDY, TEAM_MEMBER, TEAM;
	}

	/**
	 * Serializable so it can travel as an intent extra. A non-null `itemDisableFilter` must also
	 * be serializable for the extra to be written. `searchVisible` is changed at runtime by the
	 * adapter, and `roomId` names the room that `addMembers` targets.
	 */
	public static class Option implements Serializable {

		public ContactSelectType type = ContactSelectType.BUDDY;
		public String teamId = null;
		public String roomId;
		public String title = "联系人选择器";
		public boolean multi = true;
		public int maxSelectNum = 2000;
		public String maxSelectedTip = null;
		public ArrayList<String> alreadySelectedAccounts = null;
		public ContactItemFilter itemDisableFilter = null;
		public boolean searchVisible = true;
		public boolean allowSelectEmpty = false;

	}

	public static final String RESULT_DATA = "RESULT_DATA";

	/**
	 * Builds the group-name dialog once. It uses a transparent background and full screen width,
	 * sits centered, and closes on an outside touch.
	 */
	private void initDialog() {
		dialogView = LayoutInflater.from(this).inflate(
				R.layout.expert_group_dialog, null);
		cancle_tv = (TextView) dialogView.findViewById(R.id.cancle_tv);
		grpup_et = (EditText) dialogView.findViewById(R.id.grpup_et);
		sure_tv = (TextView) dialogView.findViewById(R.id.sure_tv);
		cancle_tv.setOnClickListener(this);
		sure_tv.setOnClickListener(this);
		dialog = new Dialog(this, R.style.Theme_Dialog_From_Bottom);
		dialog.setContentView(dialogView);
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		attributes.gravity = Gravity.CENTER;
		window.setAttributes(attributes);
		dialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.fab_add:
			// Forwards the list of already-selected doctors passed in at launch, only when it is
			// non-empty.
			Intent intent = new Intent(this, CreateExpertChooseDoctor.class);
			if (alreadySelectedDoctors != null
					&& alreadySelectedDoctors.size() > 0) {
				intent.putExtra("selecteddoctors", alreadySelectedDoctors);
			}
			startActivity(intent);
			break;
		case R.id.tv_next:
			// Without "foradd", the group is created through the name dialog. With it, the picked
			// accids are joined by commas and sent straight to the room.
			if (!forAdd) {
				getSelectAllid();
			} else {
				// 创建群组添加成员
				if (selctedDoctors.size() > 0) {
					StringBuilder idBuilder = new StringBuilder();
					for (int i = 0; i < selctedDoctors.size(); i++) {
						idBuilder.append(selctedDoctors.get(i).getAccid());
						if (i < selctedDoctors.size() - 1) {
							idBuilder.append(",");
						}
					}
					addMembers(idBuilder.toString());
				} else {
					CommonUtils.showToast(this,
							getString(R.string.select_doctor_name));
				}
			}

			break;
		case R.id.cancle_tv:
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			}
			break;
		case R.id.sure_tv:
			// An empty name is rejected and the dialog stays open. Otherwise the dialog closes,
			// and the group is requested with the ids gathered in `getSelectAllid`.
			String grpupName = grpup_et.getText().toString();
			if (TextUtils.isEmpty(grpupName)) {
				CommonUtils.showToast(CreateExpertGroupActivity.this,
						getString(R.string.input_group_name));
				return;
			}
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			}
			applyGroup(doctorIds, grpupName);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the comma-joined accids to the room from `option.roomId` on a pool thread; the reply
	 * arrives at `h`.
	 */
	private void addMembers(final String addMembers) {
		showWeiXinLoading();
		ThreadPoolManager.getInstance().addTask(new Runnable() {

			@Override
			public void run() {
				NetTool.getInstance().modifyMember(
						MyApplication.getInstance().accountID, roomId,
						addMembers, null, h);
			}
		});
	}

	@Override
	public boolean onQueryTextSubmit(String s) {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// An empty query restores the full list through `load(true)`; any other text filters it
		// through the adapter's query.
		if (TextUtils.isEmpty(newText)) {
			contactAdapter.load(true);
		} else {
			contactAdapter.query(newText);
		}
		return true;
	}

	@Override
	public void finish() {
		// Hides the soft keyboard before every finish, including the back button and the
		// search-collapse paths.
		showKeyboard(false);
		super.finish();
	}

}
