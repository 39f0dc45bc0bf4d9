// Stand-in for the Tencent IM SDK's V2TIMGroupManager: creating groups and listing their members,
// kept by the in-process IM stand-in (IMStore).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupManager {
    private static final int FILTER_OWNER = 1;
    private static final int FILTER_ADMIN = 2;
    private static final int FILTER_COMMON = 4;

    private final V2TIMManager session;

    V2TIMGroupManager(V2TIMManager session) {
        this.session = session;
    }

    /** memberList: initial members besides the creator; the app passes none. */
    public void createGroup(V2TIMGroupInfo info, List<V2TIMCreateGroupMemberInfo> memberList, V2TIMValueCallback<String> callback) {
        session.createGroup(info.getGroupType(), info.getGroupID(), info.getGroupName(), callback);
    }

    /** filter: 1 the owner, 2 admins (there are none), 4 everyone else, any other value all. */
    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        List<V2TIMGroupMemberInfo> members = new ArrayList<>();
        synchronized (IMStore.LOCK) {
            IMStore.Group group = session.group(groupID, callback);
            if (group == null) return;
            for (String member : group.members) {
                boolean owner = member.equals(group.owner);
                boolean wanted = filter == FILTER_OWNER ? owner : filter == FILTER_COMMON ? !owner : filter != FILTER_ADMIN;
                if (wanted) members.add(IMStore.memberInfo(member));
            }
        }
        V2TIMManager.succeed(callback, new V2TIMGroupMemberInfoResult(members));
    }
}
