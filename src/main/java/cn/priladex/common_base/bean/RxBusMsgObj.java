/*
 * Once built, a message never changes: the constructors set the tag and body, and nothing else
 * writes them. The body is a plain Object, so a receiver must know from the tag what type to
 * expect. Messages posted with only a tag carry a null body.
 */
package cn.priladex.common_base.bean;

/**
 * A message on the RxBus: a tag naming the event and an optional body.
 */
public class RxBusMsgObj {

    /**
     * Each constant names one event a subscriber can filter on. They cover permissions, the
     * engine's init result, room obtain and join results, and meeting setup, subscribe and publish
     * notices.
     */
    public enum MsgTag {
        Permission,
        AVDEngine_onInitResult,
        Room_obtainFailure,
        Room_onJoinResult,
        Meeting_setupMeeting,
        Meeting_initComplete,
        Meeting_onSubscribeResult,
        Meeting_onUnsubscribeResult,
        Meeting_onPublishCameraNotify,
        Meeting_onUnpublishCameraNotify,
        Meeting_onPublishLocalCameraNotify,
        Meeting_onPublishLocalResult,
        Meeting_onUnpublishLocalResult
    }

    private MsgTag msgTag;
    private Object msgBody;

    /**
     * msgBody stays null, and toString prints it as "null".
     */
    public RxBusMsgObj(MsgTag msgTag) {
        this.msgTag = msgTag;
    }

    public RxBusMsgObj(MsgTag msgTag, Object msgBody) {
        this.msgTag = msgTag;
        this.msgBody = msgBody;
    }

    public MsgTag getMsgTag() {
        return msgTag;
    }

    public Object getMsgBody() {
        return msgBody;
    }

    @Override
    public String toString() {
        return "RxBusMsgObj{" + msgTag + ", " + msgBody + "}";
    }
}
