// Stand-in for the Tencent IM SDK's V2TIMConversationManager: the session user's conversations
// (latest message first), deleting one, and the conversation listener, kept by the in-process IM
// stand-in (IMStore).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversationManager {
    private final V2TIMManager session;

    V2TIMConversationManager(V2TIMManager session) {
        this.session = session;
    }

    public void setConversationListener(V2TIMConversationListener listener) {
        session.conversationListener = listener;
    }

    /** nextSeq: how many conversations earlier pages held (0 for the first page). */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        List<V2TIMConversation> page = new ArrayList<>();
        synchronized (IMStore.LOCK) {
            String user = session.user(callback);
            if (user == null) return;
            List<IMStore.Conv> listed = new ArrayList<>();
            if (IMStore.CONVERSATIONS.containsKey(user)) {
                for (IMStore.Conv c : IMStore.CONVERSATIONS.get(user).values()) {
                    if (c.listed) listed.add(c);
                }
            }
            listed.sort((a, b) -> Long.compare(b.last.seq, a.last.seq));
            for (int i = (int) nextSeq; i < listed.size() && page.size() < count; i++) {
                page.add(IMStore.conversation(user, listed.get(i)));
            }
        }
        V2TIMManager.succeed(callback, new V2TIMConversationResult(page));
    }

    /** conversationID: "c2c_" + user ID or "group_" + group ID. Earlier messages leave its history. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        synchronized (IMStore.LOCK) {
            String user = session.user(callback);
            if (user == null) return;
            IMStore.Conv conv = IMStore.findConv(user, conversationID);
            if (conv == null || !conv.listed) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "no conversation " + conversationID);
                return;
            }
            conv.listed = false;
            conv.clearedSeq = conv.last.seq;
        }
        V2TIMManager.succeed(callback);
    }
}
