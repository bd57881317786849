package com.netease.nim.uikit.model;

public class ArticleBean {
}
