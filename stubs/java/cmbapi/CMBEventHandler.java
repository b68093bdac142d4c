// Stand-in for the CMB pay SDK (cmbapi.CMBEventHandler): receives the bank's answer.
package cmbapi;

public interface CMBEventHandler {
    void onResp(CMBResponse response);
}
