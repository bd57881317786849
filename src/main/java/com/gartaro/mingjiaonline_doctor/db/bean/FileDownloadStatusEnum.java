package com.gartaro.mingjiaonline_doctor.db.bean;

/** Download state of a whiteboard document. */
public enum FileDownloadStatusEnum {
    NotDownload, Downloading, DownLoaded, Retry
}
