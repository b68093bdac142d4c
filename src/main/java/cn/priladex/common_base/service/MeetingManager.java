/*
 * Manages local and remote video and audio for a joined room as a singleton service. init takes
 * the video and audio modules from RoomManager's room and subscribes every already-published
 * camera. In auto mode, which setup4Auto enables only when renderer views were set, it also opens
 * the camera and mic as configured in Setting. It also registers an RxBus handler that subscribes
 * new cameras, attaches subscribed streams to free views and detaches ended ones. View 0 of the
 * list is reserved for the local camera, and the other views are filled with subscribed streams.
 * dispose stops the handler, releases views and streams and resets the flags.
 */
package cn.priladex.common_base.service;

import android.util.Log;

import androidx.annotation.NonNull;

import cn.priladex.avd.MAudio;
import cn.priladex.avd.MVideo;
import cn.priladex.avd.VideoRenderer;
import cn.priladex.common_base.bean.RxBusMsgObj;
import cn.priladex.common_base.util.RxBus;
import cn.priladex.common_base.util.RxSyncTask;
import cn.priladex.common_base.view.T3VideoView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MeetingManager implements IBaseService {
    private static final String tag = "MeetingManager";
    /**
     * Set by init from RoomManager's room and cleared by dispose, so the camera and render methods
     * are only usable between the two.
     */
    private MVideo mVideo;
    private MAudio mAudio;
    /**
     * Toggled by frontBackCameraSwitch; decides the camera side used on the next
     * publishLocalCamera.
     */
    private boolean isFrontCamera = true;//true为前置摄像头
    /**
     * Set only by setup4Auto when renderers are present. When it is set, init opens the camera and
     * mic from Setting on the main thread.
     */
    private boolean isAutoMode;//是否自动渲染画面到视频层
    private MeetingModel meetingModel = MeetingModel.SPEAK_MODEL;//默认为演讲视图模式
    /**
     * A local mirror flipped on each successful toggle and passed to microphoneCallback.
     * isOpenMicrophone() asks the audio module instead of reading this field.
     */
    private boolean isOpenMicrophone;
    private CameraCallback cameraCallback;
    private MicrophoneCallback microphoneCallback;
    /**
     * Index 0 is reserved for the local camera: getFreeRender and displayVideoRefresh skip it, and
     * a local publish result always attaches there.
     */
    private List<T3VideoView> videoList = new ArrayList<>();
    /**
     * RxBus subscription created by RxBusMesHandlerInit and ended in dispose.
     */
    private Disposable disposable;

    public interface SetupCallback {
        void success(String level);
        void error(String description);
    }

    public interface CameraCallback {
        void success(boolean isOpen);
        void error();
    }

    public interface MicrophoneCallback {
        void success(boolean isOpen);
        void error();
    }

    public enum MeetingModel {
        /* 演讲模式 */
        SPEAK_MODEL,
        /* 相册模式 */
        GALLERY_MODEL
    }

    /**
     * Message body for RxBus results. result is the engine return code, which the handler treats
     * as success when 0, and fromId is the video id involved.
     */
    public static class CallbackParams {
        private int result;
        private String fromId;

        public CallbackParams(int result, String fromId) {
            this.result = result;
            this.fromId = fromId;
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public String getFromId() {
            return fromId;
        }

        public void setFromId(String fromId) {
            this.fromId = fromId;
        }
    }

    private MeetingManager() {
    }

    private static class Builder {
        private static final MeetingManager INSTANCE = new MeetingManager();
    }

    public static MeetingManager getInstance() {
        return Builder.INSTANCE;
    }

    @Override
    public void init() {
        // Needs RoomManager.init to have produced a room first, since both modules are taken from
        // that room.
        mVideo = MVideo.getVideo(RoomManager.getInstance().getRoom());
        mAudio = MAudio.getAudio(RoomManager.getInstance().getRoom());
        mVideo.setListener(CallbackManager.getInstance().getMVideoCallback());
        // Covers cameras published before this point. Cameras published later are subscribed by
        // the bus handler that setup4Auto registers.
        subscribeAllVideo();

        if (isAutoMode) {
            // Each call below flips the current device state, so it opens a device only if that
            // device starts closed.
            RxSyncTask.getInstance().executeOnMainThread(new RxSyncTask.Action02() {
                @Override
                public void onTask() {
                    //Setting配置打开摄像头
                    if (AVDManager.getInstance().getSetting().isOpenCamera()) {
                        openCloseCamera();
                    }

                    //Setting配置打开麦克风
                    if (AVDManager.getInstance().getSetting().isOpenMIC()) {
                        openCloseMicrophone();
                    }
                }
            });
        }
    }

    public boolean isOpenCamera() {
        return mVideo.ispublishedLocalCamera();
    }

    public boolean isOpenMicrophone() {
        return mAudio.isOpenMicrophone();
    }

    /**
     * 开启/关闭摄像头
     */
    public void openCloseCamera() {
        // cameraCallback is not called here; the bus handler calls it when the publish or
        // unpublish result message arrives.
        if (mVideo.ispublishedLocalCamera())
            mVideo.unpublishLocalCamera();
        else
            mVideo.publishLocalCamera(isFrontCamera ? MVideo.CameraType.front : MVideo.CameraType.back);
    }

    /**
     * 开启/关闭麦克风
     */
    public void openCloseMicrophone() {
        //开关麦克风
        int ret = mAudio.isOpenMicrophone() ?
                mAudio.closeMicrophone() : mAudio.openMicrophone();

        //反选麦克风开关
        if (ret == 0)
            this.isOpenMicrophone = !this.isOpenMicrophone;

        //开关麦克风回调
        if (microphoneCallback != null) {
            // The local flag flips only when the engine returns 0, whether or not a callback is
            // registered.
            if (ret != 0)
                microphoneCallback.error();
            else {
                // Passes the toggled local flag rather than a fresh query of the audio module.
                microphoneCallback.success(isOpenMicrophone);
            }
        }
    }

    /**
     * 摄像头切换
     */
    public void frontBackCameraSwitch() {
        // The flag only records which side to use on the next publish; switchToLocalCamera itself
        // is given no side.
        this.isFrontCamera = !this.isFrontCamera;
        mVideo.switchToLocalCamera();
    }

    /**
     * 设置会议模式(演讲视图/相册视图)
     *
     * @param meetingModel
     */
    public MeetingManager setMeetingModel(MeetingModel meetingModel) {
        this.meetingModel = meetingModel;
        return this;
    }

    /**
     * 设置视频渲染器容器集合
     *
     * @param videoRenderers 视频渲染器列表
     * @return MeetingManager
     */
    public MeetingManager setVideoRenders(@NonNull List<T3VideoView> videoRenderers) {
        // Keeps the caller's list object itself, so releaseVideo later disposes its views and
        // clears that same list.
        videoList = videoRenderers;
        return this;
    }

    /**
     * 自动模式：会议启动前准备
     */
    public MeetingManager setup4Auto(SetupCallback setupCallback) {
        // With no views, auto mode has nowhere to draw. It reports the error and falls back to
        // setup4Customize, which still posts the setup message but registers no handler and leaves
        // isAutoMode false.
        if (videoList.size() == 0) {
            String msg = "启动前请先调用“setVideoRenders()”传入视频容器，切换为“手动模式”";
            if (setupCallback != null) setupCallback.error(msg);
            Log.w(tag, "启动前请先调用“setVideoRenders()”传入视频容器，，切换为“手动模式”");
            return setup4Customize();
        }
        // Success is reported with level "0" before the handler is registered and the setup
        // message posted.
        if (setupCallback != null) setupCallback.success("0");
        isAutoMode = true;
        RxBusMesHandlerInit();
        RxBus.getInstance().post(
                new RxBusMsgObj(RxBusMsgObj.MsgTag.Meeting_setupMeeting));
        return this;
    }

    /**
     * 手动模式：会议启动前准备
     */
    public MeetingManager setup4Customize() {
        // Manual mode posts the same setup message but leaves subscribing and rendering to the
        // caller through the public attach and detach methods.
        RxBus.getInstance().post(
                new RxBusMsgObj(RxBusMsgObj.MsgTag.Meeting_setupMeeting));
        return this;
    }

    public MeetingManager setCameraCallback(CameraCallback cameraCallback) {
        this.cameraCallback = cameraCallback;
        return this;
    }

    public MeetingManager setMicrophoneCallback(MicrophoneCallback microphoneCallback) {
        this.microphoneCallback = microphoneCallback;
        return this;
    }

    private void RxBusMesHandlerInit() {
        // Camera callbacks are explicitly posted to the main thread. Render attach and detach run
        // on whichever thread delivers the message.
        disposable = RxBus.getInstance()
                .toObservable(RxBusMsgObj.class)
                .subscribe(new Consumer<RxBusMsgObj>() {
                    @Override
                    public void accept(RxBusMsgObj rxBusMsgObj) throws Exception {
                        switch (rxBusMsgObj.getMsgTag()) {
                            case Meeting_onUnsubscribeResult:
                                // A stream was unsubscribed: its view is freed, then the empty
                                // slots are refilled from other subscribed cameras.
                                String id = ((CallbackParams) rxBusMsgObj.getMsgBody()).fromId;
                                detachRender(id);
                                displayVideoRefresh(videoList);
                                break;
                            case Meeting_onPublishCameraNotify://有设备发布时，订阅该设备
                                MVideo.Camera camera = (MVideo.Camera) rxBusMsgObj.getMsgBody();
                                // Each newly published camera is subscribed here; rendering waits
                                // for Meeting_onSubscribeResult.
                                mVideo.subscribe(camera.getId());
                                break;
                            case Meeting_onPublishLocalCameraNotify:
                                // result is captured by the main-thread task below. The render is
                                // still attached further down even when result is nonzero.
                                int result = ((CallbackParams) rxBusMsgObj.getMsgBody()).getResult();
                                RxSyncTask.getInstance().executeOnMainThread(new RxSyncTask.Action02() {
                                    @Override
                                    public void onTask() {
                                        //摄像头回调
                                        if (cameraCallback != null) {
                                            if (result == 0)
                                                cameraCallback.success(true);
                                            else
                                                cameraCallback.error();
                                        }
                                    }
                                });

                                // A failure is only logged. The local id is still attached to view
                                // 0 next, which first detaches any video already shown there.
                                if (result != 0) {
                                    Log.w(tag, "发布本地视频失败 code：" + result);
                                }
                                //将发布的本地视频绑定到第0号位显示
                                attachRender(videoList.get(0), ((CallbackParams) rxBusMsgObj.getMsgBody()).fromId);
                                break;
                            case Meeting_onUnpublishLocalResult:
                                String localId = ((CallbackParams) rxBusMsgObj.getMsgBody()).fromId;
                                detachRender(localId);
                                //摄像头回调
                                RxSyncTask.getInstance().executeOnMainThread(new RxSyncTask.Action02() {
                                    @Override
                                    public void onTask() {
                                        if (cameraCallback != null)
                                            cameraCallback.success(false);
                                    }
                                });
                                break;
                            case Meeting_onSubscribeResult://有设备被订阅，渲染给视频UI层
                                // The new stream goes to the first empty view past index 0. When
                                // all views are busy it stays subscribed but unrendered, and a
                                // later displayVideoRefresh can pick it up through getFreeDevice.
                                if (getFreeRender() != null)
                                    attachRender(getFreeRender(), ((CallbackParams) rxBusMsgObj.getMsgBody()).fromId);
                                break;
                            case Meeting_onUnpublishCameraNotify:
                                MVideo.Camera unCamera = (MVideo.Camera) rxBusMsgObj.getMsgBody();
                                String unId = unCamera.getId();
                                // Every unpublished camera is unsubscribed. Only for this device's
                                // own camera are its views detached here and the camera callback
                                // told it is off.
                                mVideo.unsubscribe(unId);
                                if (mVideo.isSelfDevice(unId)) {
                                    detachRender(unId);
                                    RxSyncTask.getInstance().executeOnMainThread(new RxSyncTask.Action02() {
                                        @Override
                                        public void onTask() {
                                            if (cameraCallback != null)
                                                cameraCallback.success(false);
                                        }
                                    });
                                }

                                break;

                        }
                    }
                });
    }

    /**
     * 渲染视频画面
     */
    public void attachRender(T3VideoView view, String videoId) {
        //渲染器可能已挂接其他视频，所以每次渲染前先卸载
        if (view.hasVideo()) detachRender(view);
        // Records the id and owner name on the view, then hooks the view's renderer to the stream.
        view.setVideo(videoId, mVideo.getOwnerName(videoId));
        VideoRenderer render = view.getRender();
        mVideo.attachRender(videoId, render);
    }

    /**
     * 停止渲染
     * (一般是在尝试将渲染器进行挂载之前,先调用该方法)
     */
    public void detachRender(T3VideoView view) {
        // Views without a video are left untouched, so repeated calls do nothing.
        if (!view.hasVideo())
            return;
        mVideo.detachRender(view.getRender());
        view.setVideo(null, null);
    }

    /**
     * Detaches every view in videoList that shows this id. videoId must be non-null, since equals
     * is called on it.
     */
    private void detachRender(String videoId) {
        for (T3VideoView view : videoList) {
            if (view.hasVideo() && videoId.equals(view.getVideoId()))
                detachRender(view);
        }
    }

    /**
     * Same matching as the private overload, but over a list supplied by the caller.
     */
    public void detachRender(String videoId, List<T3VideoView> list) {
        for (T3VideoView view : list) {
            if (view.hasVideo() && videoId.equals(view.getVideoId()))
                detachRender(view);
        }
    }

    /**
     * 订阅会议所有已发布的视频
     */
    private void subscribeAllVideo() {
        for (MVideo.Camera camera : mVideo.getPublishedCameras()) {
            mVideo.subscribe(camera.getId());
        }
    }

    /**
     * 只刷新空闲的视频位
     */
    public void displayVideoRefresh(List<T3VideoView> freeList) {
        // Example with four views: view 0 shows the local camera, view 1 a remote camera, views 2
        // and 3 are empty, and one subscribed camera is unrendered. View 2 gets that camera, then
        // getFreeDevice returns null at view 3 and the method returns.
        for (T3VideoView view : freeList) {
            // 第0号位或已有视频的渲染器跳过不做处理
            if (freeList.indexOf(view) == 0 || view.hasVideo())
                continue;
            // 没有空闲的视频时，则停止渲染
            // 否则，将枚举到的空闲渲染器绑定新的视频ID
            MVideo.Camera camera = getFreeDevice();
            if (camera == null) {
                return;
            }
            attachRender(view, getFreeDevice().getId());
        }
    }

    /**
     * 渲染流程:(没挂接视频的渲染器) <- (空闲的视频ID)
     * <p>
     * (every time)
     * 寻找一个空闲的(已经订阅但是未被渲染)视频
     * 算法 : 用已订阅的设备集合，减去已被渲染的 --> 空闲的
     * 得到一个空闲的 Camera设备
     *
     * @return Camera
     */
    public MVideo.Camera getFreeDevice() {
        // Removes rendered ids from the list it received, at most one entry per view. Example:
        // with A, B and C subscribed and views showing B and C, only A is left and is returned.
        List<MVideo.Camera> subscribedCameras = mVideo.getSubscribedCameras();
        // 除去已挂接的视频
        for (T3VideoView view : videoList) {
            if (!view.hasVideo()) continue;
            for (MVideo.Camera camera : subscribedCameras) {
                if (view.getVideoId().equals(camera.getId())) {
                    subscribedCameras.remove(camera);
                    break;
                }
            }
        }
        // 集合空，则没有空闲的视频
        if (subscribedCameras.size() == 0) return null;
        // 返回一个空闲的视频
        return subscribedCameras.get(0);
    }

    /**
     * 获取一个未挂载视频的渲染器 (每次都在订阅后调用)
     *
     * @return VideoRenderer
     */
    private T3VideoView getFreeRender() {
        // indexOf compares with equals and returns the first match, so view 0 is skipped by
        // position.
        for (T3VideoView view : videoList) {
            if (videoList.indexOf(view) == 0 || view.hasVideo())
                continue;
            return view;
        }
        return null;
    }


    /**
     * 清空视频组件资源
     */
    private void releaseVideo() {
        // Every view is detached if needed and disposed before the shared list is cleared.
        for (T3VideoView view : videoList) {
            if (view.hasVideo()) detachRender(view);
            view.dispose();
        }
        videoList.clear();//清空渲染器集合
        // No video module when the meeting step never ran (a hang-up before it, or a failed setup).
        if (mVideo == null) return;
        //取消订阅发布了的所有设备数据
        for (MVideo.Camera camera : mVideo.getSubscribedCameras())
            mVideo.unsubscribe(camera.getId());
        //关闭本地设备
        if (mVideo.ispublishedLocalCamera())
            mVideo.unpublishLocalCamera();
    }

    @Override
    public void dispose() {
        // Stops the bus handler before views are released, so no handler code runs against the
        // list while it is being cleared.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        releaseVideo();
        // mAudio is kept after dispose, and meetingModel is not reset either.
        mVideo = null;
        // The flags return to their starting values; setup4Auto must run again to re-enable auto
        // mode.
        isAutoMode = false;
        isFrontCamera = true;
        isOpenMicrophone = false;
    }
}
