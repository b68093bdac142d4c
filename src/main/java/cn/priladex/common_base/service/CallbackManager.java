/*
 * Adapts the SDK's listener interfaces to RxBus messages, so subscribers such as AVDManager react
 * to results by tag instead of implementing the listeners themselves. A singleton whose getters
 * create each adapter on first request and return that same instance afterwards. Engine init and
 * room join results are posted as integer codes. Video subscribe and publish results are posted as
 * MeetingManager.CallbackParams pairs of code and id, and camera notifications as the
 * MVideo.Camera object. Callbacks left empty in the adapters post nothing.
 */
package cn.priladex.common_base.service;

import cn.priladex.avd.AVDEngine;
import cn.priladex.avd.Device;
import cn.priladex.avd.MAudio;
import cn.priladex.avd.MScreen;
import cn.priladex.avd.MVideo;
import cn.priladex.avd.Room;
import cn.priladex.avd.RoomInfo;
import cn.priladex.common_base.bean.RxBusMsgObj;
import cn.priladex.common_base.util.RxBus;

import java.util.List;

public class CallbackManager implements IBaseService {

    private MVideoCallback mVideoCallback;
    private MScreenCallback mScreenCallback;
    private AVDEngineCallback avdEngineCallback;
    private RoomJoinCallback roomJoinCallback;
    private RoomCallback roomCallback;

    /**
     * Same holder-class idiom as AVDManager: one instance, built on first getInstance call.
     */
    private static class Builder {
        private static final CallbackManager INSTANCE = new CallbackManager();
    }

    public static CallbackManager getInstance() {
        return Builder.INSTANCE;
    }

    private CallbackManager() {
    }

    /**
     * init and dispose do nothing, so adapters created by the getters stay referenced by this
     * singleton.
     */
    @Override
    public void init() {

    }

    @Override
    public void dispose() {
    }

    /**
     * Created on first call and cached, so repeated calls return the same listener object.
     */
    public AVDEngineCallback getAvdEngineCallback() {
        if (null == avdEngineCallback) {
            avdEngineCallback = new AVDEngineCallback();
        }
        return avdEngineCallback;
    }


    public RoomJoinCallback getRoomJoinCallback() {
        if (null == roomJoinCallback) {
            roomJoinCallback = new RoomJoinCallback();
        }
        return roomJoinCallback;
    }

    public RoomCallback getRoomCallback() {
        if (null == roomCallback) {
            roomCallback = new RoomCallback();
        }
        return roomCallback;
    }

    public MVideoCallback getMVideoCallback() {
        if (null == mVideoCallback) {
            mVideoCallback = new MVideoCallback();
        }
        return mVideoCallback;
    }

    public MScreenCallback getmScreenCallback() {
        if (null == mScreenCallback) {
            mScreenCallback = new MScreenCallback();
        }
        return mScreenCallback;
    }

    /**
     * AVDEngineCallback
     */
    class AVDEngineCallback implements AVDEngine.Listener {

        private AVDEngineCallback() {
        }

        @Override
        public void onInitResult(int result) {
            // On success the options from AVDManager.getSetting are applied to the engine before
            // the result is posted; getSetting supplies defaults if none were set.
            if (result == 0) {
                EngineConfigure.getInstance().setAVDEngineOptions(AVDManager.getInstance().getSetting());
            }
            // Posted for every result code; AVDManager turns a nonzero code into a stopped setup
            // and an error report.
            RxBus.getInstance().post(new RxBusMsgObj(RxBusMsgObj.MsgTag.AVDEngine_onInitResult, result));
        }

        @Override
        public void onUninitResult(int i) {
        }

        @Override
        public void onScheduleRoomResult(int i, String s) {
        }

        @Override
        public void onGetRoomResult(int i, RoomInfo roomInfo) {
        }

        @Override
        public void onCancelRoomResult(int i, String s) {
        }

        @Override
        public void onFindRoomsResult(int i, List<RoomInfo> list) {
        }
    }


    /**
     * RoomJoinCallback
     */
    class RoomJoinCallback implements Room.JoinResultListener {

        private RoomJoinCallback() {
        }

        /**
         * This adapter, not RoomCallback, carries the join result to AVDManager, where zero ends
         * setup with success.
         */
        @Override
        public void onJoinResult(int result) {
            RxBus.getInstance().post(new RxBusMsgObj(RxBusMsgObj.MsgTag.Room_onJoinResult, result));
        }
    }


    /**
     * RoomCallback
     */
    private class RoomCallback implements Room.Listener {

