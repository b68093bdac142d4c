/*
 * Binds doctor records into rows with avatar, name, title, skills and bookable status, and opens
 * the doctor detail screen on tap. Avatar images come through a Volley ImageLoader on a request
 * queue created once and kept in a static field. When a doctor has no image URL, a character of
 * the name is drawn instead. The hospital, department and registration type fixed at construction
 * go to the detail screen as extras. Unlike the time adapter there is no filter; a selected date,
 * today's, is sent only when the registration type is 0.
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
import com.neusoft.gopaynt.function.doctor.data.HisDoctorEntity;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;

import java.util.List;

/**
 * 根据医生职称显示
 */
public class DoctorTitleListAdapter extends BaseListAdapter<HisDoctorEntity> {

    /**
     * Created lazily by obtainQueue and reused by every instance of this class; it is separate
     * from the queue in DoctorTimeListAdapter.
     */
    private static RequestQueue sharedQueue;

    private RequestQueue queue;
    private ImageLoader imageLoader;

    private HisHospitalEntity hosEntity;
    private HisDepartmentEntity deptEntity;
    private int regType;

    public DoctorTitleListAdapter(Context context, List<HisDoctorEntity> data,
                                  HisHospitalEntity hospitalEntity, HisDepartmentEntity deptEntity, int regType) {
        super(context, data);

        // All instances reuse one queue, so rebuilding the list does not start a fresh set of
        // Volley dispatcher threads.
        queue = obtainQueue(context);
        imageLoader = new ImageLoader(queue, new BitmapCache());

        this.hosEntity = hospitalEntity;
        this.deptEntity = deptEntity;
        this.regType = regType;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is no row to recycle; the lookups run once and the holder rides
        // in the tag for later binds.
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

            // The position is captured and the list re-read on click, so the tap opens whichever
            // doctor is at that index at that moment.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jumpByIntent(getList().get(position));
                }
            });

            //显示头像
            if (holder.imageContainer != null) {
                // Cancels the avatar request left from the row's previous doctor so its late
                // response cannot overwrite this doctor's face.
                holder.imageContainer.cancelRequest();
                holder.imageContainer = null;
            }
            if (StrUtil.isNotEmpty(entity.getImgUrl())) {
                // The default doctor face is shown both while loading and on error; the container
                // is stored so a rebind can cancel it.
                holder.imageContainer = imageLoader.get(HttpHelper.loadImageHttpUrlString(getContext(), entity.getImgUrl()),
                        ImageLoader.getImageListener(holder.imageViewFace,
                                R.drawable.ico_doctor_face, R.drawable.ico_doctor_face));
            } else {
                //生成单字图片
                String docName = entity.getName();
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
            // A null skills value is shown as "无" rather than "null".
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
     * Synchronized so concurrent first constructions cannot create two queues; the application
     * context keeps the shared queue from holding an activity.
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
        //默认显示当前日期
        if (regType == 0) {
            intent.putExtra("selDate", DateUtil.getCurrentDate("yyyyMMdd"));
        }
        getContext().startActivity(intent);
    }

    /**
     * Holds one row's views and its in-flight avatar request.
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
