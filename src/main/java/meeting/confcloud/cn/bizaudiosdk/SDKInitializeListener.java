package meeting.confcloud.cn.bizaudiosdk;

/**
 * Told the result of initialising the meeting SDK.
 */
public interface SDKInitializeListener {
    /**
     * Both codes are passed on as the SDK gives them.
     */
    void onSDKInitializeResult(int errorCode, int internalErrorCode);
}
