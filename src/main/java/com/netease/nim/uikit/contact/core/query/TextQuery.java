/*
 * Immutable search keyword; providers treat null or empty text as no filter.
 */
package com.netease.nim.uikit.contact.core.query;

/**
 * 通讯录搜索关键字
 */
public class TextQuery {
    public final String text;

    public TextQuery(String text) {
        this.text = text;
    }
}
