// Stand-in for the Tencent IM SDK's V2TIMMessageManager: history (newest first) and read marks of
// the session's user, kept by the in-process IM stand-in (IMStore).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves the session's user from IMStore under IMStore.LOCK: history walks stored messages from
 * the newest, skipping those not before lastMsg or at or below the cleared mark, and markRead
 * moves the read mark to the store's latest sequence.
 */
public class V2TIMMessageManager {
    private final V2TIMManager session;

    V2TIMMessageManager(V2TIMManager session) {
        this.session = session;
    }

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(IMStore.C2C, userID, count, lastMsg, callback);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(IMStore.GROUP, groupID, count, lastMsg, callback);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        markRead(IMStore.C2C, userID, callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        markRead(IMStore.GROUP, groupID, callback);
    }

    /** The session's user, or null after failing callback (not logged in, no target). Under LOCK. */
    private String user(String target, Object callback) {
        if (target == null) {
            V2TIMManager.failAny(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "no conversation given");
            return null;
        }
        return session.user(callback);
    }

    /** Up to count messages older than lastMsg (all when null), newest first. */
    private void history(int type, String target, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> result = new ArrayList<>();
        synchronized (IMStore.LOCK) {
            String user = user(target, callback);
            if (user == null) return;
            List<V2TIMMessage> messages;
            if (type == IMStore.C2C) {
                messages = IMStore.pair(user, target);
            } else {
                IMStore.Group group = session.group(target, callback);
                if (group == null) return;
                messages = group.messages;
            }
            IMStore.Conv conv = IMStore.findConv(user, IMStore.conversationID(type, target));
            long readSeq = conv == null ? 0 : conv.readSeq;
            long clearedSeq = conv == null ? 0 : conv.clearedSeq;
            long before = lastMsg == null ? Long.MAX_VALUE : lastMsg.seq;
            for (int i = messages.size() - 1; i >= 0 && result.size() < count; i--) {
                V2TIMMessage m = messages.get(i);
                if (m.seq < before && m.seq > clearedSeq) result.add(m.viewedBy(user, readSeq));
            }
        }
        V2TIMManager.succeed(callback, result);
    }

    private void markRead(int type, String target, V2TIMCallback callback) {
        List<Runnable> events = new ArrayList<>();
        synchronized (IMStore.LOCK) {
            String user = user(target, callback);
            if (user == null) return;
            IMStore.Conv conv = IMStore.conv(user, type, target);
            conv.readSeq = IMStore.lastSeq();
            if (conv.listed) V2TIMManager.conversationEvent(events, user, conv, false);
        }
        V2TIMManager.succeed(callback);
        events.forEach(V2TIMManager::post);
    }
}
