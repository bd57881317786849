package com.netease.nim.uikit.contact_selector.viewholder;

/**
 * 多选联系人行
 */
public class ContactsMultiSelectHolder extends ContactsSelectHolder {
}
