/*
 * Adapter that shows one row per express company and reports a tapped row through a listener, not
 * through the list's own item click. setData swaps in the list to show, getView reuses recycled
 * rows through a ViewHolder, and each bind sets a click listener that hands that row's company to
 * the registered OnItemClickListener.
 */
package com.college.courier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.college.courier.R;
import com.college.courier.bean.ExpressCompany;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per express company; a tap on a row reports its company through the listener.
 */
public class CompanyListAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;
    List<ExpressCompany> list;
    OnItemClickListener itemClickListener;

    public CompanyListAdapter(Context context) {
        mContext = context;
        list = new ArrayList<>();
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * A null argument keeps the current list. A non-null list is held directly, not copied.
     */
    public void setData(List<ExpressCompany> mList) {
        // The list is kept by reference, so a change the caller makes to it shows after the next
        // notifyDataSetChanged.
        if (mList != null && list != null) {
            list = mList;
        }
        // Called even for a null argument, so the views are redrawn from the current list.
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
        // The position is used as the id, so ids are not stable across data changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflated with no parent, so the row is created without taking layout parameters from
            // the list.
            view = inflater.inflate(R.layout.adapter_company_list, null);
            holder = new ViewHolder();
            // ViewUtils fills the holder's @ViewInject fields from the row's views; the holder is
            // then stored as the row's tag for reuse.
            ViewUtils.inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final ExpressCompany company = list.get(i);
        if (company != null) {
            holder.nameTv.setText(company.getName());
            // Reattached on each bind, so a recycled row reports its new company.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // No listener set means a tap does nothing.
                        itemClickListener.itemClick(company);
                    }
                }
            });
        }
        return view;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Holds the row's views, so a recycled row skips the view lookups.
     */
    static class ViewHolder {
        @ViewInject(R.id.company_name_tv)
        TextView nameTv;
    }

    public interface OnItemClickListener {
        void itemClick(ExpressCompany item);
    }
}
