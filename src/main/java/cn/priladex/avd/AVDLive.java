/*
 * Holds LiveInfo, a plain record of a live stream's id, name, URL and numeric status with a
 * readable toString.
 */
package cn.priladex.avd;

/**
 * Live-stream types of the engine.
 */
public class AVDLive {
    public static class LiveInfo {
        public String id;
        public String name;
        public String url;
        public int status;

        @Override
        public String toString() {
            return "LiveInfo{id='" + id + "', name='" + name + "', url='" + url + "', status=" + status + "}";
        }
    }
}
