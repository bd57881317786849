/*
 * Backs a ListView that shows contacts and teams in sections, mapping each flat list position onto
 * a list of Type groups. Each group contributes type.size() rows. Its first row is a header whose
 * item is drawn as a CharSequence title, and the other rows are Data entries wrapping either a
 * UserInfo or a TeamContact. getCount, getItem and getItemViewType all walk the groups in the same
 * order, and refreshData swaps the groups before calling notifyDataSetChanged. In multi-select
 * mode each row shows a checkbox drawn from its Data, and a row tap is reported by flat position
 * to the OnItemSelectListener.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.model.TeamContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.interalhospial.util.StringUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人、群选择, 多选和单选公用
 */
public class MyAdapter extends BaseAdapter {

    /**
     * Returned for the first row of every group. ListView requires each view type to lie between 0
     * and getViewTypeCount()-1, so 0 and 1 fit the count of 2.
     */
    public static final int TYPE_HEADER = 0;

    public static final int TYPE_ITEM = 1;

    /**
     * 设置语言环境的参数 ：为 1 时显示中文*/
    private int setLanguageLocaleStr;
    /**
     * Groups in display order. A null list makes getCount return 0, so nothing is shown.
     */
    private List<Type> mList;
    private LayoutInflater inflater;
    /**
     * Called from every item row's click handler, so it has to be set before rows can be tapped.
     */
    private OnItemSelectListener mListener;
    /**
     * When true, both checkbox images are hidden. When false, they are shown and drawn from each
     * Data's select value. refreshData can change this mode.
     */
    private boolean isSearchSingle;

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.mListener = listener;
    }

    public MyAdapter(Context context, List<Type> list, boolean isSearchSingle) {
        this.mList = list;
        // Read once here, so a later language change is not seen by this adapter. A value of 1
        // picks the Chinese fields; any other value picks the English fields with a Chinese
        // fallback.
        setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(context);
        this.isSearchSingle = isSearchSingle;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The total counts header rows too: groups of sizes 3 and 2 give 5 rows.
        int size = 0;
        if (mList != null) {
            for (Type t : mList) {
                size += t.size();
            }
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        // Subtracts each group's size until the position falls inside a group. With sizes 3 and 2
        // and position 4: 4-0<3 fails, index becomes 3, then 4-3=1<2, so the second group's item 1
        // is returned. A position past the total returns null.
        int index = 0;
        for (Type type : mList) {
            int s = type.size();
            if (position - index < s) {
                return type.getItem(position - index);
            } else {
                index += s;
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A row is a header only when it is exactly the first row of some group. With sizes 3 and
        // 2, positions 0 and 3 are headers and 1, 2 and 4 are items. An empty group adds 0 to
        // index, so it starts at the same position as the next group.
        int index = 0;
        for (Type type : mList) {
            int s = type.size();
            if (position - index == 0) {
                return TYPE_HEADER;
            } else {
                index += s;
            }
        }

        return TYPE_ITEM;
    }

    public void refreshData(List<Type> types, boolean isSearchSingle) {
        // Replaces the groups and the selection mode together. notifyDataSetChanged then makes
        // ListView ask again for counts, types and views.
        mList = types;
        this.isSearchSingle = isSearchSingle;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Because getViewTypeCount reports two types, ListView only passes back a convertView
        // built for the same type, so the ViewHolder tag always holds the fields that branch
        // filled.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_ITEM:
                ViewHolder viewHolder;
                if (v == null) {
                    viewHolder = new ViewHolder();
                    v = inflater.inflate(R.layout.item_select_card, parent, false);
                    viewHolder.select_people_img = v.findViewById(R.id.select_people_img);
                    viewHolder.select_team_img = v.findViewById(R.id.select_team_img);
                    viewHolder.person_avatar_img = v.findViewById(R.id.person_avatar_img);
                    viewHolder.team_avatar_img = v.findViewById(R.id.team_avatar_img);
                    viewHolder.team_name_tv = v.findViewById(R.id.team_name_tv);
                    viewHolder.person_name_tv = v.findViewById(R.id.person_name_tv);
                    viewHolder.officer_tv = v.findViewById(R.id.officer_tv);
                    viewHolder.hospital_name_tv = v.findViewById(R.id.hospital_name_tv);
                    viewHolder.department_tv = v.findViewById(R.id.department_tv);
                    viewHolder.person_ll = v.findViewById(R.id.person_ll);
                    viewHolder.team_ll = v.findViewById(R.id.team_ll);
                    v.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) v.getTag();
                }

                // Item rows are cast to Data, so every non-header entry of a group must be a Data.
                Data item = (Data) getItem(position);

                if (isSearchSingle) {
                    viewHolder.select_people_img.setVisibility(View.GONE);
                    viewHolder.select_team_img.setVisibility(View.GONE);
                } else {
                    viewHolder.select_people_img.setVisibility(View.VISIBLE);
                    viewHolder.select_team_img.setVisibility(View.VISIBLE);
                    // A select value of 0 draws the unchecked box, and any other value draws the
                    // green checked box. Both checkboxes are set because only the person layout or
                    // the team layout is visible at a time.
                    if (item.getIsSelect() == 0) {
                        viewHolder.select_people_img.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
                        viewHolder.select_team_img.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
                    } else {
                        viewHolder.select_people_img.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
                        viewHolder.select_team_img.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
                    }
                }


                if (item.getData() instanceof UserInfo){
                    // Both layouts' visibility is set on every bind because the view may be
                    // recycled from the other kind of row.
                    viewHolder.person_ll.setVisibility(View.VISIBLE);
                    viewHolder.team_ll.setVisibility(View.GONE);
                    UserInfo uu = (UserInfo) item.getData();
                    viewHolder.person_avatar_img.loadAvatar(uu.getAvatar());
                    viewHolder.person_name_tv.setText(uu.getName());
                    // Officer, hospital and department come from the cached user's extension map.
                    // When the map is null these three texts are cleared.
                    Map<String, Object> extensionMap = NimUserInfoCache.getInstance().getUserInfo(uu.getAccount()).getExtensionMap();
                    if (extensionMap!=null){
                        if(setLanguageLocaleStr == 1){
                            viewHolder.department_tv.setText(extensionMap.get("departmentname")+"");
                            viewHolder.hospital_name_tv.setText(extensionMap.get("hospitalname")+"");
                            viewHolder.officer_tv.setText(extensionMap.get("officer")+"");
                        }else {
                            // Each English field falls back to the Chinese value of the same kind
                            // when it is empty. For example, an empty officer_en shows officer
                            // instead.
                            String officer_en = StringUtils.checkEmpty(extensionMap.get("officer_en"));
                            String departmentname_en = StringUtils.checkEmpty(extensionMap.get("departmentname_en"));
                            String hospital_en = StringUtils.checkEmpty(extensionMap.get("hospitalname_en"));
                            String nameStr ="";
                            if (TextUtils.isEmpty(officer_en)){//英文为空 显示中文
                                nameStr = extensionMap.get("officer")+"";
                            }else {
                                nameStr = officer_en;
                            }
                            String departStr = "";
                            if (TextUtils.isEmpty(departmentname_en)){//英文为空 显示中文
                                departStr = extensionMap.get("departmentname")+"";
                            }else {
                                departStr = departmentname_en;
                            }
                            String hospitalStr = "";
                            if (TextUtils.isEmpty(hospital_en)){//英文为空 显示中文
                                hospitalStr = extensionMap.get("hospitalname")+"";
                            }else {
                                hospitalStr = hospital_en;
                            }
                            viewHolder.department_tv.setText(departStr);
                            viewHolder.hospital_name_tv.setText(hospitalStr);
                            viewHolder.officer_tv.setText(nameStr);

                        }

                    } else {
                        viewHolder.department_tv.setText("");
                        viewHolder.hospital_name_tv.setText("");
                        viewHolder.officer_tv.setText("");
                    }

                }else if(item.getData() instanceof TeamContact){
                    viewHolder.person_ll.setVisibility(View.GONE);
                    viewHolder.team_ll.setVisibility(View.VISIBLE);
                    TeamContact uu = (TeamContact) item.getData();
                    // The cached team may be null. In that case the name shows as empty, and the
                    // icon call receives null.
                    Team t = TeamDataCache.getInstance().getTeamById(uu.getContactId());
                    viewHolder.team_avatar_img.loadTeamIconByTeam(t);
                    if (setLanguageLocaleStr == 1){
                        viewHolder.team_name_tv.setText(t != null ? t.getName() : "");
                    }else {
                        String teanName = "";
                        if (t!=null){

                            // The English team name is read from the JSON in getExtServer under
                            // tname_en. optString gives an empty string when the key is absent,
                            // and a parse failure leaves teanName empty, so both cases fall back
                            // to the team's own name.
                            if (!TextUtils.isEmpty(t.getExtServer())){
                                try {
                                    String extServer = t.getExtServer();
                                    JSONObject jsonObject = new JSONObject(extServer);
                                    teanName = jsonObject.optString("tname_en");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                        if (TextUtils.isEmpty(teanName)){
                            viewHolder.team_name_tv.setText(t != null ? t.getName() : "");
                        }else {
                            viewHolder.team_name_tv.setText(teanName);
                        }
                    }
                }
                // A new listener is set on every bind so that a recycled view reports its current
                // position, captured through the final parameter.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemSelect(position);
                    }
                });
                break;
            case TYPE_HEADER:
                // Header rows fill only the title field of the shared ViewHolder. The text is the
                // group's first item, cast to CharSequence.
                if (v == null) {
                    viewHolder = new ViewHolder();
                    v = inflater.inflate(R.layout.item_head, parent, false);
                    viewHolder.title = (TextView) v.findViewById(R.id.date);
                    v.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) v.getTag();
                }

                viewHolder.title.setText((CharSequence) getItem(position));
                break;
        }
        return v;
    }

    @Override
    public boolean isEnabled(int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == TYPE_HEADER){
            return false;
        }
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Must return false so that ListView asks isEnabled for each position.
        return false;
    }

    /**
     * Holds the views for both row types. Item rows fill every field except title, and header rows
     * fill only title.
     */
    private class ViewHolder {
        ImageView select_people_img;
        ImageView select_team_img;
        HeadImageView person_avatar_img;
        HeadImageView team_avatar_img;
        TextView team_name_tv;
        TextView person_name_tv;
        TextView officer_tv;
        TextView hospital_name_tv;
        TextView department_tv;
        LinearLayout person_ll;
        LinearLayout team_ll;
        TextView title;
    }

    /**
     * Receives the flat list position with headers counted, so callers map it back through
     * getItem.
     */
    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }
}
