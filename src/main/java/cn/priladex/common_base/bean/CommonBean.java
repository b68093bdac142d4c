/*
 * Groups shared constants: video resolution presets, log level names, video codec names, and the
 * server address and app credentials.
 */
package cn.priladex.common_base.bean;

public class CommonBean {

    /**
     * Each constant holds a JSON string with width and height in pixels and maxFPS; e.g. MIDDLE is
     * 1280x720 at up to 20 fps, while HIGH drops to 15 fps.
     */
    public enum Resolution {// k 像素:最大FPS
        LOW("{\"width\":640,\"height\":360,\"maxFPS\":20}"),
        MIDDLE("{\"width\":1280,\"height\":720,\"maxFPS\":20}"),
        HIGH("{\"width\":1920,\"height\":1080,\"maxFPS\":15}");

        private String value;

        Resolution(String name) {
            this.value = name;
        }

        public String getValue() {
            return value;
        }

        /**
         * Enum constants are single shared instances, so a value set here is what every later
         * getValue call returns in the process.
         */
        public void setValue(String value) {
            this.value = value;
        }
    }

    public enum LogParams {
        verbose, info, warning, error, debug, stats
    }

    public enum VideoCodec {
        /**
         * getValue gives the lower-case codec names vp8, vp9 and h264.
         */
        VP8("vp8"), VP9("vp9"), H264("h264");

        private String value;

        VideoCodec(String name) {
            this.value = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public static final String  avd_server = "http://dev.avd.example:81";
    public static final String app_key = "YOUR_APP_KEY";//appKey
    public static final String secret_key = "YOUR_SECRET_KEY";//appSecret
}
