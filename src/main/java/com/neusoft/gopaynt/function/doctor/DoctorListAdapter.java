/*
 * Lists HisDoctorEntity rows with name, title, skills, hospital, department and an
 * appointment-status label. Each row first shows an avatar drawn from one character of the name,
 * which the doctor's photo replaces once Volley loads it. A tap opens DoctorDetailActivity with
 * the doctor, this adapter's hospital and, for some hosting activities, a regType. A long press
 * asks for confirmation and then calls the unstar service; an "OK" reply removes the doctor from
 * the list. All instances share one static RequestQueue, but each adapter owns its own ImageLoader
 * and BitmapCache.
 */
package com.neusoft.gopaynt.function.doctor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.CircleImageView;
import com.neusoft.gopaynt.base.utils.ImageUtil;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.doctor.DoctorDetailActivity;
import com.neusoft.gopaynt.doctor.DoctorListFilterActivity;
import com.neusoft.gopaynt.doctor.DoctorSearchListActivity;
import com.neusoft.gopaynt.favorite.FavoriteActivity;
import com.neusoft.gopaynt.function.doctor.data.BitmapCache;
import com.neusoft.gopaynt.function.doctor.data.HisDoctorEntity;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaynt.search.SearchResultActivity;

import java.util.List;

import retrofit.client.Header;

public class DoctorListAdapter extends BaseListAdapter<HisDoctorEntity> {

    /**
     * Created lazily by obtainQueue and built on the application context, so the queue does not
     * hold the activity that made the first adapter.
     */
    private static RequestQueue sharedQueue;

    private Context mContext;
    
    private RequestQueue queue;
    
    private ImageLoader imageLoader;
    
    /**
     * Passed unchanged to the detail screen for every doctor in this list.
     */
    private HisHospitalEntity hosEntity; 
    
