/*
 * Shows lab and exam reports as a two-level expandable list. Each ReportGroup becomes a header
 * row, and each entry of its getSubs() list becomes a child card read as a CheckListResponse.
 * Tapping a header toggles that group through the base adapter's expand and collapse calls and
 * swaps the arrow icon to match. Tapping a child whose lisState is 已出 opens a detail screen chosen
 * by the item's type, passing the hospital and person given through setCurrentHospital and
 * setCurrentPerson. Those setters must therefore run before any child can be tapped.
 */
package com.neusoft.gopaynt.report.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.ui.expandablerecyclerview.ExpandableAdapter;
import com.neusoft.gopaynt.base.utils.DateUtil;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.report.ReportDetailActivity;
import com.neusoft.gopaynt.report.ReportExamineActivity;
import com.neusoft.gopaynt.report.data.CheckListResponse;
import com.neusoft.gopaynt.report.data.ReportGroup;

import java.util.Date;
import java.util.List;

/**
 * 检验检查 主列表
 */
public class ReportListAdapter
        extends ExpandableAdapter<ReportListAdapter.GroupViewHolder, ReportListAdapter.ChildViewHolder> {

    /**
     * Used for colors and strings when binding children, and to start the detail activities in
     * jumpByIntent.
     */
    private Context context;

    /**
     * Holds the caller's list by reference, not a copy; counts and bindings read it live, so edits
     * made by the caller appear at the next rebind.
     */
    private List<ReportGroup> groupList;
    /**
     * Null until setCurrentPerson is called; jumpByIntent reads its id only for type "1" items.
     */
    private PersonInfoEntity currentPerson;
    /**
     * Null until setCurrentHospital is called; jumpByIntent reads its id and name for every report
     * it opens.
     */
    private HisHospitalEntity hisHospitalEntity;


    public ReportListAdapter(Context context, List<ReportGroup> list) {
        this.context = context;
        this.groupList = list;
    }


    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Each group's getSubs() must be non-null; an empty list gives a header with no children.
        return groupList.get(groupPosition).getSubs().size();
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        return 1;
    }

    /**
     * Every group shares one header layout and every child one card layout, so a single constant
     * view type on each level is enough.
     */
    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 1;
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        LogUtil.d(TAG, ">>> onCreateGroupViewHolder: " + viewType);
        final View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.view_reportlist_item_header, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, final int position) {

        LogUtil.d(TAG, "onBindGroupViewHolder: " + position + " " + holder);

        // The arrow is set from isExpanded here so a recycled header shows the state of the group
        // it is now bound to, not the previous one.
        holder.textViewHeader.setText(groupList.get(position).getGroupName());
        //圖標狀態
        holder.imageViewArrow.setImageResource(
                isExpanded(position) ?
                        R.drawable.arrow_item_up : R.drawable.arrow_item_dn);

        //設置點擊事件
        holder.layoutHeader.setOnClickListener(new View.OnClickListener() {
            // A new listener is set on every bind, so the captured position always matches the
            // group currently in this holder; the arrow is changed right after toggling so it
            // matches the new state at once.
            @Override
            public void onClick(View v) {
                //展開狀態轉換
                if (isExpanded(position)) {
                    collapseGroup(position);
                    holder.imageViewArrow.setImageResource(
                            R.drawable.arrow_item_dn);
                } else {
                    expandGroup(position);
                    holder.imageViewArrow.setImageResource(
                            R.drawable.arrow_item_up);
                }
            }
        });
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        LogUtil.d(TAG, ">>> onCreateChildViewHolder: " + viewType);
        final View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.view_reportlist_item, parent, false);
        return new ChildViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, final int groupPosition, final int childPosition) {

        // The description line joins appliyDept and sampleFlag with two spaces, a bar and two
        // spaces, and the date line reformats sampleDate through formatDatetime.
        LogUtil.d(TAG, "onBindChildViewHolder: " + groupPosition + ":" + childPosition);

        // Children are cast to CheckListResponse, so every sub of every group must be one, or
        // binding throws ClassCastException.
        final CheckListResponse item = (CheckListResponse) groupList.get(groupPosition).getSubs().get(childPosition);

        //设置检查项目信息
        holder.textViewName.setText(item.getLicName());
        //设置科室信息
        holder.textViewDesc.setText(item.getAppliyDept()+"  |  "+item.getSampleFlag());
        //设置采样时间
        holder.textViewDate.setText(formatDatetime(item.getSampleDate()));
        //设置状态
        if(item.getLisState().equals("已出")){
            //状态设置
            holder.textViewStatus.setTextColor(context.getResources().getColor(R.color.color_main));
            // Each branch sets both the color and the label, because a recycled card may still
            // carry the other branch's values; lisState must be non-null, since equals is called
            // on it.
            holder.textViewStatus.setText(context.getResources().getString(R.string.report_status_done));
        }else{
            //状态设置
            holder.textViewStatus.setTextColor(context.getResources().getColor(R.color.main_text_color_red));
            holder.textViewStatus.setText(context.getResources().getString(R.string.report_status_undo));
        }



        //设置点击事件
        holder.childRoot.setOnClickListener(new View.OnClickListener() {
            // Only reports whose lisState is exactly 已出 respond to taps; any other state ignores
            // the click.
            @Override
            public void onClick(View v) {
                //校验状态
                if(item.getLisState().equals("已出")){
                    jumpByIntent(item);
                }
            }
        });
    }

    /**
     * 跳轉到詳情頁面
     * @param item
     */
    private void jumpByIntent(CheckListResponse item){
        // Type "1" opens ReportDetailActivity with the hospital id and name, the person id as
        // CurrentAid and the item; any other type, null included, opens ReportExamineActivity with
        // only the hospital id and the item. The item travels as a Serializable extra, and
        // hisHospitalEntity must already be set for either branch.
        Intent intent = new Intent();
        //检验报告
        if("1".equals(item.getType())){
            intent.setClass(context, ReportDetailActivity.class);
            intent.putExtra("HospitalId", hisHospitalEntity.getId().toString());
            intent.putExtra("HospitalName", hisHospitalEntity.getName());
            // currentPerson is dereferenced only on this branch, so it can stay unset as long as
            // no type "1" item is opened.
            intent.putExtra("CurrentAid", currentPerson.getId());
            intent.putExtra("ReportEntity", item);
        }else{ //檢查報告
            intent.setClass(context, ReportExamineActivity.class);
            intent.putExtra("HospitalId", hisHospitalEntity.getId().toString());
            intent.putExtra("ReportEntity", item);
        }
        context.startActivity(intent);
    }

    private String formatDatetime(String datetime){
        // Parses the fourteen-digit yyyyMMddHHmmss text and renders it again with
        // DateUtil.dateFormatYMDHMS; what DateUtil returns for null or malformed input decides
        // what the date view shows.
        Date date = DateUtil.getDateByFormat(datetime,"yyyyMMddHHmmss");
        return DateUtil.getStringByFormat(date,DateUtil.dateFormatYMDHMS);
    }

    /**
     * 设置当前用户
     */
    public void setCurrentPerson(PersonInfoEntity currentPerson) {
        this.currentPerson = currentPerson;
    }

    /**
     * 设置当前医院
     */
    public void setCurrentHospital(HisHospitalEntity hisHospitalEntity) {
        this.hisHospitalEntity = hisHospitalEntity;
    }


    /**
     * Define your childs ViewHolder
     */
    public static class ChildViewHolder extends RecyclerView.ViewHolder {
		
		/**
		 * childRoot is the whole card and the only click target for a child row.
		 */
		private CardView childRoot;
        private TextView textViewName;
        private TextView textViewDate;
        private TextView textViewStatus;
        private TextView textViewDesc;

        public ChildViewHolder(View itemView) {
            super(itemView);
			
			// The views are looked up once per inflated card and reused on every bind; these ids
			// must exist in view_reportlist_item.
			childRoot = (CardView) itemView.findViewById(R.id.childRoot);
			textViewName = (TextView) itemView.findViewById(R.id.textViewName);
	        textViewDesc = (TextView) itemView.findViewById(R.id.textViewDesc);
            textViewDate = (TextView) itemView.findViewById(R.id.textViewDate);
            textViewStatus = (TextView) itemView.findViewById(R.id.textViewStatus);
			
        }

    }

    /**
     * Define your groups ViewHolder
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {
		

        private CardView headerRoot;
        private RelativeLayout layoutHeader;
		private TextView textViewHeader;
		private ImageView imageViewArrow;

        public GroupViewHolder(View itemView) {
            super(itemView);
            
            // These ids must exist in view_reportlist_item_header; layoutHeader, not headerRoot,
            // is the view that receives the toggle click.
            headerRoot = (CardView) itemView.findViewById(R.id.headerRoot);
			layoutHeader = (RelativeLayout) itemView.findViewById(R.id.layoutHeader);
			textViewHeader = (TextView) itemView.findViewById(R.id.textViewHeader);
			imageViewArrow = (ImageView) itemView.findViewById(R.id.imageViewArrow);
        }

    }
}
