/*
 * Keeps, per room id, the list of accounts currently allowed to speak, in one process-wide
 * instance whose instance methods each synchronize on it. A room's list is created on its first
 * save and removed by clearRoomCache, while registerObservers(false) empties every room.
 */
package com.gartaro.mingjiaonline_doctor.main.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天室（远程会议）中有发言权限的成员缓存，按房间保存
 */
public class ChatRoomMemberCache {
    private static final ChatRoomMemberCache INSTANCE = new ChatRoomMemberCache();
    private final Map<String, List<String>> permissionMems = new HashMap<>();

    public static ChatRoomMemberCache getInstance() {
        return INSTANCE;
    }

    private ChatRoomMemberCache() {
    }

    public synchronized void savePermissionMem(String roomId, String account) {
        List<String> list = permissionMems.get(roomId);
        if (list == null) {
            list = new ArrayList<>();
            permissionMems.put(roomId, list);
        }
        // Duplicates are skipped, so saving the same account twice leaves one entry.
        if (!list.contains(account)) list.add(account);
    }

    public synchronized void removePermissionMem(String roomId, String account) {
        List<String> list = permissionMems.get(roomId);
        if (list != null) list.remove(account);
    }

    public synchronized List<String> getPermissionMems(String roomId) {
        // Returns the cache's own list, not a copy, or null for a room that was never saved or has
        // been cleared.
        return permissionMems.get(roomId);
    }

    public synchronized boolean hasPermission(String roomId, String account) {
        List<String> list = permissionMems.get(roomId);
        return list != null && list.contains(account);
    }

    public synchronized void clearRoomCache(String roomId) {
        permissionMems.remove(roomId);
    }

    //成员变更由聊天室界面自行处理，注销时清空全部缓存
    public synchronized void registerObservers(boolean register) {
        if (!register) permissionMems.clear();
    }
}
