// Stand-in for the Tencent IM SDK's V2TIMCreateGroupMemberInfo (only named by the app, which passes
// no initial members to createGroup).
package com.tencent.imsdk.v2;

public class V2TIMCreateGroupMemberInfo {
}
