/*
 * Base for adapters used with PinnedHeaderItemDecoration, which draws only adapters of this type.
 */
package com.gartaro.mingjiaonline_doctor.tools.pinnedheader;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 支持吸顶标题的适配器：isPinnedPosition为true的位置是标题
 */
public abstract class PinnedHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract boolean isPinnedPosition(int position);
}
