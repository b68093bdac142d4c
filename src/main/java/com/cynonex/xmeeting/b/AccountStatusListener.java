package com.cynonex.xmeeting.b;

/**
 * Told about the SIP account's registration: status true when a result arrived, with 0 for
 * registered and the failure code otherwise.
 */
public interface AccountStatusListener {
    /**
     * registerStatus is meaningful only when status is true; 0 means registered.
     */
    void handleAccountStatus(boolean status, int registerStatus);
}
