package meeting.confcloud.cn.bizaudiosdk;

/**
 * Told what the audio service did: action codes are the Constants.ACTION_* values, code their
 * detail (an HTTP or SDK status).
 */
public interface ActionListener {
    /**
     * code is 0-extended detail; read it together with action.
     */
    void onAction(int action, long code);
}