        @Override
        public void onLeaveIndication(int i, String s) {
        }

        @Override
        public void onRoomStatusNotify(RoomInfo.RoomStatus roomStatus) {
        }

        @Override
        public void onConnectionStatus(Room.ConnectionStatus connectionStatus) {
        }

        @Override
        public void onAppDataNotify(String s, String s1) {

        }

        @Override
        public void onPublicData(byte[] bytes, int i, String s) {
        }

        @Override
        public void onPrivateData(byte[] bytes, int i, String s) {
        }

        @Override
        public void onOutgoingInviteStatusNotify(int i, String s, String s1, int i1, String s2) {

        }

        /**
         * Left empty; join results reach RxBus only through RoomJoinCallback.
         */
        @Override
        public void onJoinResult(int result) {
        }
    }


    /**
     * MVideoCallback
     */
    class MVideoCallback implements MVideo.Listener {

        private MVideoCallback() {
        }

        /**
         * Subscribe and unsubscribe results keep the SDK's code and id together in one
         * CallbackParams body.
         */
        @Override
        public void onSubscribeResult(int resultCode, String id) {
            RxBus.getInstance().post(new RxBusMsgObj(RxBusMsgObj.MsgTag.Meeting_onSubscribeResult, new MeetingManager.CallbackParams(resultCode, id)));
        }

        @Override
        public void onUnsubscribeResult(int resultCode, String id) {
            RxBus.getInstance().post(new RxBusMsgObj(RxBusMsgObj.MsgTag.Meeting_onUnsubscribeResult, new MeetingManager.CallbackParams(resultCode, id)));
        }

        /**
         * Remote camera publish and unpublish notifications pass the Camera object itself as the
         * message body.
         */
        @Override
        public void onPublishCameraNotify(MVideo.Camera camera) {
            RxBus.getInstance().post(new RxBusMsgObj(RxBusMsgObj.MsgTag.Meeting_onPublishCameraNotify, camera));
        }

        @Override
        public void onUnpublishCameraNotify(MVideo.Camera camera) {
            RxBus.getInstance().post(new RxBusMsgObj(RxBusMsgObj.MsgTag.Meeting_onUnpublishCameraNotify, camera));
        }

        /**
         * The local publish result goes out under the Meeting_onPublishLocalCameraNotify tag, so
         * subscribers must listen for that tag to learn it.
         */
        @Override
        public void onPublishLocalResult(int resultCode, String id) {
            RxBus.getInstance().post(new RxBusMsgObj(RxBusMsgObj.MsgTag.Meeting_onPublishLocalCameraNotify, new MeetingManager.CallbackParams(resultCode, id)));
        }

        @Override
        public void onUnpublishLocalResult(int resultCode, String id) {
            // The local unpublish result is posted under Meeting_onUnpublishLocalResult, the tag MeetingManager reads.
            RxBus.getInstance().post(new RxBusMsgObj(RxBusMsgObj.MsgTag.Meeting_onUnpublishLocalResult, new MeetingManager.CallbackParams(resultCode, id)));
        }

        /**
         * Camera data and status notifications are received but not forwarded.
         */
        @Override
        public void onCameraDataNotify(int operation, String id, String data) {

        }

        @Override
        public void onCameraStatusNotify(Device.DeviceStatus deviceStatus, String s) {

        }
    }

    /**
     * MScreenCallback
     */
    private class MScreenCallback implements MScreen.Listener {

        /**
         * Every screen-sharing callback is empty, so nothing from MScreen reaches RxBus through
         * this adapter.
         */
        @Override
        public void onSubscribeResult(int i, String s) {

        }

        @Override
        public void onUnsubscribeResult(int i, String s) {

        }

        @Override
        public void onPublishScreenNotify(MScreen.ScreenWindow screenWindow) {

        }

        @Override
        public void onUnpublishScreenNotify(MScreen.ScreenWindow screenWindow) {

        }

        @Override
        public void onScreenDataNotify(int i, String s, String s1) {

        }

        @Override
        public void onScreenStatusNotify(Device.DeviceStatus deviceStatus, String s) {

        }
    }


    /**
     * MAudioCallback
     */
    private class MAudioCallback implements MAudio.Listener {

        @Override
        public void onOpenMicrophoneResult(int operation) {

        }

        @Override
        public void onCloseMicrophoneResult(int operation) {

        }

        @Override
        public void onMicrophoneStatusNotify(Device.DeviceStatus deviceStatus, String s) {

        }

        @Override
        public void onAudioLevelMonitorNotify(MAudio.AudioInfo audioInfo) {

        }
    }


}
