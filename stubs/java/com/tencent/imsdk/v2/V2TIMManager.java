// Stand-in for the Tencent IM SDK's V2TIMManager (the served SDK needs its native library). Does the
// IM work in this process, the service's part kept by IMStore: login, profiles, one-to-one and group
// text/custom messages (stored, and delivered to the V2TIMSimpleMsgListener of each addressed user
// logged in here), conversations and groups. Callbacks and listeners run on the main looper, later,
// as the SDK's do.
// getInstance() is the app's session. Another user in this process is another session:
// `new V2TIMManager()`, then login(...) and the send/join/quit/dismiss calls below, and
// createGroup(type, id, name, callback), which creates a group as the service's owner of a room would.
// A TLS 2.0 UserSig (zlib-compressed JSON in the IM's URL-safe Base64) is checked for expiry: an expired
// one fails login (70001); a session ends when its signature expires, telling onUserSigExpired.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.Inflater;

/**
 * Calls that touch shared state work on IMStore while holding IMStore.LOCK: they check the
 * session's user and the arguments, change the store, and gather the listener calls this causes as
 * Runnables; after the lock is released they post the caller's callback and then those Runnables
 * to the main looper. Unlike the SDK, which reaches the IM service over the network, all sessions,
 * messages and groups here live only in this process's memory.
 */
public class V2TIMManager {
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_NO_PERMISSION = 10007;
    static final int ERR_GROUP_NOT_FOUND = 10010;
    static final int ERR_GROUP_ID_IN_USE = 10025;
    static final int ERR_USER_SIG_EXPIRED = 70001;

    private static final V2TIMManager INSTANCE = new V2TIMManager();

    final V2TIMMessageManager messageManager = new V2TIMMessageManager(this);
    final V2TIMGroupManager groupManager = new V2TIMGroupManager(this);
    final V2TIMConversationManager conversationManager = new V2TIMConversationManager(this);

    private final List<V2TIMSimpleMsgListener> simpleMsgListeners = new CopyOnWriteArrayList<>();
    private volatile V2TIMSDKListener sdkListener;
    private volatile V2TIMGroupListener groupListener;
    volatile V2TIMConversationListener conversationListener;
    /** The logged-in user, null before login. Read and written under IMStore.LOCK. */
    String userID;
    /** The signature of the current login. Under IMStore.LOCK. */
    private String userSig;

