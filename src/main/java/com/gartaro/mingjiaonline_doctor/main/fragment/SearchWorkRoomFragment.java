/*
 * Shows search results for work rooms in a list and opens a room's detail screen when one is
 * tapped. A ContactDataAdapter loads items through a ContactDataProvider, and its onPostLoad hook
 * records the key it last loaded in currentKey. search() compares against currentKey to skip
 * repeat queries, and onActivityResult reuses it to reload the list after the detail screen
 * returns RESULT_OK. The view and adapter are built once and kept in fields, so search() needs
 * onCreateView to have run first unless the key equals the initial currentKey.
 */
package com.gartaro.mingjiaonline_doctor.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.model.WorkRoomContactItem;
import com.netease.nim.uikit.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.contact.core.viewholder.CusLableHolder;
import com.netease.nim.uikit.contact.core.viewholder.WorkRoomHolder;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.main.activity.CreateGroupOfficeActivity;

import java.util.ArrayList;

public class SearchWorkRoomFragment extends Fragment implements SearchInterface ,AdapterView.OnItemClickListener{

    private ContactDataAdapter contactDataAdapter;
    private String currentKey = "";
    private View v;
    /**
     * Request code for the detail screen; onActivityResult reloads the list only when a result
     * comes back with this code.
     */
    private final  static  int WORKROOMTOGROUPDETAIL = 1;
    /**
     * Group strategy with a single group added, passed to the adapter so that search results are
     * grouped under it.
     */
    private final class WorkRoomGroupStrategy extends ContactGroupStrategy{
        public WorkRoomGroupStrategy(){
            add("zhuanjiagongzuozu",0,"");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view and adapter are cached in fields, so if the fragment's view is created
        // again, the same list, adapter and click listener are reused rather than built anew.
        if (v == null) {  //优化
            v = inflater.inflate(R.layout.fragment_search_workroom, container, false);

            (contactDataAdapter = new ContactDataAdapter(getContext(), new WorkRoomGroupStrategy(),
                    new ContactDataProvider(new int[]{10}), false) {

                // Runs after each load. Saving the key here means currentKey reflects what the
                // list actually shows, not what was last requested.
                @Override
                protected void onPostLoad(boolean isDataChanged, String s,boolean empty) {
                    currentKey = s;
                }

            }).addViewHolder(10, WorkRoomHolder.class);

            // Type 10 is both the only type the provider loads and the type bound to
            // WorkRoomHolder above, so those two numbers must stay equal. Items of type -1 are
            // rendered with CusLableHolder.
            contactDataAdapter.addViewHolder(-1,CusLableHolder.class);


            ListView listView = (ListView) v.findViewById(R.id.search_list);
            listView.setAdapter(contactDataAdapter);

            listView.setOnItemClickListener(this);
        }
        return v;
    }

    @Override
    public void search(String key) {
        if (!currentKey.equals(key)){
            contactDataAdapter.query(key);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only WorkRoomContactItem rows open the detail screen; taps on any other row do nothing.
        if (contactDataAdapter.getItem(position) instanceof WorkRoomContactItem){
            WorkRoomContactItem workRoomContactItem = (WorkRoomContactItem)contactDataAdapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra("roomId",workRoomContactItem.getRoomid());

            // Name, desc and creatorId are added only when non-empty, so the receiving screen must
            // cope with their absence. Status is always sent.
            if (!TextUtils.isEmpty(workRoomContactItem.getName()))
                intent.putExtra("name",workRoomContactItem.getName());
            intent.putExtra("status",workRoomContactItem.getStatus());

            if (!TextUtils.isEmpty(workRoomContactItem.getDesc()))
                intent.putExtra("desc",workRoomContactItem.getDesc());

            if (!TextUtils.isEmpty(workRoomContactItem.getCreator()))
                intent.putExtra("creatorId",workRoomContactItem.getCreator());

            // isCreate is set only when the creator matches the current account ID; otherwise the
            // extra is absent rather than false.
            if (workRoomContactItem.getCreator() != null && workRoomContactItem.getCreator().equals(MyApplication.getInstance().accountID)){
                intent.putExtra("isCreate",true);
            }

            // The cast requires getMembers to return an ArrayList, which putExtra sends through
            // its Serializable overload. An empty list is left out of the intent.
            ArrayList<DoctorInfo> members = (ArrayList<DoctorInfo>)workRoomContactItem.getMembers();
            if (members.size()>0){
                intent.putExtra("addedDoctor",members);
            }



            intent.setClass(getContext(),CreateGroupOfficeActivity.class);

            startActivityForResult(intent,WORKROOMTOGROUPDETAIL);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK, including a cancelled detail screen, leaves the list as it is.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case WORKROOMTOGROUPDETAIL:
                    contactDataAdapter.query(currentKey);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
