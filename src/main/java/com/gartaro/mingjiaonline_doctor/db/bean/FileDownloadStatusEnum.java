package com.gartaro.mingjiaonline_doctor.db.bean;

public enum FileDownloadStatusEnum {
    NotDownload, Downloading, DownLoaded, Retry
}