    /** A session of its own: another client of the same service in this process. */
    public V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return INSTANCE.messageManager;
    }

    public static V2TIMGroupManager getGroupManager() {
        return INSTANCE.groupManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return INSTANCE.conversationManager;
    }

    /**
     * The context, sdkAppID and config are ignored, and onConnecting and onConnectSuccess are
     * reported at once with no server behind them; the SDK reports these as it actually connects
     * to the IM service, and may report onConnectFailed instead.
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        sdkListener = listener;
        if (listener != null) {
            post(() -> {
                listener.onConnecting();
                listener.onConnectSuccess();
            });
        }
        return true;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
            fail(callback, ERR_INVALID_PARAMETERS, "userID or userSig is empty");
            return;
        }
        // Only the expiry inside the signature is read and the signature itself is never checked,
        // so any non-empty string that does not decode as a TLS 2.0 signature logs in with no
        // expiry; the IM service rejects a UserSig that was not made with the app's key.
        long expires = sigExpiry(userSig), left = expires == Long.MAX_VALUE ? -1 : expires * 1000 - System.currentTimeMillis();
        if (expires != Long.MAX_VALUE && left <= 0) {
            fail(callback, ERR_USER_SIG_EXPIRED, "userSig expired");
            return;
        }
        synchronized (IMStore.LOCK) {
            if (this.userID != null) {
                IMStore.SESSIONS.get(this.userID).remove(this);
            }
            this.userID = userID;
            this.userSig = userSig;
            IMStore.SESSIONS.computeIfAbsent(userID, u -> new ArrayList<>()).add(this);
        }
        succeed(callback);
        if (left > 0) new Handler(Looper.getMainLooper()).postDelayed(() -> expire(userSig), left);
    }

    /** Ends the session logged in with sig, when it still is, and tells the SDK listener. */
    private void expire(String sig) {
        synchronized (IMStore.LOCK) {
            if (userID == null || !sig.equals(userSig)) return;
            IMStore.SESSIONS.get(userID).remove(this);
            userID = null;
            userSig = null;
        }
        V2TIMSDKListener l = sdkListener;
        if (l != null) l.onUserSigExpired();
    }

    /** When a TLS 2.0 signature expires (seconds since 1970); Long.MAX_VALUE for a signature of another form. */
    static long sigExpiry(String sig) {
        try {
            byte[] zipped = Base64.decode(sig.replace('*', '+').replace('-', '/').replace('_', '='), Base64.DEFAULT);
            Inflater inflater = new Inflater();
            inflater.setInput(zipped);
            byte[] buf = new byte[4096];
            int n = inflater.inflate(buf);
            inflater.end();
            JSONObject json = new JSONObject(new String(buf, 0, n, StandardCharsets.UTF_8));
            return json.getLong("TLS.time") + json.getLong("TLS.expire");
        } catch (Exception e) {
            return Long.MAX_VALUE;
        }
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        if (listener != null && !simpleMsgListeners.contains(listener)) {
            simpleMsgListeners.add(listener);
        }
    }

    public void setGroupListener(V2TIMGroupListener listener) {
        groupListener = listener;
    }

    /**
     * Only the nickname and face URL are kept, while the SDK's setSelfInfo also sets the other
     * profile fields the info carries.
     */
    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        List<Runnable> events = new ArrayList<>();
        synchronized (IMStore.LOCK) {
            if (user(callback) == null) return;
            String[] profile = IMStore.PROFILES.computeIfAbsent(userID, u -> new String[2]);
            if (info.getNickname() != null) profile[0] = info.getNickname();
            if (info.getFaceUrl() != null) profile[1] = info.getFaceUrl();
            for (V2TIMManager s : IMStore.sessionsOf(userID)) {
                V2TIMSDKListener l = s.sdkListener;
                V2TIMUserFullInfo updated = new V2TIMUserFullInfo(userID, profile[0], profile[1]);
                if (l != null) events.add(() -> l.onSelfInfoUpdated(updated));
            }
        }
        succeed(callback);
        events.forEach(V2TIMManager::post);
    }

    public String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(IMStore.C2C, userID, V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, text, null, callback);
    }

    public String sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(IMStore.C2C, userID, V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, null, customData, callback);
    }

    /**
     * The priority is ignored and every group message is stored and delivered; the SDK passes it
     * to the service, which may drop lower-priority group messages when a group's message rate is
     * high.
     */
    public String sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(IMStore.GROUP, groupID, V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, text, null, callback);
    }

    public String sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(IMStore.GROUP, groupID, V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, null, customData, callback);
    }

    /** Creates a group owned by the logged-in user, who is its first member. */
    public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        synchronized (IMStore.LOCK) {
            if (user(callback) == null) return;
            if (groupID == null || groupID.isEmpty()) {
                fail(callback, ERR_INVALID_PARAMETERS, "groupID is empty");
                return;
            }
            if (IMStore.GROUPS.containsKey(groupID)) {
                fail(callback, ERR_GROUP_ID_IN_USE, "group " + groupID + " already exists");
                return;
            }
            IMStore.Group group = new IMStore.Group(groupID, groupType, groupName, userID);
            group.members.add(userID);
            IMStore.GROUPS.put(groupID, group);
        }
        succeed(callback, groupID);
    }

    /**
     * The request message is ignored and the user joins at once whatever the group type; a user
     * who is already a member gets success with no events. In the SDK, joining some group types
     * needs the owner's approval.
     */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        List<Runnable> events = new ArrayList<>();
        synchronized (IMStore.LOCK) {
            IMStore.Group group = group(groupID, callback);
            if (group == null) return;
            if (group.members.add(userID)) {
                V2TIMGroupMemberInfo me = IMStore.memberInfo(userID);
                forOtherMembers(group, events, l -> l.onMemberEnter(groupID, new ArrayList<>(Collections.singletonList(me))));
            }
        }
        succeed(callback);
        events.forEach(V2TIMManager::post);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        List<Runnable> events = new ArrayList<>();
        synchronized (IMStore.LOCK) {
            IMStore.Group group = group(groupID, callback);
            if (group == null) return;
            if (!group.members.remove(userID)) {
                fail(callback, ERR_NO_PERMISSION, "not a member of group " + groupID);
                return;
            }
            V2TIMGroupMemberInfo me = IMStore.memberInfo(userID);
            forOtherMembers(group, events, l -> l.onMemberLeave(groupID, me));
        }
        succeed(callback);
        events.forEach(V2TIMManager::post);
    }

    public void dismissGroup(String groupID, V2TIMCallback callback) {
        List<Runnable> events = new ArrayList<>();
        synchronized (IMStore.LOCK) {
            IMStore.Group group = group(groupID, callback);
            if (group == null) return;
            if (!userID.equals(group.owner)) {
                fail(callback, ERR_NO_PERMISSION, "only the owner dismisses group " + groupID);
                return;
            }
            IMStore.GROUPS.remove(groupID);
            V2TIMGroupMemberInfo me = IMStore.memberInfo(userID);
            forOtherMembers(group, events, l -> l.onGroupDismissed(groupID, me));
        }
        succeed(callback);
        events.forEach(V2TIMManager::post);
    }

    /** The logged-in user, or null after failing callback. Under LOCK. */
    String user(Object callback) {
        if (userID == null) failAny(callback, ERR_NOT_LOGGED_IN, "not logged in");
        return userID;
    }

    /** The group, or null after failing callback (not logged in, no such group). Under LOCK. */
    IMStore.Group group(String groupID, Object callback) {
        if (user(callback) == null) return null;
        IMStore.Group group = groupID == null ? null : IMStore.GROUPS.get(groupID);
        if (group == null) failAny(callback, ERR_GROUP_NOT_FOUND, "no group " + groupID);
        return group;
    }

    private interface GroupEvent {
        void tell(V2TIMGroupListener listener);
    }

    private void forOtherMembers(IMStore.Group group, List<Runnable> events, GroupEvent event) {
        for (String member : group.members) {
            if (member.equals(userID)) continue;
            for (V2TIMManager s : IMStore.sessionsOf(member)) {
                V2TIMGroupListener l = s.groupListener;
                if (l != null) events.add(() -> event.tell(l));
            }
        }
    }

    private String send(int type, String target, int elemType, String text, byte[] data,
                        V2TIMValueCallback<V2TIMMessage> callback) {
        List<Runnable> events = new ArrayList<>();
        V2TIMMessage message;
        synchronized (IMStore.LOCK) {
            List<String> members = new ArrayList<>();
            List<V2TIMMessage> messages;
            boolean listed = true;
            if (type == IMStore.C2C) {
                if (user(callback) == null) return null;
                if (target == null || target.isEmpty()) {
                    fail(callback, ERR_INVALID_PARAMETERS, "userID is empty");
                    return null;
                }
                members.add(userID);
                if (!target.equals(userID)) members.add(target);
                messages = IMStore.pair(userID, target);
            } else {
                IMStore.Group group = group(target, callback);
                if (group == null) return null;
                if (!group.members.contains(userID)) {
                    fail(callback, ERR_NO_PERMISSION, "not a member of group " + target);
                    return null;
                }
                members.addAll(group.members);
                messages = group.messages;
                listed = !IMStore.AV_CHAT_ROOM.equals(group.type);
            }
            message = new V2TIMMessage(UUID.randomUUID().toString(), IMStore.nextSeq(), userID, elemType,
                    text == null ? null : new V2TIMTextElem(text),
                    data == null ? null : new V2TIMCustomElem(data.clone()),
                    System.currentTimeMillis() / 1000, false, false);
            messages.add(message);
            for (String member : members) {
                IMStore.Conv conv = IMStore.conv(member, type, type == IMStore.C2C && member.equals(target) ? userID : target);
                conv.last = message;
                if (listed) {
                    boolean isNew = !conv.listed;
                    conv.listed = true;
                    conversationEvent(events, member, conv, isNew);
                }
                if (!member.equals(userID)) deliver(events, member, type, target, message);
            }
        }
        succeed(callback, message.viewedBy(userID, message.seq));
        events.forEach(V2TIMManager::post);
        return message.getMsgID();
    }

    /** Hands message to the simple listeners of receiver's sessions. Under LOCK. */
    private void deliver(List<Runnable> events, String receiver, int type, String groupID, V2TIMMessage m) {
        V2TIMUserInfo user = IMStore.userInfo(m.sender);
        V2TIMGroupMemberInfo member = IMStore.memberInfo(m.sender);
        boolean text = m.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
        for (V2TIMManager s : IMStore.sessionsOf(receiver)) {
            for (V2TIMSimpleMsgListener l : s.simpleMsgListeners) {
                if (type == IMStore.C2C && text) {
                    events.add(() -> l.onRecvC2CTextMessage(m.getMsgID(), user, m.getTextElem().getText()));
                } else if (type == IMStore.C2C) {
                    events.add(() -> l.onRecvC2CCustomMessage(m.getMsgID(), user, m.getCustomElem().getData()));
                } else if (text) {
                    events.add(() -> l.onRecvGroupTextMessage(m.getMsgID(), groupID, member, m.getTextElem().getText()));
                } else {
                    events.add(() -> l.onRecvGroupCustomMessage(m.getMsgID(), groupID, member, m.getCustomElem().getData()));
                }
            }
        }
    }

    /** Tells the conversation listeners of user's sessions of conv. Under LOCK. */
    static void conversationEvent(List<Runnable> events, String user, IMStore.Conv conv, boolean isNew) {
        V2TIMConversation conversation = IMStore.conversation(user, conv);
        for (V2TIMManager s : IMStore.sessionsOf(user)) {
            V2TIMConversationListener l = s.conversationListener;
            if (l == null) continue;
            List<V2TIMConversation> list = new ArrayList<>(Collections.singletonList(conversation));
            events.add(() -> {
                if (isNew) l.onNewConversation(list);
                else l.onConversationChanged(list);
            });
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void succeed(V2TIMCallback callback) {
        if (callback != null) post(callback::onSuccess);
    }

    static <T> void succeed(V2TIMValueCallback<T> callback, T value) {
        if (callback != null) post(() -> callback.onSuccess(value));
    }

    static void fail(V2TIMCallback callback, int code, String desc) {
        if (callback != null) post(() -> callback.onError(code, desc));
    }

    static void fail(V2TIMValueCallback<?> callback, int code, String desc) {
        if (callback != null) post(() -> callback.onError(code, desc));
    }

    static void failAny(Object callback, int code, String desc) {
        if (callback instanceof V2TIMCallback) fail((V2TIMCallback) callback, code, desc);
        else fail((V2TIMValueCallback<?>) callback, code, desc);
    }
}
