// Stand-in for the NetEase document service: quality of converted pages
package com.netease.nimlib.sdk.document.model;

public enum DMDocTransQuality { HIGH, MEDIUM, LOW }
