/*
 * Keeps the room's camera state in Java maps: published cameras by id, the subset the caller
 * subscribed, and which renderer shows which id. The local camera enters the published map through
 * publishLocalCamera, remote ones through remoteCamera, and subscribe only accepts ids already
 * published. Map changes happen on the calling thread; every result and notification is then
 * posted to the engine's loop thread and reads the listener when it runs, so dispose stops
 * callbacks still queued.
 */
package cn.priladex.avd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Camera module of a room: publishes the local camera, subscribes published cameras and binds
 * them to renderers. Results arrive through the Listener on the engine's loop thread.
 */
public class MVideo extends Module {

    public enum CameraType {
        front, back
    }

    public static class Camera {
        private final String id;
        private final String ownerId;
        private final String name;
        /**
         * Not final so switchToLocalCamera can flip the side in place.
         */
        private CameraType type;

        public Camera(String id, String ownerId, String name, CameraType type) {
            this.id = id;
            this.ownerId = ownerId;
            this.name = name;
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public String getName() {
            return name;
        }

        public CameraType getType() {
            return type;
        }

        @Override
        public String toString() {
            return "Camera{id='" + id + "', ownerId='" + ownerId + "', type=" + type + "}";
        }
    }

    public interface Listener {
        void onSubscribeResult(int result, String id);
        void onUnsubscribeResult(int result, String id);
        void onPublishCameraNotify(Camera camera);
        void onUnpublishCameraNotify(Camera camera);
        void onPublishLocalResult(int result, String id);
        void onUnpublishLocalResult(int result, String id);
        void onCameraDataNotify(int operation, String id, String data);
        void onCameraStatusNotify(Device.DeviceStatus status, String id);
    }

    private Listener listener;
    /**
     * LinkedHashMap keeps publish order, which getPublishedCameras returns.
     */
    private final Map<String, Camera> published = new LinkedHashMap<>();
    /**
     * Holds cameras by id in subscribe order; an id gets here only if it was published when
     * subscribed.
     */
    private final Map<String, Camera> subscribed = new LinkedHashMap<>();
    /**
     * Keyed by renderer, so attaching a renderer to a new id replaces its old entry.
     */
    private final Map<VideoRenderer, String> renders = new HashMap<>();
    private Camera localCamera;

    protected MVideo(Room room) {
        super(room, Type.video, 0);
    }

