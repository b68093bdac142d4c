/*
 * Binds a list of doctor records into rows showing a round avatar, name, title, skills and whether
 * the doctor can be booked, and opens the doctor detail screen when a row is tapped. Avatars with
 * a URL are fetched through a Volley ImageLoader on a request queue held in a static field.
 * Doctors without a URL get a bitmap drawn from one character of their name. The hospital,
 * department and registration type given at construction, plus any filter set later through
 * setFilter, travel as extras to the detail screen, so setFilter must be called before the tap for
 * its date to be sent.
 */
package com.neusoft.gopaynt.function.doctor;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.ui.CircleImageView;
import com.neusoft.gopaynt.base.utils.DateUtil;
import com.neusoft.gopaynt.base.utils.ImageUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.doctor.DoctorDetailActivity;
import com.neusoft.gopaynt.function.department.data.HisDepartmentEntity;
import com.neusoft.gopaynt.function.doctor.data.BitmapCache;
import com.neusoft.gopaynt.function.doctor.data.DoctorFilterData;
import com.neusoft.gopaynt.function.doctor.data.HisDoctorEntity;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;

import java.util.List;

/**
 * 根据医生分时段显示
 */
public class DoctorTimeListAdapter extends BaseListAdapter<HisDoctorEntity> {

    /**
     * Created lazily by obtainQueue on the first construction and then reused by every instance of
     * this class; it is a separate field from the one in DoctorTitleListAdapter, so the two
     * classes each build their own queue.
     */
    private static RequestQueue sharedQueue;

    private RequestQueue queue;
    private ImageLoader imageLoader;

    private HisHospitalEntity hosEntity;
    private HisDepartmentEntity deptEntity;
    private int regType;
    /**
     * Set only through setFilter; while it is null, the detail screen receives a null selected
     * date.
     */
    private DoctorFilterData doctorFilterData;

    public DoctorTimeListAdapter(Context context, List<HisDoctorEntity> data,
                                 HisHospitalEntity hospitalEntity, HisDepartmentEntity deptEntity, int regType) {
        super(context, data);

        // All adapter instances share one Volley request queue, so rebuilding adapters starts no
        // new dispatcher threads.
        queue = obtainQueue(context);
        // Each instance builds its own loader with a new BitmapCache, while the queue beneath it
        // is the shared one.
        imageLoader = new ImageLoader(queue, new BitmapCache());

        this.hosEntity = hospitalEntity;
        this.deptEntity = deptEntity;
        this.regType = regType;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is no recycled row, so inflation and the findViewById lookups
        // run once per row and the holder is kept in the tag for later binds.
        if (view == null) {
            view = getmInflater().inflate(R.layout.view_doctor_list_title_item, null);
            holder = new ViewHolder();
            holder.imageViewFace = view.findViewById(R.id.imageViewFace);
            holder.textViewName = view.findViewById(R.id.textViewName);
            holder.textViewTitle = view.findViewById(R.id.textViewTitle);
            holder.textViewExpert = view.findViewById(R.id.textViewExpert);
            holder.textViewStatusEnabled = view.findViewById(R.id.textViewStatusEnabled);
            holder.textViewStatusExpire = view.findViewById(R.id.textViewStatusExpire);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        HisDoctorEntity entity = getList().get(position);
        if (entity != null) {

            // The listener reads the list again at click time with the captured position, so it
            // opens whatever doctor sits at that index when the row is tapped.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jumpByIntent(getList().get(position));
                }
            });

            //显示头像
            if (holder.imageContainer != null) {
                // A recycled row may still have an avatar request running for the doctor it showed
                // before; cancelling it keeps a late response from painting the wrong face into
                // this row.
                holder.imageContainer.cancelRequest();
                holder.imageContainer = null;
            }
            if (StrUtil.isNotEmpty(entity.getImgUrl())) {
                // The listener shows the default doctor face while loading and on error, and the
                // returned container is kept so the next bind of this row can cancel it.
                holder.imageContainer = imageLoader.get(HttpHelper.loadImageHttpUrlString(getContext(), entity.getImgUrl()),
                        ImageLoader.getImageListener(holder.imageViewFace,
                                R.drawable.ico_doctor_face, R.drawable.ico_doctor_face));
            } else {
                //生成单字图片
                String docName = entity.getName();
                // A name containing Chinese is drawn from its last character, so a two-character
                // name gives its second character; otherwise the first character is used, so
                // "Smith" gives "S".
                if (StrUtil.isContainChinese(docName)) {
                    holder.imageViewFace.setImageBitmap(
                            ImageUtil.generateImgFromChar(getContext(), docName.substring(docName.length() - 1)));
                } else {
                    holder.imageViewFace.setImageBitmap(
                            ImageUtil.generateImgFromChar(getContext(), docName.substring(0, 1)));
                }
            }

            holder.textViewTitle.setText(entity.getTitle());
            holder.textViewName.setText(entity.getName());
            // A missing skills value shows "无" after the prefix instead of the text "null".
            holder.textViewExpert.setText("擅长：" + (entity.getSkills() == null ? "无" : entity.getSkills()));

            //是否可预约
            if (!entity.isAppoint()) {
                holder.textViewStatusExpire.setVisibility(View.VISIBLE);
                holder.textViewStatusEnabled.setVisibility(View.GONE);

            } else {
                holder.textViewStatusEnabled.setVisibility(View.VISIBLE);
                holder.textViewStatusExpire.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Synchronized so two adapters built at once on different threads cannot both see null and
     * create two queues; the application context keeps the long-lived queue from holding the
     * activity.
     */
    private static synchronized RequestQueue obtainQueue(Context context) {
        if (sharedQueue == null) {
            sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sharedQueue;
    }

    private void jumpByIntent(HisDoctorEntity doctorEntity) {
        Intent intent = new Intent();
        intent.setClass(getContext(), DoctorDetailActivity.class);
        intent.putExtra("doctor", doctorEntity);
        intent.putExtra("hospital", hosEntity);
        intent.putExtra("curDept", deptEntity);
        intent.putExtra("regType", regType);
        // The filter date is parsed as yyyy-MM-dd and rewritten as yyyyMMdd, so the dashes between
        // year, month and day are dropped; with no filter or no date on it, null is sent.
        intent.putExtra("selDate", doctorFilterData != null && doctorFilterData.getSeeDate() != null ?
                DateUtil.getStringByFormat(
                        DateUtil.getDateByFormat(doctorFilterData.getSeeDate(), "yyyy-MM-dd"), "yyyyMMdd") : null);

        getContext().startActivity(intent);
    }

    /**
     * Only stores the filter; rows already shown are not rebound, and the value is read when a row
     * is tapped.
     */
    public void setFilter(DoctorFilterData doctorFilterData) {
        this.doctorFilterData = doctorFilterData;
    }

    /**
     * Holds one row's views and its pending avatar request, attached to the row through setTag.
     */
    private class ViewHolder {
        private CircleImageView imageViewFace; //头像
        private TextView textViewName; //姓名
        private TextView textViewTitle; //称号
        private TextView textViewExpert; //擅长
        private TextView textViewStatusEnabled; //可预约
        private TextView textViewStatusExpire; //不可预约
        private ImageLoader.ImageContainer imageContainer; //头像请求

    }
}
