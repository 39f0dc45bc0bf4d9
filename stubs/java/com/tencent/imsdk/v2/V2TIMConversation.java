// Stand-in for the Tencent IM SDK's V2TIMConversation: one conversation of the logged-in user with
// its last message (type 1 one-to-one, userID the other user; type 2 group).
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    private final int type;
    private final String userID;
    private final String showName;
    private final String faceUrl;
    private final V2TIMMessage lastMessage;

    V2TIMConversation(int type, String userID, String showName, String faceUrl, V2TIMMessage lastMessage) {
        this.type = type;
        this.userID = userID;
        this.showName = showName;
        this.faceUrl = faceUrl;
        this.lastMessage = lastMessage;
    }

    public int getType() {
        return type;
    }

    public String getUserID() {
        return userID;
    }

    public String getShowName() {
        return showName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }
}
