package meeting.confcloud.cn.bizaudiosdk.bean;

/**
 * Reply of the SDK authentication: status 100 is success, with the SDK key and secret and the
 * authorisation id.
 */
public class GsonBeanAuthResult {
    /**
     * Gson fills these by field name: status, message, data{authId, key, secret}. Renaming a field
     * stops it being parsed.
     */
    private int status;
    private String message;
    /**
     * Null when the reply has no data; authId reads 0 when it is absent.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int authId;
        private String key;
        private String secret;

        public int getAuthId() {
            return authId;
        }

        public String getKey() {
            return key;
        }

        public String getSecret() {
            return secret;
        }
    }
}
