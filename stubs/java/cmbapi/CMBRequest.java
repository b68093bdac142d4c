// Stand-in for the CMB (China Merchants Bank) pay SDK (cmbapi.CMBRequest): what to send to the bank.
package cmbapi;

public class CMBRequest {
    public String mRequestData;
    public String mCMBJumpUrl;
    public String mH5Url;
    public String mMethod;
}
