/*
 * Shows one row per work day: the day, the counts of items stored, shelved and put into lockers,
 * and the clock-in duration. Each row view looks its three TextViews up once and keeps them in a
 * holder in its tag. setData swaps in the caller's list, and getView fills the holder from the
 * WorkDetail at that position.
 */
package com.college.courier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.college.courier.R;
import com.college.courier.bean.WorkDetail;

import java.util.ArrayList;
import java.util.List;

public class WorkDetailAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;
    List<WorkDetail> list;

    public WorkDetailAdapter(Context context){
        mContext = context;
        list = new ArrayList<>();
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the caller's list object itself. A null argument keeps the current list but still
     * refreshes.
     */
    public void setData(List<WorkDetail> mlist){
        if (mlist !=null && list != null){
            list = mlist;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null){
            view = inflater.inflate(R.layout.adapter_work_detail,null);
            holder = new ViewHolder();
            // Looked up once per inflated row. Recycled rows skip findViewById by reading the
            // holder from the tag.
            holder.dayView = (TextView) view.findViewById(R.id.day_view);
            holder.numView = (TextView) view.findViewById(R.id.num_view);
            holder.timeView = (TextView) view.findViewById(R.id.time_view);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        WorkDetail detail = list.get(i);
        if (detail != null){
            holder.dayView.setText(detail.getDay());
            // For example, counts 5, 3 and 2 give 入库：5件   入货架：3件  入柜：2件.
            holder.numView.setText("入库："+detail.getRuku_cnt()+"件   入货架："+detail.getRuguojia_cnt()+"件  入柜："+detail.getRugui_cnt()+"件");
            // The duration value is shown as it comes from the record, after the 打卡时长 label.
            holder.timeView.setText("打卡时长："+detail.getTime_len());
        }
        return view;
    }

    static class ViewHolder{
        TextView dayView;
        TextView numView;
        TextView timeView;
    }
}
