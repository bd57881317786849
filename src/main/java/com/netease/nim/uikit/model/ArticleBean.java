package com.netease.nim.uikit.model;

/** An article. */
public class ArticleBean {
}
