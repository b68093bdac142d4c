// Stand-in for the Zoom Meeting SDK 4.x (us.zoom.sdk.InMeetingChatMessage): one chat message.
package us.zoom.sdk;

public class InMeetingChatMessage {
    private final long senderUserId;
    private final String senderDisplayName;
    private final String content;

    public InMeetingChatMessage(long senderUserId, String senderDisplayName, String content) {
        this.senderUserId = senderUserId;
        this.senderDisplayName = senderDisplayName;
        this.content = content;
    }

    public long getSenderUserId() {
        return senderUserId;
    }

    public String getSenderDisplayName() {
        return senderDisplayName;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return senderDisplayName + ": " + content;
    }
}
