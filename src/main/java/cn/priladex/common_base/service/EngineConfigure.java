/*
 * Sets up the AVD engine as a singleton service. init first points the engine at timestamped dump
 * and log files under nice2meet/, then initializes it with the server address and keys from
 * AVDManager's authentication settings and the engine callback from CallbackManager. Both steps
 * return early when the engine is already working, and in that case engineSetup posts the init
 * result 0 on RxBus itself. The Context passed to the engine must be supplied through
 * getInstance(Context) before init, and dispose clears it.
 */
package cn.priladex.common_base.service;

import android.content.Context;
import android.util.Log;

import cn.priladex.avd.AVDEngine;
import cn.priladex.common_base.bean.CommonBean;
import cn.priladex.common_base.bean.RxBusMsgObj;
import cn.priladex.common_base.util.FileManager;
import cn.priladex.common_base.util.RxBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EngineConfigure implements IBaseService {
    /**
     * Static so getInstance(Context) can set it before init; dispose nulls it, so a later init
     * would hand null to the engine unless getInstance(Context) is called again.
     */
    private static Context context;
    private String tag = EngineConfigure.class.getSimpleName();

    private EngineConfigure() {
    }

    /**
     * Holder class: the JVM creates INSTANCE lazily and thread-safely on the first getInstance
     * call.
     */
    private static class Builder {
        private static final EngineConfigure INSTANCE = new EngineConfigure();
    }

    public static EngineConfigure getInstance() {
        return Builder.INSTANCE;
    }

    public static EngineConfigure getInstance(Context mContext) {
        context = mContext;
        return Builder.INSTANCE;
    }

    @Override
    public void init() {
        logFileConfig();//日志文件的配置生成
        engineSetup();
    }

    @Override
    public void dispose() {
        engineRelease();
        context = null;
    }

    /**
     * 生成日志文件
     */
    public void logFileConfig() {
        if (AVDEngine.instance().isWorking()) {
            return;
        }
        // Both names use the yyyyMMdd_HHmmss stamp, but each builds its own new Date(), so the
        // dump and log stamps can differ if the second changes between the two calls.
        final DateFormat dateFm = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String dumpFile = "nice2meet/nice2meet" + dateFm.format(new Date())+".dump";
        String logFile = "nice2meet/nice2meet" + dateFm.format(new Date())+".log";
        // The log parameters are the debug token, one space, then the configured log level name.
        String logParams = CommonBean.LogParams.debug.name() + " "
                + AVDManager.getInstance().getSetting().getLogLevel().name();
        FileManager.fileCheck(logFile, false);
        AVDEngine.instance().setDumpFile(dumpFile);
        AVDEngine.instance().setLogParams(logParams, logFile);
    }

    public void engineSetup() {
        if (AVDEngine.instance().isWorking()) {
            // Reports 0 on the same AVDEngine_onInitResult tag, so a repeated init still produces
            // an init-result message without re-initializing the engine.
            RxBus.getInstance().post(
                    new RxBusMsgObj(RxBusMsgObj.MsgTag.AVDEngine_onInitResult, 0));
            return;
        }
        Setting.AVDAuthentication authentication = AVDManager.getInstance().getAuthentication();
        int ret = AVDEngine.instance().init(context, CallbackManager.getInstance().getAvdEngineCallback(),
                authentication.getAvd_server(), authentication.getApp_key(), authentication.getSecret_key());
        // A nonzero return is only logged here; this method posts no RxBus message for the
        // failure.
        if (0 != ret)
            Log.e(tag, "engineSetup() -> init AVDEngine failed. ret=" + ret);
    }

    /**
     * 引擎设置
     */
    public void setAVDEngineOptions(Setting.AVDOption avdOption) {
        // The first seven options and the two hardware flags are passed as the strings "true" or
        // "false". Only the resolution, the codec priority and the hardware decode/encode flags
        // depend on avdOption.
        AVDEngine.instance().setOption(AVDEngine.Option.eo_camera_mode_frontback, "true");
        AVDEngine.instance().setOption(AVDEngine.Option.eo_video_resolution_16balign, "true");
        AVDEngine.instance().setOption(AVDEngine.Option.eo_camera_capability_default, avdOption.getResolution().getValue());
        AVDEngine.instance().setOption(AVDEngine.Option.eo_video_codec_hw_priority, "true");
        AVDEngine.instance().setOption(AVDEngine.Option.eo_audio_aec_Enable, "true");
        AVDEngine.instance().setOption(AVDEngine.Option.eo_audio_aec_DAEcho_Enable, "true");
        AVDEngine.instance().setOption(AVDEngine.Option.eo_audio_autoGainControl_Enable, "true");
        AVDEngine.instance().setOption(AVDEngine.Option.eo_video_codec_priority, avdOption.getCodecType().getValue());
        AVDEngine.instance().setOption(AVDEngine.Option.eo_video_codec_hw_decode,
                avdOption.isHardwareDecode() ? "true" : "false");
        AVDEngine.instance().setOption(AVDEngine.Option.eo_video_codec_hw_encode,
                avdOption.isHardwareEncode() ? "true" : "false");
    }

    public void engineRelease() {

    }
}
