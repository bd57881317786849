package com.netease.nim.uikit.common.util.storage;

public enum StorageType {
    TYPE_FILE("file/"),
    TYPE_IMAGE("image/"),
    TYPE_VIDEO("video/"),
    TYPE_TEMP("temp/");

    final String path;

    StorageType(String path) {
        this.path = path;
    }
}
