/*
 * Storage categories, each holding the subfolder StorageUtil adds under its root.
 */
package com.netease.nim.uikit.common.util.storage;

public enum StorageType {
    TYPE_FILE("file/");

    final String path;

    StorageType(String path) {
        this.path = path;
    }
}
