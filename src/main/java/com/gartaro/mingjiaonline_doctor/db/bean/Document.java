/*
 * Pairs a nimlib DMData document record with a map from Integer page keys to local file paths and
 * a FileDownloadStatusEnum state. The record is fixed at construction, while the path map and the
 * state can be replaced later.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import com.netease.nimlib.sdk.document.model.DMData;

import java.util.Map;

/** A whiteboard document with the local paths of its pages. */
public class Document {
    private DMData dmData;
    private Map<Integer, String> pathMap;
    private FileDownloadStatusEnum fileDownloadStatusEnum;

    /**
     * Stores the three references as given, without copying the map or checking for null.
     */
    public Document(DMData dmData, Map<Integer, String> pathMap, FileDownloadStatusEnum fileDownloadStatusEnum) {
        this.dmData = dmData;
        this.pathMap = pathMap;
        this.fileDownloadStatusEnum = fileDownloadStatusEnum;
    }

    public DMData getDmData() {
        return dmData;
    }

    public Map<Integer, String> getPathMap() {
        return pathMap;
    }

    /**
     * Replaces the whole map reference; a caller still holding the old map does not see the new
     * one.
     */
    public void setPathMap(Map<Integer, String> pathMap) {
        this.pathMap = pathMap;
    }

    public FileDownloadStatusEnum getFileDownloadStatusEnum() {
        return fileDownloadStatusEnum;
    }

    public void setFileDownloadStatusEnum(FileDownloadStatusEnum fileDownloadStatusEnum) {
        this.fileDownloadStatusEnum = fileDownloadStatusEnum;
    }
}
