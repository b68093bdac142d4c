/*
 * Groups two static nested configuration holders for AVD: AVDAuthentication carries a server
 * address plus an app key and secret key, and AVDOption carries capture, codec, logging and
 * quality choices. Neither class validates input, so every constructor and setter stores its
 * argument as given, null included. Constructors that take only some settings leave the rest at
 * the field initializer values. Callers can pick the overload closest to what they need and adjust
 * the remainder through setters.
 */
package cn.priladex.common_base.service;

import cn.priladex.avd.VideoOptions;
import cn.priladex.common_base.bean.CommonBean;

/**
 * AVD 配置类
 */
public class Setting {
    //鉴权信息
    public static class AVDAuthentication {
        /**
         * These three fields have no access modifier, so code in the same package can read or
         * overwrite them directly without going through the setters.
         */
        String avd_server;
        String app_key;
        String secret_key;

        /**
         * Fills all three fields with fixed literals; callers that need other values must use the
         * three-argument constructor or the setters.
         */
        public AVDAuthentication() {
            avd_server = "http://dev.example:81";
            app_key="YOUR_APP_KEY";
            secret_key="YOUR_SECRET_KEY";
        }

        public AVDAuthentication(String avd_server, String app_key, String secret_key) {
            this.avd_server = avd_server;
            this.app_key = app_key;
            this.secret_key = secret_key;
        }

        public String getAvd_server() {
            return avd_server;
        }

        public void setAvd_server(String avd_server) {
            this.avd_server = avd_server;
        }

        public String getApp_key() {
            return app_key;
        }

        public void setApp_key(String app_key) {
            this.app_key = app_key;
        }

        public String getSecret_key() {
            return secret_key;
        }

        public void setSecret_key(String secret_key) {
            this.secret_key = secret_key;
        }
    }

    //AVD参数
    public static class AVDOption {
        //是否开启摄像头
        private boolean isOpenCamera = true;
        //是否开启麦克风
        private boolean isOpenMIC = true;
        //是否开启回音消除
        private boolean isOpenAEC;
        //是否显示实时网络状态
        private boolean isShowNetworkStats;
        //硬件编码
        private boolean isHardwareEncode = true;
        //硬件解码
        private boolean isHardwareDecode = true;
        //日志级别
        private CommonBean.LogParams logLevel = CommonBean.LogParams.info;
        //分辨率
        private CommonBean.Resolution resolution = CommonBean.Resolution.MIDDLE;
        //视频编码格式
        private CommonBean.VideoCodec codecType = CommonBean.VideoCodec.H264;
        //视频质量
        private VideoOptions.VideoQuality videoQuality;

        /**
         * Keeps every initializer default: camera and microphone on, echo cancellation and network
         * stats off, hardware encode and decode on, info logging, MIDDLE resolution, H264, and a
         * null video quality.
         */
        public AVDOption() {
        }

        public AVDOption(CommonBean.Resolution resolution) {
            this.resolution = resolution;
        }

        public AVDOption(CommonBean.Resolution resolution, CommonBean.VideoCodec codecType) {
            this.resolution = resolution;
            this.codecType = codecType;
        }

        /**
         * Sets only the capture flags. For example, new AVDOption(false, true) yields
         * microphone-only capture, while hardware encode and decode stay true, resolution stays
         * MIDDLE and codec stays H264.
         */
        public AVDOption(boolean isOpenCamera, boolean isOpenMIC) {
            this.isOpenCamera = isOpenCamera;
            this.isOpenMIC = isOpenMIC;
        }

        /**
         * Leaves camera and microphone on and the log level at info, because those fields are not
         * assigned here.
         */
        public AVDOption(boolean isHardwareEncode, boolean isHardwareDecode, CommonBean.Resolution resolution, CommonBean.VideoCodec codecType) {
            this.isHardwareEncode = isHardwareEncode;
            this.isHardwareDecode = isHardwareDecode;
            this.resolution = resolution;
            this.codecType = codecType;
        }

        /**
         * Same as the four-argument overload, but it also replaces the info log level.
         */
        public AVDOption(boolean isHardwareEncode, boolean isHardwareDecode, CommonBean.LogParams logLevel, CommonBean.Resolution resolution, CommonBean.VideoCodec codecType) {
            this.isHardwareEncode = isHardwareEncode;
            this.isHardwareDecode = isHardwareDecode;
            this.logLevel = logLevel;
            this.resolution = resolution;
            this.codecType = codecType;
        }

        public boolean isOpenCamera() {
            return isOpenCamera;
        }

        public void setOpenCamera(boolean openCamera) {
            isOpenCamera = openCamera;
        }

        public boolean isOpenMIC() {
            return isOpenMIC;
        }

        public void setOpenMIC(boolean openMIC) {
            isOpenMIC = openMIC;
        }

        /**
         * False by default because the field has no initializer; only setOpenAEC turns it on.
         */
        public boolean isOpenAEC() {
            return isOpenAEC;
        }

        public void setOpenAEC(boolean openAEC) {
            isOpenAEC = openAEC;
        }

        public boolean isShowNetworkStats() {
            return isShowNetworkStats;
        }

        public void setShowNetworkStats(boolean showNetworkStats) {
            isShowNetworkStats = showNetworkStats;
        }

        public boolean isHardwareEncode() {
            return isHardwareEncode;
        }

        public void setHardwareEncode(boolean hardwareEncode) {
            isHardwareEncode = hardwareEncode;
        }

        public boolean isHardwareDecode() {
            return isHardwareDecode;
        }

        public void setHardwareDecode(boolean hardwareDecode) {
            isHardwareDecode = hardwareDecode;
        }

        public CommonBean.LogParams getLogLevel() {
            return logLevel;
        }

        public void setLogLevel(CommonBean.LogParams logLevel) {
            this.logLevel = logLevel;
        }

        public CommonBean.Resolution getResolution() {
            return resolution;
        }

        public void setResolution(CommonBean.Resolution resolution) {
            this.resolution = resolution;
        }

        public CommonBean.VideoCodec getCodecType() {
            return codecType;
        }

        public void setCodecType(CommonBean.VideoCodec codecType) {
            this.codecType = codecType;
        }

        /**
         * No constructor assigns this field, so it is null until setVideoQuality is called.
         */
        public VideoOptions.VideoQuality getVideoQuality() {
            return videoQuality;
        }

        public void setVideoQuality(VideoOptions.VideoQuality videoQuality) {
            this.videoQuality = videoQuality;
        }
    }
}
