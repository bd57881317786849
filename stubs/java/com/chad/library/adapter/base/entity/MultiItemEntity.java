// Stand-in for BaseRecyclerViewAdapterHelper 2.x: an entry that names its row type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
