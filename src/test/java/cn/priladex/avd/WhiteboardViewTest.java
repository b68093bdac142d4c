/*
 * Robolectric test that initialises the AVD engine, joins a room as one local user and attaches a
 * WhiteboardView to that room's whiteboard, then shares a local board. It drives the tool bar by
 * pressing buttons by their label and the drawing surface by synthetic touch events. It then reads
 * the stroke kept for the board as a JSON string, checks its width, arrow, user and colour,
 * replays a changed copy into the draw view, and checks that clearing empties the board's list.
 */
package cn.priladex.avd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WhiteboardViewTest {

    /**
     * Walks the tree depth first and clicks every Button whose text equals the label, not just the
     * first, so two buttons with the same label would both be clicked.
     */
    private static void tap(View root, String text) {
        if (root instanceof Button && text.equals(((Button) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) tap(((ViewGroup) root).getChildAt(i), text);
        }
    }

    /**
     * Builds a one-off event whose down time and event time are both now, with no meta state,
     * dispatches it straight to the view and recycles it.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void sharedBoardKeepsArrowDrawnInChosenColourAndWidthUntilCleared() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AVDEngine.instance().init(host, new AVDEngine.Listener() {
            public void onInitResult(int result) { }
            public void onUninitResult(int reason) { }
            public void onScheduleRoomResult(int result, String roomId) { }
            public void onGetRoomResult(int result, RoomInfo roomInfo) { }
            public void onCancelRoomResult(int result, String roomId) { }
            public void onFindRoomsResult(int result, List<RoomInfo> rooms) { }
        }, "http://dev.example:81", "key", "secret");
        Room room = Room.obtain("board-room");
        room.join(new User("u1", "张医生", ""), "", null);
        // Runs what the engine posted to the main looper for init and join, so the room is joined
        // before the whiteboard is built on it.
        shadowOf(Looper.getMainLooper()).idle();

        WhiteboardView view = new WhiteboardView(host);
        host.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        // The board is created for the local user id "u1", the same id the kept stroke is expected
        // to carry in user_id_.
        MWhiteboard board = MWhiteboard.getWhiteboard(room).onCreate("u1").onAttachView(view);
        board.createLocalWhiteboard("会诊", "", Color.WHITE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(board.hasLocalWhiteboardShared());
        assertTrue(board.isVisible());
        String boardId = board.getSharedWhiteBoards().get(0).getBoardId();

        // Order matters: the tool first, then the colour panel so its colour buttons exist, then
        // blue, then width 6, which reappears as line_width_ 6 and r 0, g 0, b 255 in the stroke.
        tap(view.toolView, "箭头");
        tap(view.toolView, "颜色");
        tap(view.toolView, "蓝");
        tap(view.toolView, "6");
        // One stroke from (20,20) through (60,80) to (100,140): a down, two moves and an up, which
        // should leave exactly one annotation.
        touch(view.drawView, MotionEvent.ACTION_DOWN, 20, 20);
        touch(view.drawView, MotionEvent.ACTION_MOVE, 60, 80);
        touch(view.drawView, MotionEvent.ACTION_MOVE, 100, 140);
        touch(view.drawView, MotionEvent.ACTION_UP, 100, 140);

        // Annotations are looked up by the board id taken from the shared board list, so they
        // belong to that board and not to the view.
        List<String> kept = board.getAnnotation().getAnnotaionList(boardId);
        assertEquals(1, kept.size());
        String a = kept.get(0);
        assertTrue(a, a.contains("\"line_width_\":6") && a.contains("\"line_arrow_\":4") && a.contains("\"user_id_\":\"u1\"")
                && a.contains("\"line_color_\":{\"a\":255,\"r\":0,\"g\":0,\"b\":255}"));

        // Another member's title arrow shows the board's title, here of two characters.
        String titleArrow = a.replaceAll("\"tool_type_\":\\d+", "\"tool_type_\":" + WhiteboardDrawView.ToolType.TEXT.getCode());
        // The regex swaps whatever number follows tool_type_ for the TEXT tool's code, keeping the
        // other fields of the kept stroke; nothing is asserted about the result, the idle only
        // lets the posted redraw run.
        view.drawView.updateAnnotation(new LinkedList<>(List.of(titleArrow)));
        shadowOf(Looper.getMainLooper()).idle();

        // Clearing goes through the tool bar and must remove the stroke from the board's list,
        // taking the count from 1 to 0.
        tap(view.toolView, "清屏");
        assertEquals(0, board.getAnnotation().getAnnotaionList(boardId).size());
        Room.destoryRoom(room);
    }
}
