// Stand-in for the NetEase IM SDK: the IM client behind all its services, over the stand-in server's im/ endpoints
package com.netease.nimlib;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.o.c;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class Im implements AuthService, AuthServiceObserver, MsgService, MsgServiceObserve, TeamService, FriendService,
        UserService, NosService {
    public static final Im I = new Im();
    private static final Gson G = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "nim");
        t.setDaemon(true);
        return t;
    });
    private static MsgAttachmentParser parser;
    public static String storage;

    public volatile String account;
    private volatile Object session;
    private volatile long since;
    private volatile String chatting;
    private final Map<String, List<Observer>> observers = new HashMap<>();
    private final Map<String, IMMessage> msgs = new ConcurrentHashMap<>();
    private final List<IMMessage> local = new CopyOnWriteArrayList<>();
    private final Map<String, TeamInfo> teams = new ConcurrentHashMap<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Set<String> unknown = Collections.synchronizedSet(new HashSet<String>());
    private volatile List<String> friends = new ArrayList<>(), black = new ArrayList<>();
    private volatile List<RecentContact> recents = new ArrayList<>();

    /** The IM base URL from the app.server setting (system property, else env APP_SERVER); null means offline. */
    static String base() {
        String s = System.getProperty("app.server");
        if (s == null || s.isEmpty()) s = System.getenv("APP_SERVER");
        if (s == null || s.isEmpty()) return null;
        return (s.endsWith("/") ? s : s + "/") + "im/";
    }

    /** A refused request: the server's code, or 415 when there is no server. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code) {
            super("code " + code);
            this.code = code;
        }
    }

    interface Call<V> {
        V call() throws Exception;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    JsonObject post(final String path, final Object body) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                return POOL.submit(() -> post(path, body)).get();
            } catch (ExecutionException e) {
                throw (Exception) e.getCause();
            }
        }
        String b = base();
        if (b == null) throw new Fail(415);
        HttpURLConnection h = (HttpURLConnection) new URL(b + path).openConnection();
        h.setConnectTimeout(5000);
        h.setReadTimeout(20000);
        h.setDoOutput(true);
        h.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream o = h.getOutputStream()) {
            o.write(G.toJson(body).getBytes("UTF-8"));
        }
        try (Reader r = new InputStreamReader(h.getResponseCode() < 400 ? h.getInputStream() : h.getErrorStream(), "UTF-8")) {
            JsonObject j = G.fromJson(r, JsonObject.class);
            int code = j.get("code").getAsInt();
            if (code != 200) throw new Fail(code);
            return j;
        }
    }

    static final class Fut<V> implements AbortableFuture<V> {
        private RequestCallback<V> cb;
        private boolean done, aborted;
        private int code;
        private V result;
        private Throwable error;

        public synchronized void setCallback(RequestCallback<V> cb) {
            this.cb = cb;
            if (done) deliver();
        }

        synchronized void done(int code, V result, Throwable error) {
            this.code = code;
            this.result = result;
            this.error = error;
            done = true;
            if (cb != null) deliver();
        }

        private void deliver() {
            final RequestCallback<V> c = cb;
            MAIN.post(() -> {
                if (aborted) return;
                if (error != null) c.onException(error);
                else if (code == 200) c.onSuccess(result);
                else c.onFailed(code);
            });
        }

        /**
         * Unlike the SDK's abort, which stops the transfer, this only sets a flag so that a
         * callback not yet run is dropped; the task still runs to its end, and the call always
         * returns true.
         */
        public boolean abort() {
            return aborted = true;
        }
    }

    <V> Fut<V> run(final Call<V> call) {
        final Fut<V> f = new Fut<>();
        POOL.execute(() -> {
            try {
                f.done(200, call.call(), null);
            } catch (Fail e) {
                f.done(e.code, null, null);
            } catch (Throwable e) {
                f.done(0, null, e);
            }
        });
        return f;
    }

    private void observe(String key, Observer o, boolean register) {
        synchronized (observers) {
            List<Observer> l = observers.get(key);
            if (l == null) observers.put(key, l = new ArrayList<>());
            l.remove(o);
            if (register) l.add(o);
        }
    }

    private void fire(String key, final Object event) {
        List<Observer> l;
        synchronized (observers) {
            l = observers.containsKey(key) ? new ArrayList<>(observers.get(key)) : Collections.<Observer>emptyList();
        }
        for (final Observer o : l) MAIN.post(() -> o.onEvent(event));
    }

    // ---- json helpers

    public static MsgAttachment attachment(MsgTypeEnum type, String json) {
        if (json == null || json.isEmpty()) return null;
        switch (type) {
            case custom: return parser == null ? null : parser.parse(json);
            case image: return new ImageAttachment().fromJson(json);
            case video: return new VideoAttachment().fromJson(json);
            case audio: return new AudioAttachment().fromJson(json);
            case file: return new FileAttachment().fromJson(json);
            default: return null;
        }
    }

    public static Map<String, Object> map(String json) {
        try {
            return json == null ? null : (Map<String, Object>) plain(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    private static Object plain(Object o) throws Exception {
        if (o instanceof JSONObject) {
            Map<String, Object> m = new HashMap<>();
            JSONObject j = (JSONObject) o;
            for (Iterator<String> i = j.keys(); i.hasNext(); ) {
                String k = i.next();
                m.put(k, plain(j.get(k)));
            }
            return m;
        }
        if (o instanceof JSONArray) {
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) o).length(); i++) l.add(plain(((JSONArray) o).get(i)));
            return l;
        }
        return o == JSONObject.NULL ? null : o;
    }

    static String json(Map<String, Object> m) {
        return m == null ? null : new JSONObject(m).toString();
    }

    private static <E> List<E> list(JsonElement e, Class<? extends E[]> type) {
        return e == null || e.isJsonNull() ? new ArrayList<E>() : new ArrayList<E>(Arrays.asList(G.fromJson(e, type)));
    }

    // ---- auth

    public AbortableFuture<LoginInfo> login(final LoginInfo info) {
        fire("online", StatusCode.LOGINING);
        return run(() -> {
            try {
                post("login", m("accid", info.getAccount(), "token", info.getToken()));
            } catch (Fail e) {
                fire("online", e.code == 302 ? StatusCode.PWD_ERROR : StatusCode.UNLOGIN);
                throw e;
            }
            final String a = info.getAccount();
            final Object me = session = new Object();
            account = a;
            since = 0;
            fire("sync", LoginSyncStatus.BEGIN_SYNC);
            syncTeams();
            syncFriends();
            users(new ArrayList<>(Collections.singletonList(a)));
            fire("online", StatusCode.LOGINED);
            fire("sync", LoginSyncStatus.SYNC_COMPLETED);
            Thread t = new Thread(() -> poll(a, me), "nim-poll");
            t.setDaemon(true);
            t.start();
            return info;
        });
    }

    public void logout() {
        account = null;
        session = null;
        msgs.clear();
        local.clear();
        teams.clear();
        users.clear();
        unknown.clear();
        recents = new ArrayList<>();
    }

    // Always 0 in this stub, where the SDK reports the type of the client that kicked this one
    // off.
    public int getKickedClientType() {
        return 0;
    }

    public void observeOnlineStatus(Observer<StatusCode> o, boolean register) {
        observe("online", o, register);
    }

    public void observeLoginSyncDataStatus(Observer<LoginSyncStatus> o, boolean register) {
        observe("sync", o, register);
    }

    // Instead of the SDK's pushed messages, this stub asks the server once a second from its own
    // thread. The loop ends when logout or a new login replaces session. A failed request is
    // skipped and retried after the same pause.
    private void poll(String a, Object me) {
        while (me == session) {
            try {
                JsonObject r = post("poll", m("accid", a, "since", since));
                if (me != session) break;
                since = r.get("now").getAsLong();
                List<IMMessage> in = new ArrayList<>();
                for (JsonElement e : r.getAsJsonArray("msgs")) in.add(keep(G.fromJson(e, c.class)));
                if (!in.isEmpty()) {
                    for (IMMessage x : in) if (x.getSessionId().equals(chatting)) clearUnreadCount(chatting, x.getSessionType());
                    fire("receive", in);
                }
                for (JsonElement e : r.getAsJsonArray("notifications")) {
                    CustomNotification n = G.fromJson(e, CustomNotification.class);
                    n.setFromAccount(e.getAsJsonObject().get("from").getAsString());
                    if (n.getSessionType() == SessionTypeEnum.P2P) n.setSessionId(n.getFromAccount());
                    fire("notify", n);
                }
                if (r.has("recentChanged") && r.get("recentChanged").getAsBoolean()) fire("recent", recents());
            } catch (Exception ignored) {
            }
            SystemClock.sleep(1000);
        }
    }

    private IMMessage keep(c m) {
        if (m.sessionType == SessionTypeEnum.P2P && m.from != null && !m.from.equals(account)) m.sessionId = m.from;
        if (m.sessionType == SessionTypeEnum.Team && !teams.containsKey(m.sessionId)) {
            try {
                syncTeams();
            } catch (Exception ignored) {
            }
        }
        msgs.put(m.uuid, m);
        return m;
    }

    // ---- messages

    public InvocationFuture<Void> sendMessage(final IMMessage msg, boolean resend) {
        // The resend flag is ignored, so a resent message goes out like a new one.
        msg.setStatus(MsgStatusEnum.sending);
        msgs.put(msg.getUuid(), msg);
        return run(() -> {
            MsgAttachment a = msg.getAttachment();
            User me = users.get(account);
            try {
                JsonObject r = post("send", m("msg", m("uuid", msg.getUuid(), "from", account, "fromNick", me == null ? null : me.name,
                        "sessionId", msg.getSessionId(), "sessionType", msg.getSessionType(), "msgType", msg.getMsgType(),
                        "content", msg.getContent(), "attach", a == null ? null : a.toJson(false),
                        "remoteExt", json(msg.getRemoteExtension()), "time", msg.getTime())));
                if (msg instanceof c) ((c) msg).time = r.getAsJsonObject("msg").get("time").getAsLong();
                msg.setStatus(MsgStatusEnum.success);
            } catch (Exception e) {
                msg.setStatus(MsgStatusEnum.fail);
                throw e;
            } finally {
                fire("msgStatus", msg);
            }
            return null;
        });
    }

    public InvocationFuture<Void> sendCustomNotification(final CustomNotification n) {
        return run(() -> {
            post("notify", m("notification", m("from", account, "sessionId", n.getSessionId(), "sessionType", n.getSessionType(),
                    "content", n.getContent(), "time", System.currentTimeMillis(), "sendToOnlineUserOnly", n.isSendToOnlineUserOnly(),
                    "pushPayload", n.getPushPayload())));
            return null;
        });
    }

    // The message is kept only in memory until logout or clearMsgDatabase, where the SDK writes it
    // to its local database.
    public InvocationFuture<Void> saveMessageToLocal(IMMessage msg, boolean notify) {
        msg.setStatus(MsgStatusEnum.success);
        msgs.put(msg.getUuid(), msg);
        local.add(msg);
        if (notify) fire("receive", new ArrayList<>(Collections.singletonList(msg)));
        return run(() -> null);
    }

    private List<RecentContact> recents() throws Exception {
        if (account == null) return recents = new ArrayList<>();
        return recents = list(post("recent", m("accid", account)).get("recents"), Recent[].class);
    }

    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return run(this::recents);
    }

    private static boolean same(IMMessage x, String id, SessionTypeEnum t) {
        return id != null && id.equals(x.getSessionId()) && x.getSessionType() == t;
    }

    // Unlike the SDK, which reads its local database, this stub reads older messages from the
    // server's history and merges in those saved with saveMessageToLocal. Any direction but
    // QUERY_OLD, or a call with no login, gives an empty list.
    public InvocationFuture<List<IMMessage>> queryMessageListEx(final IMMessage anchor, final QueryDirectionEnum direction,
                                                               final int limit, final boolean asc) {
        return run(() -> {
            List<IMMessage> l = new ArrayList<>();
            if (direction == QueryDirectionEnum.QUERY_OLD && account != null) {
                long before = anchor.getTime();
                String id = anchor.getSessionId();
                SessionTypeEnum t = anchor.getSessionType();
                // the SDK keeps a sent message at once: messages still going out reach the server before its history is read
                for (int i = 0; i < 100 && msgs.values().stream().anyMatch(x -> same(x, id, t) && x.getStatus() == MsgStatusEnum.sending); i++) Thread.sleep(50);
                List<c> h = list(post("history", m("accid", account, "sessionId", id, "sessionType", t, "beforeTime", before,
                        "limit", limit)).get("msgs"), c[].class);
                for (c x : h) l.add(keep(x));
                for (IMMessage x : local) if (same(x, id, t) && (before == 0 || x.getTime() < before)) l.add(x);
                Collections.sort(l, (p, q) -> Long.compare(q.getTime(), p.getTime()));
                if (l.size() > limit) l = new ArrayList<>(l.subList(0, limit));
            }
            if (asc) Collections.reverse(l);
            return l;
        });
    }

    // Finds only messages this client has held in memory since login, not those in the SDK's
    // database.
    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> l = new ArrayList<>();
        for (String u : uuids) if (msgs.containsKey(u)) l.add(msgs.get(u));
        return l;
    }

    public void deleteRecentContact(RecentContact recent) {
        run(() -> post("recent/delete", m("accid", account, "contactId", recent.getContactId(), "sessionType", recent.getSessionType())));
        fire("recentDeleted", recent);
    }

    public void deleteRecentContact2(String id, SessionTypeEnum type) {
        for (RecentContact r : recents) if (id.equals(r.getContactId()) && r.getSessionType() == type) {
            deleteRecentContact(r);
            return;
        }
        run(() -> post("recent/delete", m("accid", account, "contactId", id, "sessionType", type)));
    }

    public void clearChattingHistory(String id, SessionTypeEnum type) {
        for (IMMessage x : local) if (same(x, id, type)) local.remove(x);
        for (IMMessage x : msgs.values()) if (same(x, id, type)) msgs.remove(x.getUuid());
        run(() -> post("history/clear", m("accid", account, "sessionId", id, "sessionType", type)));
    }

    // The clearRecent flag is ignored and recent contacts stay. Only this client's memory is
    // cleared, and the server's history is kept.
    public void clearMsgDatabase(boolean clearRecent) {
        msgs.clear();
        local.clear();
    }

    private void clearUnreadCount(String id, SessionTypeEnum type) {
        run(() -> post("unread/clear", m("accid", account, "contactId", id, "sessionType", type)));
    }

    public void clearAllUnreadCount() {
        run(() -> post("unread/clear", m("accid", account)));
    }

    public void setChattingAccount(String id, SessionTypeEnum type) {
        chatting = id;
        if (id != null && !id.isEmpty() && !id.equals(MSG_CHATTING_ACCOUNT_ALL)) clearUnreadCount(id, type);
    }

    // Only tells the recent-contact observers. Nothing is stored, so the next queryRecentContacts
    // gives the server's list again.
    public void updateRecentAndNotify(RecentContact recent) {
        fire("recent", new ArrayList<>(Collections.singletonList(recent)));
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser p) {
        parser = p;
    }

    public void observeReceiveMessage(Observer<List<IMMessage>> o, boolean register) {
        observe("receive", o, register);
    }

    public void observeMsgStatus(Observer<IMMessage> o, boolean register) {
        observe("msgStatus", o, register);
    }

    public void observeCustomNotification(Observer<CustomNotification> o, boolean register) {
        observe("notify", o, register);
    }

    public void observeRecentContact(Observer<List<RecentContact>> o, boolean register) {
        observe("recent", o, register);
    }

    public void observeRecentContactDeleted(Observer<RecentContact> o, boolean register) {
        observe("recentDeleted", o, register);
    }

    // Observers are only recorded, because this stub never fires a revoke event.
    public void observeRevokeMessage(Observer<RevokeMsgNotification> o, boolean register) {
        observe("revoke", o, register);
    }

    // ---- teams

    private void syncTeams() throws Exception {
        List<TeamInfo> l = list(post("teams", m("accid", account)).get("teams"), TeamInfo[].class);
        teams.clear();
        for (TeamInfo t : l) teams.put(t.tid, t);
    }

    public InvocationFuture<List<Team>> queryTeamList() {
        return run(() -> {
            syncTeams();
            return queryTeamListBlock();
        });
    }

    public List<Team> queryTeamListBlock() {
        return new ArrayList<Team>(teams.values());
    }

    public InvocationFuture<Team> queryTeam(String tid) {
        return run(() -> queryTeamBlock(tid));
    }

    // The SDK only reads local data here. In this stub, a team id not yet known makes it reload
    // the account's teams from the server first, which blocks the caller. If that reload fails,
    // the result is null.
    public Team queryTeamBlock(String tid) {
        if (tid != null && !teams.containsKey(tid) && account != null) {
            try {
                syncTeams();
            } catch (Exception ignored) {
            }
        }
        return tid == null ? null : teams.get(tid);
    }

    public int queryTeamCountByTypeBlock(TeamTypeEnum type) {
        int n = 0;
        for (TeamInfo t : teams.values()) if (t.type == type && t.isMyTeam()) n++;
        return n;
    }

    public InvocationFuture<List<TeamMember>> queryMemberList(String tid) {
        return run(() -> list(post("team/members", m("tid", tid)).get("members"), Member[].class));
    }

    // ---- friends and users

    private void syncFriends() throws Exception {
        JsonObject r = post("friends", m("accid", account));
        friends = list(r.get("friends"), String[].class);
        black = list(r.get("blacklist"), String[].class);
        users(friends);
    }

    public InvocationFuture<Void> addFriend(AddFriendData data) {
        return run(() -> {
            post("friend/add", m("accid", account, "target", data.getAccount()));
            syncFriends();
            return null;
        });
    }

    public List<String> getFriendAccounts() {
        return new ArrayList<>(friends);
    }

    public List<String> getBlackList() {
        return new ArrayList<>(black);
    }

    public boolean isMyFriend(String a) {
        return friends.contains(a);
    }

    public boolean isInBlackList(String a) {
        return black.contains(a);
    }

    private List<NimUserInfo> users(List<String> accounts) throws Exception {
        List<User> l = list(post("users", m("accids", accounts)).get("users"), User[].class);
        for (User u : l) users.put(u.accid, u);
        return new ArrayList<NimUserInfo>(l);
    }

    // The SDK answers from local data only. In this stub, a miss fetches the account from the
    // server, at most once per account until logout through the unknown set, and blocks the
    // caller. Called from the main thread, the request runs on the pool while the main thread
    // waits, up to the connect and read timeouts.
    public NimUserInfo getUserInfo(String a) {
        if (a != null && !users.containsKey(a) && account != null && unknown.add(a)) {
            try {
                users(new ArrayList<>(Collections.singletonList(a)));
            } catch (Exception ignored) {
            }
        }
        return a == null ? null : users.get(a);
    }

    public List<NimUserInfo> getUserInfoList(List<String> accounts) {
        List<NimUserInfo> l = new ArrayList<>();
        for (String a : accounts) if (getUserInfo(a) != null) l.add(getUserInfo(a));
        return l;
    }

    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        return run(() -> users(accounts));
    }

    /** Changes the own user info in this client only (the server keeps users as seeded). */
    public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        User me = users.get(account);
        if (me != null && fields.containsKey(UserInfoFieldEnum.Name)) me.name = (String) fields.get(UserInfoFieldEnum.Name);
        if (me != null && fields.containsKey(UserInfoFieldEnum.AVATAR)) me.avatar = (String) fields.get(UserInfoFieldEnum.AVATAR);
        return run(() -> null);
    }

    // The thumb argument is ignored, and the file at url is always fetched whole to path.
    public AbortableFuture<Void> download(String url, Object thumb, String path) {
        return run(() -> {
            File f = new File(path);
            if (f.getParentFile() != null) f.getParentFile().mkdirs();
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(f)) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            }
            return null;
        });
    }

    // ---- models as the server sends them

    static final class TeamInfo implements Team {
        String tid, name, icon, owner, extServer;
        TeamTypeEnum type;
        List<String> members;

        public String getId() { return tid; }

        public String getName() { return name; }

        public String getIcon() { return icon; }

        public TeamTypeEnum getType() { return type; }

        public String getCreator() { return owner; }

        public int getMemberCount() { return members == null ? 0 : members.size(); }

        public String getExtServer() { return extServer; }

        public boolean isMyTeam() { return members != null && members.contains(I.account); }
    }

    static final class Member implements TeamMember {
        String tid, accid, nick;

        public String getTid() { return tid; }

        public String getAccount() { return accid; }

        public String getTeamNick() { return nick; }
    }

    static final class User implements NimUserInfo {
        String accid, name, avatar, mobile, ext;

        public String getAccount() { return accid; }

        public String getName() { return name; }

        public String getAvatar() { return avatar; }

        public String getMobile() { return mobile; }

        public String getExtension() { return ext; }

        public Map<String, Object> getExtensionMap() { return map(ext); }
    }

    static final class Recent implements RecentContact {
        String contactId, fromAccount, fromNick, content, attach, recentMessageId;
        SessionTypeEnum sessionType;
        MsgTypeEnum msgType;
        long time;
        int unread;
        transient MsgStatusEnum status;
        transient long tag;
        transient Map<String, Object> extension;

        public String getContactId() { return contactId; }

        public String getFromAccount() { return fromAccount; }

        public String getFromNick() { return fromNick; }

        public SessionTypeEnum getSessionType() { return sessionType; }

        public String getRecentMessageId() { return recentMessageId; }

        public MsgTypeEnum getMsgType() { return msgType; }

        public MsgStatusEnum getMsgStatus() { return status != null ? status : MsgStatusEnum.success; }

        public void setMsgStatus(MsgStatusEnum s) { status = s; }

        public int getUnreadCount() { return unread; }

        public String getContent() { return content; }

        public long getTime() { return time; }

        public MsgAttachment getAttachment() { return attachment(msgType, attach); }

        public void setTag(long tag) { this.tag = tag; }

        public long getTag() { return tag; }

        public Map<String, Object> getExtension() { return extension; }

        public void setExtension(Map<String, Object> e) { extension = e; }
    }
}
