package com.netease.nim.uikit.contact.core.viewholder;

/**
 * 协同专家选择页的分组标题行
 */
public class SynergismLabelHolder extends LabelHolder {
}
