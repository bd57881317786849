// Stand-in for the NetEase document service: a converted document
package com.netease.nimlib.sdk.document.model;

import java.io.Serializable;

/**
 * Nothing ever sets these fields in this stub, so every getter gives null or zero, unlike the
 * filled-in documents the NetEase SDK returns.
 */
public class DMData implements Serializable {
    private String docId, docName, urlPrefix;
    private DocTransFileType docType;
    private DocTransState transStat;
    private long docSize;
    private int pageNum;

    public String getDocId() { return docId; }

    public String getDocName() { return docName; }

    public DocTransFileType getDocType() { return docType; }

    public DocTransState getTransStat() { return transStat; }

    public long getDocSize() { return docSize; }

    public int getPageNum() { return pageNum; }

    public String getTransCodedUrl(int page, DMDocTransQuality quality) { return urlPrefix + "/" + page; }
}
