/*
 * Robolectric test that drives DomainHistoryActivity through its first EditText, Button and
 * ListView. A blank entry is refused with an error, and each accepted domain becomes the stored
 * API server and finishes the screen. The history lists domains newest first and moves a picked
 * one to the top.
 */
package com.cynonex.xmeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.cynonex.xmeeting.common.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DomainHistoryActivityTest {

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first search that returns the first view of the type in child order, or null.
        if (type.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static DomainHistoryActivity enter(String domain) {
        DomainHistoryActivity screen = Robolectric.buildActivity(DomainHistoryActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        // Takes the first EditText and Button in the screen as the domain field and its submit
        // button.
        find(root, EditText.class).setText(domain);
        find(root, Button.class).performClick();
        return screen;
    }

    @Test
    public void enteredOrPickedDomainBecomesTheApiServerAndHeadsTheHistory() {
        // Whitespace-only input counts as blank: the screen stays open and the field shows an
        // error.
        DomainHistoryActivity empty = enter("  ");
        assertFalse(empty.isFinishing());
        assertNotNull(find(empty.getWindow().getDecorView(), EditText.class).getError());

        assertTrue(enter("ipvt-a.example").isFinishing());
        assertTrue(enter("ipvt-b.example").isFinishing());
        // The last accepted domain wins as the API server.
        assertEquals("ipvt-b.example", SharePreferenceUtil.getString(empty, SharePreferenceUtil.PREFERENCE_KEY_API_SERVER, ""));

        DomainHistoryActivity pick = Robolectric.buildActivity(DomainHistoryActivity.class).setup().get();
        ListView list = find(pick.getWindow().getDecorView(), ListView.class);
        // Two entries: the blank input was not added, and the newest is at position 0.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("ipvt-b.example", list.getAdapter().getItem(0));
        // Clicking position 1 (ipvt-a.example) makes it the server and moves it to the front of
        // the same list.
        list.performItemClick(null, 1, 1);
        assertTrue(pick.isFinishing());
        assertEquals("ipvt-a.example", SharePreferenceUtil.getString(pick, SharePreferenceUtil.PREFERENCE_KEY_API_SERVER, ""));
        assertEquals("ipvt-a.example", list.getAdapter().getItem(0));
    }
}
