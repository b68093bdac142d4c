/*
 * Shows each AreaEntity of a list as a single row with its name, reusing recycled rows through a
 * ViewHolder kept in the view's tag.
 */
package com.neusoft.gopaynt.function.hospitallist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.city.data.AreaEntity;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;

import java.util.List;

public class AreaListAdapter extends BaseListAdapter<AreaEntity> {


    private class ViewHolder {
        private TextView textViewAreaName;

    }

    public AreaListAdapter(Context mContext,
                           List<AreaEntity> mList) {
        super(mContext, mList);
    }

    /**
     * A new row is inflated only when convertView is null; otherwise the holder stored by setTag
     * is reused, so every row view must have been created by this method.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_area_item, null);// 根据布局文件实例化view
            holder = new ViewHolder();
            holder.textViewAreaName = (TextView) convertView.findViewById(R.id.textViewAreaName);

            convertView.setTag(holder);// 绑定ViewHolder对象
        } else {
            holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
        }

        // 设置TextView的显示内容为我们获取到的数据
        AreaEntity areaEntity = getList().get(position);

        // The name is set on every call because a reused row still shows the previous area's text.
        holder.textViewAreaName.setText(areaEntity.getName());

        return convertView;
    }
}