    public static MVideo getVideo(Room room) {
        return (MVideo) room.getModule(Type.video);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * A copy, so later publishes do not change a list already returned.
     */
    public List<Camera> getPublishedCameras() {
        return new ArrayList<>(published.values());
    }

    /** A fresh list the caller may change. */
    public List<Camera> getSubscribedCameras() {
        return new ArrayList<>(subscribed.values());
    }

    public boolean ispublishedLocalCamera() {
        return localCamera != null;
    }

    /**
     * False for an unknown id or when not joined.
     */
    public boolean isSelfDevice(String id) {
        User self = room.getSelfUser();
        Camera camera = published.get(id);
        return self != null && camera != null && self.getUserId().equals(camera.getOwnerId());
    }

    /**
     * Null for an unknown id; the local user's name for its own camera, otherwise the name the
     * camera was published with.
     */
    public String getOwnerName(String id) {
        Camera camera = published.get(id);
        if (camera == null) {
            return null;
        }
        User self = room.getSelfUser();
        if (self != null && self.getUserId().equals(camera.getOwnerId())) {
            return self.getUserName();
        }
        return camera.getName();
    }

    /**
     * Publishes the local camera of the given side; the result is onPublishLocalResult with the
     * camera id. Fails with ERR_NOT_INITIALIZED outside a joined room.
     */
    public int publishLocalCamera(CameraType type) {
        // No self user means the room is not joined; the failure is also posted to
        // onPublishLocalResult with a null id.
        final User self = room.getSelfUser();
        if (self == null) {
            post(false, AVDEngine.ERR_NOT_INITIALIZED, null);
            return AVDEngine.ERR_NOT_INITIALIZED;
        }
        // Publishing twice keeps the first camera and its side; the type of a later call is
        // ignored and the same id is reported again. E.g. user "u1" gets camera id "u1_camera".
        if (localCamera == null) {
            localCamera = new Camera(self.getUserId() + "_camera", self.getUserId(), self.getUserName(), type);
            published.put(localCamera.getId(), localCamera);
        }
        post(false, AVDEngine.ERR_OK, localCamera.getId());
        return AVDEngine.ERR_OK;
    }

    public int unpublishLocalCamera() {
        // Fails without a callback when nothing is published.
        if (localCamera == null) {
            return AVDEngine.ERR_BAD_PARAM;
        }
        String id = localCamera.getId();
        published.remove(id);
        // The id also leaves subscribed, so a subscription to the own camera does not outlive it.
        subscribed.remove(id);
        localCamera = null;
        post(true, AVDEngine.ERR_OK, id);
        return AVDEngine.ERR_OK;
    }

    /** Switches the published local camera between front and back. */
    public int switchToLocalCamera() {
        if (localCamera == null) {
            return AVDEngine.ERR_BAD_PARAM;
        }
        // Only the flag changes; no callback is posted.
        localCamera.type = localCamera.type == CameraType.front ? CameraType.back : CameraType.front;
        return AVDEngine.ERR_OK;
    }

    public CameraType getLocalCameraType() {
        return localCamera == null ? null : localCamera.getType();
    }

    /**
     * Another participant publishes (true) or withdraws (false) a camera: the engine's
     * onPublishCameraNotify / onUnpublishCameraNotify (what the server reports; a test hook of the stand-in).
     */
    public void remoteCamera(final Camera camera, final boolean publish) {
        if (publish) {
            // The same id replaces the stored camera; withdrawing does not touch subscribed or the
            // renderers.
            published.put(camera.getId(), camera);
        } else {
            published.remove(camera.getId());
        }
        AVDEngine.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (publish) {
                    listener.onPublishCameraNotify(camera);
                } else {
                    listener.onUnpublishCameraNotify(camera);
                }
            }
        });
    }

    public int subscribe(final String id) {
        final Camera camera = published.get(id);
        // An id that is not published, null included, gives ERR_BAD_PARAM, which is both returned
        // and posted.
        final int result = camera == null ? AVDEngine.ERR_BAD_PARAM : AVDEngine.ERR_OK;
        if (camera != null) {
            subscribed.put(id, camera);
        }
        AVDEngine.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSubscribeResult(result, id);
                }
            }
        });
        return result;
    }

    public int unsubscribe(final String id) {
        // remove returns null for an id that was not subscribed, which becomes ERR_BAD_PARAM.
        final int result = subscribed.remove(id) == null ? AVDEngine.ERR_BAD_PARAM : AVDEngine.ERR_OK;
        AVDEngine.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUnsubscribeResult(result, id);
                }
            }
        });
        return result;
    }

    public int attachRender(String id, VideoRenderer render) {
        // The id is not checked against the published cameras.
        if (render == null || id == null) {
            return AVDEngine.ERR_BAD_PARAM;
        }
        // The renderer records its id; a renderer already attached simply moves to the new id.
        render.setVideoId(id);
        renders.put(render, id);
        return AVDEngine.ERR_OK;
    }

    public int detachRender(VideoRenderer render) {
        // The short-circuit keeps remove from running for null; a renderer never attached gives
        // ERR_BAD_PARAM.
        if (render == null || renders.remove(render) == null) {
            return AVDEngine.ERR_BAD_PARAM;
        }
        render.setVideoId(null);
        return AVDEngine.ERR_OK;
    }

    /**
     * unpublish selects onUnpublishLocalResult, otherwise onPublishLocalResult; shared by the
     * publish and unpublish paths.
     */
    private void post(final boolean unpublish, final int result, final String id) {
        AVDEngine.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (unpublish) {
                    listener.onUnpublishLocalResult(result, id);
                } else {
                    listener.onPublishLocalResult(result, id);
                }
            }
        });
    }

    @Override
    protected void dispose() {
        // Called by Room.destoryRoom; renderers keep the id they last recorded, since setVideoId
        // is not called here.
        published.clear();
        subscribed.clear();
        renders.clear();
        localCamera = null;
        listener = null;
    }
}
