// Stand-in for the NetEase document service: document kinds
package com.netease.nimlib.sdk.document.model;

public enum DocTransFileType { PPT, PPTX, PDF }
