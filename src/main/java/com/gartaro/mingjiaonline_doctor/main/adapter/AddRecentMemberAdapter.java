/*
 * Binds recent contacts to rows of a selectable member picker. Each row shows the contact's avatar
 * and display name. When the user info cache holds an extension map for the contact, the row also
 * shows department, hospital and officer text, picked by the display language value read once in
 * the constructor. A second list of pick states is read at the same position as the contacts and
 * sets each row's checkbox drawable. refreshData swaps both lists together and redraws the rows.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.interalhospial.util.StringUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.util.List;
import java.util.Map;

public class AddRecentMemberAdapter extends BaseAdapter {

    /**
     * loadedRecents and selectData are read at the same position, so selectData needs at least as
     * many entries as loadedRecents or getView throws an index error.
     */
    private List<RecentContact> loadedRecents;
    List<Integer> selectData;
    Activity activity;
    /**
     * Read once at construction, so a later change of display language shows only in a new
     * adapter. A value of 1 reads the plain extension keys; any other value tries the _en keys
     * first.
     */
    private int setLanguageLocaleStr;

    public AddRecentMemberAdapter(Activity activity, List<RecentContact> loadedRecents, List<Integer> isPick) {
        this.activity = activity;
        this.loadedRecents = loadedRecents;
        this.selectData = isPick;
        setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(activity);
    }

    /**
     * Both lists are replaced in one call so they stay aligned, then notifyDataSetChanged makes
     * the list ask getCount and getView again.
     */
    public void refreshData(List<RecentContact> loadedRecents, List<Integer> isPick) {
        this.loadedRecents = loadedRecents;
        this.selectData = isPick;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return loadedRecents.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecentContact recent = loadedRecents.get(position);
        ViewHolder viewHolder = null;
        // Child views are looked up once per inflated row and kept in the view's tag; a recycled
        // row reuses that holder and only rebinds the data below.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.item_send_card_info, null);
            viewHolder.team_ll = (LinearLayout) convertView.findViewById(R.id.team_ll);
            viewHolder.person_ll = (LinearLayout) convertView.findViewById(R.id.person_ll);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.officer_tv = (TextView) convertView.findViewById(R.id.officer_tv);
            viewHolder.hospital_name_tv = (TextView) convertView.findViewById(R.id.hospital_name_tv);
            viewHolder.department_tv = (TextView) convertView.findViewById(R.id.department_tv);
            viewHolder.person_name_tv = (TextView) convertView.findViewById(R.id.person_name_tv);
            viewHolder.person_avatar_img = (HeadImageView) convertView.findViewById(R.id.person_avatar_img);
            viewHolder.team_avatar_img = (HeadImageView) convertView.findViewById(R.id.team_avatar_img);
            viewHolder.team_name_tv = (TextView) convertView.findViewById(R.id.team_name_tv);
            viewHolder.select_people_img = (ImageView) convertView.findViewById(R.id.select_people_img);
            viewHolder.select_team_img = (ImageView) convertView.findViewById(R.id.select_team_img);
            // The team section is hidden and the person section shown only at inflation; nothing
            // later changes them, so every row, recycled or new, uses the person layout.
            viewHolder.team_ll.setVisibility(View.GONE);
            viewHolder.person_ll.setVisibility(View.VISIBLE);
            convertView.setTag(viewHolder);
        } else {
            //缓存读取
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.person_avatar_img.loadBuddyAvatar(recent.getContactId());
        viewHolder.person_name_tv.setText(UserInfoHelper.getUserTitleName(recent.getContactId(), recent.getSessionType()));

        // A contact not yet in the user info cache is shown without details.
        NimUserInfo user = NimUserInfoCache.getInstance().getUserInfo(recent.getContactId());
        // ext is null when the contact is missing from the cache or has no extension map; the else
        // branch then clears all three texts so a recycled row does not keep another contact's
        // details.
        Map<String, Object> ext = user == null ? null : user.getExtensionMap();
        if (ext != null) {

            String department = "";
            String hospital = "";
            String officer = "";
            // For a language value other than 1, the _en value is passed through
            // StringUtils.checkEmpty, and if that text is empty the plain departmentname value is
            // appended instead; when the _en key is absent the plain key is used directly.
            if (setLanguageLocaleStr == 1) {
                if (ext.containsKey("departmentname")) {
                    department = department + ext.get("departmentname");
                }
            } else {
                if (ext.containsKey("departmentname_en")) {
                    department = department + StringUtils.checkEmpty(ext.get("departmentname_en"));
                    if (TextUtils.isEmpty(department))
                        department = department + StringUtils.checkEmpty(ext.get("departmentname"));
                } else
                    department = department + StringUtils.checkEmpty(ext.get("departmentname"));
            }

            // Hospital follows the same choice as department: plain key for language value 1,
            // otherwise _en first with fallback to hospitalname when the checked text is empty.
            if (setLanguageLocaleStr == 1) {
                if (ext.containsKey("hospitalname")) {
                    hospital = hospital + ext.get("hospitalname");
                }
            } else {
                if (ext.containsKey("hospitalname_en")) {
                    hospital = hospital + StringUtils.checkEmpty(ext.get("hospitalname_en"));
                    if (TextUtils.isEmpty(hospital))
                        hospital = "" + StringUtils.checkEmpty(ext.get("hospitalname"));
                } else
                    hospital = hospital + StringUtils.checkEmpty(ext.get("hospitalname"));
            }

            // Officer uses the same rule again, with officer_en tried before officer for any
            // language value other than 1.
            if (setLanguageLocaleStr == 1) {
                if (ext.containsKey("officer")) {
                    officer = officer + ext.get("officer");
                }
            } else {
                if (ext.containsKey("officer_en")) {
                    officer = officer + StringUtils.checkEmpty(ext.get("officer_en"));
                    if (TextUtils.isEmpty(officer))
                        officer = officer + StringUtils.checkEmpty(ext.get("officer"));
                } else
                    officer = officer + StringUtils.checkEmpty(ext.get("officer"));
            }

            viewHolder.department_tv.setText(department);
            viewHolder.hospital_name_tv.setText(hospital);
            viewHolder.officer_tv.setText(officer);
        } else {
            viewHolder.department_tv.setText("");
            viewHolder.hospital_name_tv.setText("");
            viewHolder.officer_tv.setText("");
        }
        // Made visible on every bind, whatever the pick state below.
        viewHolder.select_people_img.setVisibility(View.VISIBLE);
        // Pick 0 sets the unchecked drawable and pick 1 the green checked drawable on both images;
        // pick 2 sets the grey checked drawable on the people image only. Any other value sets
        // nothing, so the row keeps whatever drawable the recycled view last had.
        int pick = selectData.get(position);
        if (pick == 0) {
            viewHolder.select_people_img.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
            viewHolder.select_team_img.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
        } else if (pick == 1) {//选中
            viewHolder.select_people_img.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
            viewHolder.select_team_img.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
        } else if (pick == 2)//灰色
            viewHolder.select_people_img.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_grey);

        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    public static class ViewHolder {
        LinearLayout team_ll;
        LinearLayout person_ll;
        TextView tv_name;
        TextView officer_tv;
        TextView hospital_name_tv;
        TextView department_tv;
        TextView person_name_tv;
        HeadImageView person_avatar_img;
        HeadImageView team_avatar_img;
        TextView team_name_tv;
        ImageView select_people_img;
        ImageView select_team_img;
    }
}
