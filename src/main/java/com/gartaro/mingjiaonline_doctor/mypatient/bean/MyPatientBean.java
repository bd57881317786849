/*
 * Nested data model for a patient listing: patients grouped by initials, by tag and by group, plus
 * one group for invalid patients. Each grouping holds lists of MyPatientListItem, the per-patient
 * record that the selection adapter reads for display and tag matching. All nested classes are
 * non-static, so their instances are tied to an outer MyPatientBean.
 */
package com.gartaro.mingjiaonline_doctor.mypatient.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyPatientBean {
    
    public MyPatients myPatients;
    public ArrayList<TagItem> tagList;
    public ArrayList<GroupListItem> groupList;
    public GroupListItem unValidPatients;
    public class MyPatients{
        
        /**
         * Each entry pairs an initial name with the patients under it.
         */
        public ArrayList<CharacterItem> initialsList;
        public ArrayList<String> characterList;
    }
    
    public class CharacterItem{
        
        public ArrayList<MyPatientListItem> myPatientList;
        public String name;
    }
    
    // 病人详情信息
    public class MyPatientListItem implements Serializable {
        
        public String doctorAccId;
        public String mobile;
        public String sex;
        public String initials;
        public String age;
        public String createTime;
        public int id;
        public String updateTime;
        public String accId;
        public String userImg;
        public String birthDay;
        public String doctorId;
        public String userName;
        public boolean authenticated;
        public String userNo;
    
        /**
         * Set by the selection adapter's checkbox listener and read back on rebind; defaults to
         * false.
         */
        public boolean tagAddFlag;
        public int userRelationShip;
        public int doctorRelationShip;
        public String remarks;
    
        /**
         * The adapter shows these names as chips and compares their ids with its current tag id to
         * disable the checkbox.
         */
        public ArrayList<Tag> tagList;
        public String groupName;
        public int groupId;
        
    }
    
    public class Tag implements Serializable {
        public String tagName;
        public int id;
    }
    
    public class GroupListItem{
        
        public String groupName;
        public boolean editName;
        public ArrayList<MyPatientListItem> myPatientList;
        public int id;
        public String groupType;
        public boolean editMember;
        public int groupIndex;
        
    }
    
    /**
     * Links one tag to the patients who carry it.
     */
    public class TagItem implements Serializable {
        public ArrayList<MyPatientListItem> myPatientList;
        public String tagName;
        public int id;
    }
    
    
}
