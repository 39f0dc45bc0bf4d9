// Stand-in for the Tencent IM service behind the IM SDK stand-in (V2TIMManager): what the server
// keeps, held in this process: profiles, one-to-one and group messages, each user's conversations
// and read marks, groups with their members, and the sessions logged in as each user.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class IMStore {
    static final int C2C = 1;
    static final int GROUP = 2;
    /** Live-room groups: their messages make no conversation. */
    static final String AV_CHAT_ROOM = "AVChatRoom";

    static final Object LOCK = new Object();
    static final Map<String, List<V2TIMManager>> SESSIONS = new HashMap<>();
    static final Map<String, String[]> PROFILES = new HashMap<>();
    /** One-to-one messages per pair of users, oldest first. */
    static final Map<String, List<V2TIMMessage>> PAIRS = new HashMap<>();
    static final Map<String, Group> GROUPS = new HashMap<>();
    /** Per user: conversation ID to that user's state of the conversation. */
    static final Map<String, Map<String, Conv>> CONVERSATIONS = new HashMap<>();
    private static long lastSeq;

    static final class Group {
        final String id;
        final String type;
        final String name;
        final String owner;
        final Set<String> members = new LinkedHashSet<>();
        final List<V2TIMMessage> messages = new ArrayList<>();

        Group(String id, String type, String name, String owner) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.owner = owner;
        }
    }

    static final class Conv {
        final int type;
        final String target;
        V2TIMMessage last;
        long readSeq;
        long clearedSeq;
        boolean listed;

        Conv(int type, String target) {
            this.type = type;
            this.target = target;
        }
    }

    private IMStore() {
    }

    static long nextSeq() {
        return ++lastSeq;
    }

    static long lastSeq() {
        return lastSeq;
    }

    static String conversationID(int type, String target) {
        return (type == C2C ? "c2c_" : "group_") + target;
    }

    static Conv conv(String user, int type, String target) {
        return CONVERSATIONS.computeIfAbsent(user, u -> new HashMap<>())
                .computeIfAbsent(conversationID(type, target), id -> new Conv(type, target));
    }

    static Conv findConv(String user, String conversationID) {
        Map<String, Conv> convs = CONVERSATIONS.get(user);
        return convs == null ? null : convs.get(conversationID);
    }

    static List<V2TIMMessage> pair(String a, String b) {
        String key = a.compareTo(b) <= 0 ? a + "\n" + b : b + "\n" + a;
        return PAIRS.computeIfAbsent(key, k -> new ArrayList<>());
    }

    static List<V2TIMManager> sessionsOf(String user) {
        List<V2TIMManager> sessions = SESSIONS.get(user);
        return sessions == null ? new ArrayList<>() : new ArrayList<>(sessions);
    }

    static V2TIMUserInfo userInfo(String user) {
        String[] p = PROFILES.getOrDefault(user, new String[2]);
        return new V2TIMUserInfo(user, p[0], p[1]);
    }

    static V2TIMGroupMemberInfo memberInfo(String user) {
        String[] p = PROFILES.getOrDefault(user, new String[2]);
        return new V2TIMGroupMemberInfo(user, p[0], p[1]);
    }

    /** The conversation c of user as that user sees it. */
    static V2TIMConversation conversation(String user, Conv c) {
        V2TIMMessage last = c.last == null ? null : c.last.viewedBy(user, c.readSeq);
        if (c.type == C2C) {
            String[] p = PROFILES.getOrDefault(c.target, new String[2]);
            return new V2TIMConversation(C2C, c.target, p[0] != null ? p[0] : c.target, p[1], last);
        }
        Group g = GROUPS.get(c.target);
        return new V2TIMConversation(GROUP, null, g != null && g.name != null ? g.name : c.target, null, last);
    }
}
