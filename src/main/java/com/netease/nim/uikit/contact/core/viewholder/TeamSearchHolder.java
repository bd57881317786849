/*
 * Binds a team row in search results. refresh resolves the team from the cache and writes the same
 * name text into two views, a top-line name and a centered name, and puts the description on a
 * second line. Whether a description exists decides which layout is visible. Under language flag 1
 * the contact display name is used; otherwise an English name from the team's server extension
 * JSON is preferred. With a query, each text goes through the shared highlight helper and is
 * rendered as HTML.
 */
package com.netease.nim.uikit.contact.core.viewholder;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nimlib.sdk.team.model.Team;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.main.viewholder.SearchMemberContactViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamSearchHolder extends AbsContactViewHolder<ContactItem> {

	private HeadImageView head;
	private TextView members;
	private TextView name;
	private TextView tv_name_center;
	/**
	 * Read once when the holder is built; 1 selects the display name, and any other value tries
	 * the English team name first.
	 */
	private int setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());

	@Override
	public void refresh(ContactDataAdapter adapter, int position, final ContactItem item) {
		final IContact contact = item.getContact();
		Team team = TeamDataCache.getInstance().getTeamById(contact.getContactId());
		head.loadTeamIconByTeam(team);

		TextQuery query = adapter.getQuery();

		// Name choice: flag 1 uses the display name; otherwise a non-empty tname_en from the
		// extension JSON wins, else the display name. For example, an extension of
		// {"tname_en":"Heart Team"} with the query heart highlights within Heart Team.
		if (query != null) {
			String text = query.text;
			if (setLanguageLocaleStr == 1) {
				String icon = SearchMemberContactViewHolder.highlightEscaped(contact.getDisplayName(), text, "<font color='#2faf98'>");
				name.setText(Html.fromHtml(icon));
			} else {
				// The extension is parsed only when the team is cached and its extension string is
				// non-empty. optString returns an empty string for a missing key, which falls back
				// to the display name.
				if (team != null && !TextUtils.isEmpty(team.getExtServer())) {
					try {
						String ext = team.getExtServer();
						JSONObject jsonObject = new JSONObject(ext);
						String name_en = jsonObject.optString("tname_en");
						if (!TextUtils.isEmpty(name_en)) {
							String icon = SearchMemberContactViewHolder.highlightEscaped(name_en, text, "<font color='#2faf98'>");
							name.setText(Html.fromHtml(icon));
						} else {
							String icon = SearchMemberContactViewHolder.highlightEscaped(contact.getDisplayName(), text, "<font color='#2faf98'>");
							name.setText(Html.fromHtml(icon));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					String icon = SearchMemberContactViewHolder.highlightEscaped(contact.getDisplayName(), text, "<font color='#2faf98'>");
					name.setText(Html.fromHtml(icon));
				}
			}

		} else {
			// Without a query the same name choice applies, but the text is set plain, without
			// HTML.
			if (setLanguageLocaleStr == 1) {
				name.setText(contact.getDisplayName());
			} else {
				if (team != null && !TextUtils.isEmpty(team.getExtServer())) {
					try {
						String ext = team.getExtServer();
						JSONObject jsonObject = new JSONObject(ext);
						String name_en = jsonObject.optString("tname_en");
						if (!TextUtils.isEmpty(name_en)) {
							name.setText(name_en);
						} else {
							name.setText(contact.getDisplayName());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					name.setText(contact.getDisplayName());
				}
			}

		}


		// The centered name repeats the selection logic above exactly, so whichever view is
		// visible carries the same text.
		if (query != null) {
			String text = query.text;
			if (setLanguageLocaleStr == 1) {
				String icon = SearchMemberContactViewHolder.highlightEscaped(contact.getDisplayName(), text, "<font color='#2faf98'>");
				tv_name_center.setText(Html.fromHtml(icon));
			} else {
				if (team != null && !TextUtils.isEmpty(team.getExtServer())) {
					try {
						String ext = team.getExtServer();
						JSONObject jsonObject = new JSONObject(ext);
						String name_en = jsonObject.optString("tname_en");
						if (!TextUtils.isEmpty(name_en)) {
							String icon = SearchMemberContactViewHolder.highlightEscaped(name_en, text, "<font color='#2faf98'>");
							tv_name_center.setText(Html.fromHtml(icon));
						} else {
							String icon = SearchMemberContactViewHolder.highlightEscaped(contact.getDisplayName(), text, "<font color='#2faf98'>");
							tv_name_center.setText(Html.fromHtml(icon));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					String icon = SearchMemberContactViewHolder.highlightEscaped(contact.getDisplayName(), text, "<font color='#2faf98'>");
					tv_name_center.setText(Html.fromHtml(icon));
				}
			}

		} else {
			if (setLanguageLocaleStr == 1) {
			tv_name_center.setText(contact.getDisplayName());
			} else {
				if (team != null && !TextUtils.isEmpty(team.getExtServer())) {
					try {
						String ext = team.getExtServer();
						JSONObject jsonObject = new JSONObject(ext);
						String name_en = jsonObject.optString("tname_en");
						if (!TextUtils.isEmpty(name_en)) {
							tv_name_center.setText(name_en);
						} else {
							tv_name_center.setText(contact.getDisplayName());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					tv_name_center.setText(contact.getDisplayName());
				}
			}
		}


		// With a query, an empty description sets nothing, which does no harm because the members
		// line is hidden below in that case.
		if (query != null) {
			String text = query.text;
			String desc = contact.getDesc();
			if (!TextUtils.isEmpty(desc)) {
				String iconDesc = SearchMemberContactViewHolder.highlightEscaped(desc, text, "<font color='#2faf98'>");
				members.setText(Html.fromHtml(iconDesc));
			}
		} else {
			members.setText(contact.getDesc());
		}

		// 有描述时显示上下两行，否则只显示居中的名字
		if (!TextUtils.isEmpty(contact.getDesc())) {
			// Visibility is set in both branches so a recycled row switches layout to match its
			// own description.
			members.setVisibility(View.VISIBLE);
			name.setVisibility(View.VISIBLE);
			tv_name_center.setVisibility(View.GONE);
		}else {
			members.setVisibility(View.GONE);
			name.setVisibility(View.GONE);
			tv_name_center.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View inflate(LayoutInflater inflater) {
		// inflate must run before refresh, which writes into these four views.
		View view = inflater.inflate(R.layout.search_team, null);
		name = (TextView) view.findViewById(R.id.tv_name);
		tv_name_center = (TextView) view.findViewById(R.id.tv_name_center);
		members = (TextView) view.findViewById(R.id.tv_members);
		head = (HeadImageView) view.findViewById(R.id.hiv_group_avatar);
		return view;
	}

}
