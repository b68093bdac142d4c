// Stand-in for the CMB pay SDK (cmbapi.CMBResponse): the bank's answer; 0 is paid.
package cmbapi;

public class CMBResponse {
    public int mRespCode;
    public String mRespMsg;

    public CMBResponse(int respCode, String respMsg) {
        mRespCode = respCode;
        mRespMsg = respMsg;
    }
}
