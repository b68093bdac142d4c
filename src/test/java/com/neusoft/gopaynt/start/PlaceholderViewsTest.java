/*
 * Inflates layouts into a plain Activity, lays them out at 320 pixels wide and up to 470 high, and
 * checks where their views land. A page fills the full height; a dialog keeps its content height.
 * The checks cover views with a size greater than zero, the parent a view sits in, thin dividers
 * and dots, text stacked below other text, and form fields that span the width with a hint. The
 * second test builds EncodeVideoView in code and checks its top and bottom bars and their buttons.
 */
package com.neusoft.gopaynt.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cynonex.xmeeting.video.view.EncodeVideoView;
import com.neusoft.gopaynt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The views that stood in as bare placeholders now hold their rows, words and fields where one can see and tap them. */
@RunWith(RobolectricTestRunner.class)
public class PlaceholderViewsTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own inflation
     * context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Lays the view out on a 320x470 screen, as high as the screen (a page) or as its content (a dialog). */
    private static View laidOut(View root, boolean page) {
        // The width is always exactly 320; the height is exactly 470 for a page and at most 470
        // for a dialog.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, page ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        return root;
    }

    private View laidOut(int layout, boolean page) {
        // Inflating with no parent means the root's own layout_ attributes are not applied.
        return laidOut(LayoutInflater.from(activity).inflate(layout, null), page);
    }

    private static void shown(View root, int... ids) {
        for (int id : ids) {
            View v = root.findViewById(id);
            // A failure names the view by its resource entry name; an id missing from the layout
            // throws a NullPointerException instead.
            assertTrue(root.getResources().getResourceEntryName(id), v.getHeight() > 0 && v.getWidth() > 0);
        }
    }

    @Test
    public void rowsWordsAndFieldsTakeTheirPlace() {
        shown(laidOut(R.layout.module_lvrip_activity_retired_success, true), R.id.btn_helpothercerti, R.id.llayout_download);
        View payMethod = laidOut(R.layout.activity_order_paymethod, true);
        shown(payMethod, R.id.viewSplit, R.id.buttonOkay);
        // The divider is shown but less than 5 pixels high.
        assertTrue(payMethod.findViewById(R.id.viewSplit).getHeight() < 5); // a divider is a thin line

        // The countdown text is set before layout, so the view is measured with its content.
        View payResult = LayoutInflater.from(activity).inflate(R.layout.activity_payment_result, null);
        ((TextView) payResult.findViewById(R.id.time_view)).setText("60");
        shown(laidOut(payResult, true), R.id.layout_confirm, R.id.time_view);

        shown(laidOut(R.layout.view_doctor_popup_dept_dropdown, true), R.id.listViewDept);
        shown(laidOut(R.layout.page_item, true), R.id.page_mainview);
        View day = laidOut(R.layout.view_doctor_schedule_grid_item, false);
        // The date text must sit directly inside the grid cell, not in a wrapper.
        assertEquals(day.findViewById(R.id.gridLayout), day.findViewById(R.id.textViewDate).getParent()); // the cell the code paints holds its date
        View entry = laidOut(R.layout.view_drag_girdview_item, false);
        assertEquals(entry.findViewById(R.id.item_container), entry.findViewById(R.id.name_tv).getParent());
        View dot = laidOut(R.layout.view_home_menu_indicator, false).findViewById(R.id.imageView);
        // A dot is wider than zero and narrower than 20 pixels.
        assertTrue(dot.getWidth() > 0 && dot.getWidth() < 20); // one small dot a page, side by side
        int divider = laidOut(R.layout.view_doctor_list_tab_item_invisible, false).findViewById(R.id.tab_divider).getHeight();
        assertTrue(divider > 0 && divider < 5);

        View sex = laidOut(R.layout.view_bottomup_dialog_sex_white, false);
        shown(sex, R.id.layoutMale, R.id.layoutFemale, R.id.layoutUnknown, R.id.imageViewMale, R.id.imageViewfemale, R.id.imageViewUnknown);
        // Each check mark's parent is its own row, as the female row shows.
        assertEquals(sex.findViewById(R.id.layoutFemale), sex.findViewById(R.id.imageViewfemale).getParent()); // each mark on its row
        View navigation = laidOut(R.layout.view_bottomup_navigation_menu, false);
        shown(navigation, R.id.layoutNavi0, R.id.layoutNavi1, R.id.layoutNavi2, R.id.layoutCancel);
        // The first navigation entry is itself a TextView with its label.
        assertEquals("百度地图", ((TextView) navigation.findViewById(R.id.layoutNavi0)).getText().toString());
        shown(laidOut(R.layout.view_bottomup_dialog_share_now, false), R.id.layoutBg);

        // Title and note get text before layout, so both take height and their order can be
        // checked.
        View notice = LayoutInflater.from(activity).inflate(R.layout.view_home_notice_popup, null);
        ((TextView) notice.findViewById(R.id.textViewTitle)).setText("停机维护通知");
        ((TextView) notice.findViewById(R.id.textViewNote)).setText("今晚系统维护，暂停服务。");
        laidOut(notice, false);
        assertTrue(notice.findViewById(R.id.textViewNote).getTop() >= notice.findViewById(R.id.textViewTitle).getBottom());
        assertTrue(notice.findViewById(R.id.buttonOkay).getTop() >= notice.findViewById(R.id.textViewNote).getBottom());

        // Both form layouts are checked against the same ids; an id a layout lacks returns null
        // and is skipped.
        for (int layout : new int[] {R.layout.activity_register_new, R.layout.module_fs_activity_login}) {
            View form = laidOut(layout, true);
            for (int id : new int[] {R.id.editTextIDCard, R.id.editTextPhoneSMS, R.id.editTextPwdConfirm, R.id.editTextIdCard}) {
                TextView field = form.findViewById(id);
                if (field != null) {
                    // A field present in the form must span the full 320-pixel width and have a
                    // hint that is not empty.
                    assertEquals(320, field.getWidth());
                    assertFalse(field.getHint().toString().isEmpty());
                }
            }
        }
    }

    @Test
    public void cameraBarsSitAtTopAndBottomWithTheirControls() {
        // The view is built in code with the activity and two null arguments, then laid out as a
        // full page.
        EncodeVideoView camera = new EncodeVideoView(activity, null, null);
        laidOut(camera, true);
        View top = camera.findViewById(R.id.camera_layout_top);
        // The id is spelled "buttom" in the layout and is used as it stands.
        View bottom = camera.findViewById(R.id.camera_layout_buttom);
        assertEquals(0, top.getTop());
        // The bottom bar ends at 470, the exact height the page was given.
        assertEquals(470, bottom.getBottom());
        // The two bars do not overlap: space is left between the top bar's bottom and the bottom
        // bar's top.
        assertTrue(top.getHeight() > 0 && bottom.getTop() > top.getBottom());
        assertEquals(top, camera.findViewById(R.id.meeting_cancel_camera).getParent());
        assertEquals(bottom, camera.findViewById(R.id.meeting_open_camera).getParent());
        assertTrue(camera.findViewById(R.id.meeting_open_camera).getHeight() > 0);
    }
}
