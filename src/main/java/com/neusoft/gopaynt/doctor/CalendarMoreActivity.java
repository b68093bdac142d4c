/*
 * Month calendar that marks the days on which a department can be booked and returns the day the
 * user taps. onCreate reads hisDeptId from the intent, wires the arrows and date taps, then calls
 * getDays. getDays asks FetchDoctorUnify.getDays for the month MonthDateView is showing and passes
 * the day-of-month numbers back to the view. The arrows move the view a month and fetch again.
 * Tapping any day except today returns a Calendar under "date" with RESULT_OK.
 */
package com.neusoft.gopaynt.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.calendar.MonthDateView;
import com.neusoft.gopaynt.base.utils.DateUtil;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.client.Header;

public class CalendarMoreActivity extends SiActivity {

    /**
     * Sent with every month query. It is 0 when the intent lacks the "hisDeptId" extra, and stays
     * null if there is no intent at all.
     */
    private Long hisDeptId;

    private MonthDateView monthDateView;
    private TextView textViewDate;

    private ImageView imageViewLeft;
    private ImageView imageViewRight;

    /**
     * Day-of-month numbers (1 to 31) to highlight. The same list is reused: it is cleared on
     * failure and before each non-null result is copied in.
     */
    private List<Integer> selectedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_more);
        initView();
        initData();
        initEvent();
        // Runs last because it reads the year and month from monthDateView, which initView must
        // have found first.
        getDays();
    }

    @Override
    protected void initView() {
        imageViewLeft = (ImageView) findViewById(R.id.imageViewLeft);
        imageViewRight = (ImageView) findViewById(R.id.imageViewRight);
        textViewDate = (TextView) findViewById(R.id.textViewDate);
        monthDateView = (MonthDateView) findViewById(R.id.monthDateView);
        monthDateView.setTextView(textViewDate, null);
        selectedList = new ArrayList<>();
    }

    @Override
    protected void initData() {
        getIntentData();
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                },
                getString(R.string.activity_doctor_list_filter_date_custom));
    }

    @Override
    protected void initEvent() {
        //点击日期后返回所选日期
        monthDateView.setDateClick(new MonthDateView.DateClick() {
            @Override
            public void onClickOnDate() {
                Intent intent = new Intent();
                intent.setClass(CalendarMoreActivity.this, DoctorListNoFilterActivity.class);

                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                // clear() zeroes the time fields, so only year, month and day remain. The month is
                // passed through unchanged, as Calendar expects (zero-based): tapping 5 March 2016
                // gives set(2016, 2, 5).
                calendar.set(monthDateView.getmSelYear(), monthDateView.getmSelMonth(), monthDateView.getmSelDay());
                // Both sides are formatted with the same year-month-day pattern, so only the
                // calendar day is compared. If today is tapped, a toast is shown and the activity
                // stays open.
                if (DateUtil.getCurrentDate(DateUtil.dateFormatYMD).equals(DateUtil.getStringByFormat(calendar.getTime(), DateUtil.dateFormatYMD))) {
                    Toast.makeText(CalendarMoreActivity.this, "无法选择当前日期", Toast.LENGTH_LONG).show();
                    return;
                }

                // Calendar is Serializable, so it travels as a Serializable extra; the caller
                // reads it back under the key "date".
                intent.putExtra("date", calendar);

                setResult(RESULT_OK, intent);
                CalendarMoreActivity.this.finish();
            }
        });

        //点击左侧按钮
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthDateView.onLeftClick();
                getDays();
            }
        });

        //点击右侧按钮
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthDateView.onRightClick();
                getDays();
            }
        });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // getLongExtra falls back to 0L when the key is absent.
        hisDeptId = intent.getLongExtra("hisDeptId", 0L);
    }


    /*
   当前月份的 可预约的日期
    */
    private void getDays() {
        // A new service proxy is built on every fetch. If create() yields null, the method returns
        // and the current marks are left unchanged.
        DoctorListNoFilterActivity.FetchDoctorUnify fetchDoctorUnify = (new NRestAdapter<DoctorListNoFilterActivity.FetchDoctorUnify>(CalendarMoreActivity.this, HttpHelper.loadBaseHttpUrl(CalendarMoreActivity.this), DoctorListNoFilterActivity.FetchDoctorUnify.class)).create();
        if (fetchDoctorUnify == null) {
            return;
        }

        int year = monthDateView.getmSelYear();
        // The server takes a one-based month while the view keeps a zero-based one: a December
        // selection gives 11 + 1 = 12, matching the example in FetchDoctorUnify.getDays.
        int month = monthDateView.getmSelMonth() + 1;
        fetchDoctorUnify.getDays(hisDeptId, year, month, new NCallback<List<Date>>(CalendarMoreActivity.this, new TypeReference<List<Date>>() {
        }) {
            @Override
            public void onSuccess(final int statusCode, final List<Header> headers, final List<Date> days) {
                // A null list leaves the previous marks in place.
                if (days != null) {
                    selectedList.clear();
                    //把从网上获取的相关日期添加到日历上面去
                    for (Date date : days) {
                        //去掉本日
                        if (!DateUtil.getCurrentDate(DateUtil.dateFormatYMD).equals(DateUtil.getStringByFormat(date, DateUtil.dateFormatYMD))) {
                            // Only the day-of-month is kept, so the view marks days by number
                            // within the month it shows. Today is skipped so that it is never
                            // highlighted, matching the rule in the tap handler.
                            selectedList.add(date.getDate());
                        }
                    }
                    monthDateView.setDaysHasThingList(selectedList);
                }
            }

            @Override
            public void onFailure(final int statusCode, final List<Header> headers, final int errorCode, final String message, final Throwable error) {
                // A toast appears only for error codes from -9 to 9 that carry a non-empty
                // message; for example, code 10 is only logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(message)) {
                    Toast.makeText(CalendarMoreActivity.this, message, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(CalendarMoreActivity.this, message);
                // Clearing on failure stops the previous month's days from staying marked after
                // the view has moved to another month.
                selectedList.clear();
                monthDateView.setDaysHasThingList(selectedList);
            }
        });
    }

}
