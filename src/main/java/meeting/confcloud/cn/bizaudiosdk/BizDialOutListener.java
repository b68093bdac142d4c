package meeting.confcloud.cn.bizaudiosdk;

import us.zoom.sdk.DialOutStatusListener;

/**
 * Told how a dial-out to a phone goes.
 */
public interface BizDialOutListener extends DialOutStatusListener {
}
