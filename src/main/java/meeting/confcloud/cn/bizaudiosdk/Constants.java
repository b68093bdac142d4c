package meeting.confcloud.cn.bizaudiosdk;

/**
 * Action codes reported through ActionListener.onAction.
 */
public interface Constants {
    /** Authentication got no answer. */
    int ACTION_AUTH_NO_RESPONSE = 1000;
    /** Authentication refused; the code is the server's status. */
    int ACTION_AUTH_FAILED = 1002;
    /** Start or join before the SDK was initialised. */
    int ACTION_SDK_NOT_INITIALIZED = 1003;
    /** An HTTP status to show. */
    int ACTION_HTTP_STATUS = 1004;
    /** No network. */
    int ACTION_NO_NETWORK = 1005;
    /** SDK initialisation failed; the code is the SDK error. */
    int ACTION_SDK_INIT_FAILED = 1006;
    /** SDK initialised. */
    int ACTION_SDK_INIT_SUCCESS = 1007;
}
