/*
 * Binds locker sites to rows. Each row shows the site key as its title, up to three door-type
 * lines of total and free compartments, and the sum of the free counts shown. Tapping a row's
 * location icon shows the site's name value in a short toast. setData swaps in the caller's list,
 * and getView rebuilds every text on each bind so recycled rows hold nothing stale.
 */
package com.college.courier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.college.courier.R;
import com.college.courier.bean.EmptyState;
import com.college.courier.bean.GuiState;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class GuiStateAdapter extends BaseAdapter{
    Context mContext;
    LayoutInflater inflater;
    List<GuiState> list;

    public GuiStateAdapter(Context context){
        inflater = LayoutInflater.from(context);
        mContext = context;
        list = new ArrayList<>();
    }

    /**
     * Keeps the caller's list object itself. A null argument keeps the current list but still
     * refreshes.
     */
    public void setData(List<GuiState> mList){
        if (list != null && mList != null){
            list = mList;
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
        // The id is the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null){
            // Inflated once per row view; later binds reuse the holder stored in the tag.
            view = inflater.inflate(R.layout.adapter_gui_state,null);
            holder = new ViewHolder();
            ViewUtils.inject(holder,view);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        GuiState guiState = list.get(i);
        if (guiState != null){
            holder.nameTv.setText(guiState.getKey());
            // Captured as final for the icon's click listener. Note that the title uses getKey
            // while the toast uses getName.
            final String address = guiState.getName();
            List<EmptyState> emptyStates = guiState.getEmptyStates();

            // Up to three door-type entries are shown: index 0 fills the middle row, 1 the last
            // row and 2 the first. A site with fewer (or none) leaves the other rows empty, as a
            // recycled view may still show a previous site's rows.
            int freeCount = 0;
            holder.middleGui.setText("");
            holder.lastGui.setText("");
            holder.firstGui.setText("");
            holder.numEmptyTv.setText("");
            // A null or empty list of door types leaves the free-count text blank rather than
            // showing 0.
            if (emptyStates != null && emptyStates.size()>0){
                // Null entries are skipped and add nothing to the count. For example, [null, B]
                // fills only the last row with B.
                if (emptyStates.get(0) != null){
                    // For example, door type 大 with 10 compartments and 3 free gives 大柜位10个，空闲3个.
                    holder.middleGui.setText(emptyStates.get(0).getDoorType()+"柜位"+emptyStates.get(0).getTotalCount()+"个，空闲"+emptyStates.get(0).getFreeCount()+"个");
                    freeCount += emptyStates.get(0).getFreeCount();
                }

                if (emptyStates.size() > 1 && emptyStates.get(1) != null){
                    holder.lastGui.setText(emptyStates.get(1).getDoorType()+"柜位"+emptyStates.get(1).getTotalCount()+"个，空闲"+emptyStates.get(1).getFreeCount()+"个");
                    freeCount += emptyStates.get(1).getFreeCount();
                }

                if (emptyStates.size() > 2 && emptyStates.get(2) != null){
                    holder.firstGui.setText(emptyStates.get(2).getDoorType()+"柜位"+emptyStates.get(2).getTotalCount()+"个，空闲"+emptyStates.get(2).getFreeCount()+"个");
                    freeCount += emptyStates.get(2).getFreeCount();
                }
                // The leading "" turns the sum of the shown entries' free counts into text so
                // setText does not take the int as a resource id, e.g. 2, 0 and 5 show "7".
                holder.numEmptyTv.setText(""+ freeCount);
            }

            // Reset on each bind so that a recycled row toasts its current site's name.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(mContext,address,Toast.LENGTH_SHORT).show();
                }
            });
        }

        return view;
    }

    static class ViewHolder {
        @ViewInject(R.id.all_empty_tv)
        TextView allEmptyTv;
        @ViewInject(R.id.num_empty_tv)
        TextView numEmptyTv;
        @ViewInject(R.id.name_gui)
        TextView nameTv;
        @ViewInject(R.id.address_iv)
        ImageView imageView;
        @ViewInject(R.id.name_gui_fist)
        TextView firstGui;
        @ViewInject(R.id.name_gui_middle)
        TextView middleGui;
        @ViewInject(R.id.name_gui_last)
        TextView lastGui;
        @ViewInject(R.id.frame_layout)
        FrameLayout frameLayout;
    }
}
