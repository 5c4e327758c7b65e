package com.college.courier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.college.courier.R;
import com.college.courier.bean.School;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per school. getItem gives the School, which the list's item click hands back.
 */
public class SchoolListAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;
    List<School> list;

    public SchoolListAdapter(Context context) {
        mContext = context;
        list = new ArrayList<>();
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * A null argument keeps the current list. A non-null list is held directly, not copied, so a
     * later addData appends into that same list.
     */
    public void setData(List<School> mList) {
        if (mList != null && list != null) {
            list = mList;
        }
        notifyDataSetChanged();
    }

    /**
     * Appends the next page after the rows already shown.
     */
    public void addData(List<School> mList) {
        if (mList != null) {
            list.addAll(mList);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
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
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_school_list, null);
            holder = new ViewHolder();
            ViewUtils.inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        School school = list.get(i);
        if (school != null) {
            holder.nameTv.setText(school.getName());
        }
        return view;
    }

    static class ViewHolder {
        @ViewInject(R.id.school_name_tv)
        TextView nameTv;
    }
}
