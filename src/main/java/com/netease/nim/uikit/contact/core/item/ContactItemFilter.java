/*
 * A per-row test. Being Serializable, an implementation can be put in an Intent or Bundle.
 */
package com.netease.nim.uikit.contact.core.item;

import java.io.Serializable;

/**
 * 条目过滤：返回 true 的条目不显示（或不可选）
 */
public interface ContactItemFilter extends Serializable {
    boolean filter(AbsContactItem item);
}
