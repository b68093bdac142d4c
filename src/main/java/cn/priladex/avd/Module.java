package cn.priladex.avd;

/**
 * Base of the per-room modules (video, audio, screen, live, whiteboard). A module belongs to one
 * room and holds the handle of its native counterpart.
 */
public abstract class Module {
    public enum Type {
        video, audio, screen, chat, svrlive, MWhiteboard
    }

    protected Room room;
    protected Type type;
    /**
     * Handle of the native object; 0 when there is none, as MVideo and MAudio pass.
     */
    protected long nativeobj;

    protected Module(Room room, Type type, long nativeobj) {
        this.room = room;
        this.type = type;
        this.nativeobj = nativeobj;
    }

    public Room getRoom() {
        return room;
    }

    public Type getType() {
        return type;
    }

    /**
     * Called by Room.destoryRoom after leave; the room then drops the module and never hands it
     * out again.
     */
    protected abstract void dispose();
}