    public DoctorListAdapter(Context context, List<HisDoctorEntity> list, HisHospitalEntity entity) {
        super(context, list);
        mContext = context;
        // All adapters share one Volley queue; the image loader, and so the bitmap cache, is per
        // adapter.
        queue = obtainQueue(context);
        imageLoader = new ImageLoader(queue, new BitmapCache());
        hosEntity = entity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflation and the child lookups happen only for new views; a recycled view supplies
            // its cached ViewHolder instead.
            convertView = getmInflater().inflate(R.layout.view_doctor_list_item, null);
            holder = new ViewHolder();
            holder.imageViewFace = (CircleImageView) convertView.findViewById(R.id.imageViewFace);
            holder.textViewName = (TextView) convertView.findViewById(R.id.textViewName);
            holder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
            holder.textViewExpert = (TextView) convertView.findViewById(R.id.textViewExpert);
            holder.textViewStatusEnabled = (TextView) convertView.findViewById(R.id.textViewStatusEnabled);
            holder.textViewStatusExpire = (TextView) convertView.findViewById(R.id.textViewStatusExpire);
            holder.textViewHospital = (TextView) convertView.findViewById(R.id.textViewHospital);
            holder.textViewDept = (TextView) convertView.findViewById(R.id.textViewDept);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HisDoctorEntity docEntity = getList().get(position);
        // For a null entry the view is returned without being rebound.
        if (docEntity != null) {
            // The listeners are rebuilt on every bind so that they capture this row's entity and
            // not the one the recycled view showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpByIntent(docEntity);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A confirmation dialog asks whether to cancel the follow. Only the positive
                    // button calls unSetStar; both buttons dismiss the dialog.
                    new MaterialDialog.Builder(mContext)
                            .title(R.string.prompt_alert)
                            .content("您确定要取消关注吗？")
                            .positiveText(R.string.action_confirm)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    unSetStar(docEntity);
                                    dialog.dismiss();
                                }
                            })
                            .negativeText(R.string.action_cancel)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            }).show();
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire.
                    return true;
                }
            });
            //加载图片
            final ImageView faceView = holder.imageViewFace;
            // Tagging the image view with the current entity lets the image callback drop a result
            // that arrives after the view has been recycled for another doctor.
            faceView.setTag(docEntity);
            String str = docEntity.getName();
            // The placeholder uses the last character when the name contains Chinese and the first
            // character otherwise. For example, "Smith" gives "S".
            if (StrUtil.isContainChinese(str)) {
                //以名字中的一个字生成默认头像
                Bitmap bm = ImageUtil.generateImgFromChar(getContext(), str.substring(str.length() - 1));
                holder.imageViewFace.setImageBitmap(bm);
            } else {
                Bitmap bm = ImageUtil.generateImgFromChar(getContext(), str.substring(0, 1));
                holder.imageViewFace.setImageBitmap(bm);
            }
            // A network load starts only for a non-empty image path, which HttpHelper turns into a
            // full URL.
            if (StrUtil.isNotEmpty(docEntity.getImgUrl())) {
                imageLoader.get(HttpHelper.loadImageHttpUrlString(getContext(), docEntity.getImgUrl()), new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Volley's ImageLoader calls onResponse at once, with a null bitmap on a
                        // cache miss, so a null is ignored. The identity check keeps a late bitmap
                        // off a row now showing a different doctor.
                        if (response.getBitmap() != null && faceView.getTag() == docEntity) {
                            faceView.setImageBitmap(response.getBitmap());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            }
            holder.textViewTitle.setText(docEntity.getTitle());
            holder.textViewName.setText(docEntity.getName());
            String skills = docEntity.getSkills();
            // Adds a label prefix to the skills and shows a fallback word when the skills are
            // empty.
            holder.textViewExpert.setText("擅长：" + (StrUtil.isEmpty(skills) ? "无" : skills));
            holder.textViewHospital.setText(docEntity.getHosName());
            holder.textViewDept.setText(docEntity.getDeptName());
            // Exactly one of the two status labels is visible, chosen by isAppoint.
            if (docEntity.isAppoint()) {
                holder.textViewStatusEnabled.setVisibility(View.VISIBLE);
                holder.textViewStatusExpire.setVisibility(View.GONE);
            } else {
                holder.textViewStatusExpire.setVisibility(View.VISIBLE);
                holder.textViewStatusEnabled.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * synchronized so that two first calls at the same time cannot each create a queue.
     */
    private static synchronized RequestQueue obtainQueue(Context context) {
        if (sharedQueue == null) {
            sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sharedQueue;
    }

    /**
     * The regType extra is added only when the hosting context is SearchResultActivity,
     * DoctorListFilterActivity or DoctorSearchListActivity. Any other context starts the detail
     * screen without it.
     */
    private void jumpByIntent(HisDoctorEntity entity){
        Intent intent = new Intent();
        intent.setClass(getContext(), DoctorDetailActivity.class);
        intent.putExtra("doctor", entity);
        intent.putExtra("hospital", hosEntity);
        if (getContext() instanceof SearchResultActivity) {
            intent.putExtra("regType", ((SearchResultActivity) getContext()).getRegType());
        } else if (getContext() instanceof DoctorListFilterActivity) {
            intent.putExtra("regType", ((DoctorListFilterActivity) getContext()).getRegType());
        } else if (getContext() instanceof DoctorSearchListActivity) {
            intent.putExtra("regType", ((DoctorSearchListActivity) getContext()).getRegType());
        }
        getContext().startActivity(intent);
    }

    /**
     * Builds a REST client that carries the persisted cookie store, so the unstar request is sent
     * with the saved session cookies. If create returns null the method returns silently.
     */
    private void unSetStar(final HisDoctorEntity docEntity) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
        DoctorDetailActivity.FetchDoctorUnify fetchDoctor =
                new NRestAdapter<DoctorDetailActivity.FetchDoctorUnify>(mContext, HttpHelper.loadBaseHttpUrl(mContext), DoctorDetailActivity.FetchDoctorUnify.class)
                .setCookie(cookieStore)
                .create();
        if(fetchDoctor == null){
            return;
        }
        fetchDoctor.setDoctorUnstar(docEntity.getId(), new NCallback<String>(mContext, String.class) {
            @Override
            public void onSuccess(int status, List<Header> headers, String response) {
                // Success needs a reply of exactly "OK". The entity is then removed from the
                // backing list, and notifyDataSetChanged makes its row disappear. Any other reply
                // leaves the list alone and shows a failure toast.
                if(response != null && "OK".equals(response)){
                    Toast.makeText(mContext, "已删除关注", Toast.LENGTH_LONG).show();
                    getList().remove(docEntity);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, "取消关注失败，请稍候再试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int status, List<Header> headers, int errorCode, String msg, Throwable t) {
                // The server message is shown only for error codes -9 to 9 with a non-empty
                // message. For example, code 5 is shown and code 10 is not, but every failure is
                // logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(FavoriteActivity.class, msg);
            }
        });
    }

    /**
     * Caches the child views of one row so that a recycled row needs no fresh lookups.
     */
    private class ViewHolder{
        private CircleImageView imageViewFace;
        private TextView textViewName;
        private TextView textViewTitle;
        private TextView textViewExpert;
        private TextView textViewStatusEnabled;
        private TextView textViewStatusExpire;
        private TextView textViewHospital;
        private TextView textViewDept;
    }
}
