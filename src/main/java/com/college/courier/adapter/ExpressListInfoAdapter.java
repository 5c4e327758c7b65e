/*
 * Binds a list of pickup requests to rows showing the courier's nickname, avatar, gender icon,
 * phone, address, time and pickup state. Status "1" reads as picked up and "-1" as cancelled. Any
 * other non-empty status reads as waiting and is the only case that shows the cancel button. The
 * owner receives call and cancel clicks through two listener interfaces, and it can mark a request
 * cancelled locally through notifyItem.
 */
package com.college.courier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.college.courier.R;
import com.college.courier.bean.ExpressInfo;
import com.college.courier.custom.CircleImageView;
import com.college.courier.util.UtilTools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ExpressListInfoAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater inflater;
    private List<ExpressInfo> list;
    private OnCourierTelListener telListener;
    private OnCancelSendExpressListener cancelSendExpressListener;

    public ExpressListInfoAdapter(Context context){
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        list = new ArrayList<>();
    }

    /**
     * Keeps the caller's list object itself. A null argument keeps the current list but still
     * refreshes.
     */
    public void setData(List<ExpressInfo> item){
        if (item != null && list != null){
            list = item;
        }
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list. A null argument throws NullPointerException.
     */
    public void addData(List<ExpressInfo> item){
        list.addAll(item);
        notifyDataSetChanged();
    }

    /**
     * Unlike a first-match search, this sets status "-1" on every row whose id equals id, so the
     * rows then show as cancelled without a reload. A row with a null id throws.
     */
    public void notifyItem(String id){
        if (list != null && list.size()>0){
            for (int i=0;i<list.size();i++){
                if (list.get(i).getId().equals(id)){
                    list.get(i).setStatus("-1");
                }

            }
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
        // The id is the position, not the request's own id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null){
            // Row views are inflated and bound to a holder once, then reused through the tag.
            view = inflater.inflate(R.layout.adapter_express_list_info,null);
            holder = new ViewHolder();
            ViewUtils.inject(holder,view);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        final ExpressInfo expressInfo = list.get(i);
        if (expressInfo != null){
            holder.courierName.setText(expressInfo.getNickname());
            holder.expressTime.setText(expressInfo.getCreate_time());
            holder.telphoneNum.setText(expressInfo.getTelphone());
            holder.getAddress.setText(expressInfo.getAddress());
            holder.getTime.setText(expressInfo.getFetchtime());

            // Only "1" picks the male icon; any other value, such as "0" or "2", shows the female
            // one. A null sex throws.
            if (expressInfo.getSex().equals("1")){
                holder.sexImg.setImageResource(R.mipmap.gender_male);
            }else {
                holder.sexImg.setImageResource(R.mipmap.gender_female);
            }

            // Glide loads the icon URL into the circular view. When the URL is empty, the default
            // avatar resource is set instead.
            if (!UtilTools.isEmpty(expressInfo.getIcon())){
                Glide.with(mContext).load(expressInfo.getIcon()).into(holder.iconView);
            }else {
                holder.iconView.setImageResource(R.mipmap.avatar);
            }

            // Example: status "1" shows 已取件 in the grey text color, "-1" shows 取消取件, and "0" shows
            // 等待取件 in the base color with the cancel button visible.
            if (!UtilTools.isEmpty(expressInfo.getStatus())){
                if (expressInfo.getStatus().equals("1")){
                    holder.cancelExpressTv.setVisibility(View.GONE);
                    holder.stateExpress.setText("已取件");
                    holder.stateExpress.setTextColor(mContext.getResources().getColor(R.color.color_text_six));
                }else if (expressInfo.getStatus().equals("-1")){
                    holder.cancelExpressTv.setVisibility(View.GONE);
                    holder.stateExpress.setText("取消取件");
                    holder.stateExpress.setTextColor(mContext.getResources().getColor(R.color.color_text_six));
                }else {
                    holder.cancelExpressTv.setVisibility(View.VISIBLE);
                    holder.stateExpress.setText("等待取件");
                    holder.stateExpress.setTextColor(mContext.getResources().getColor(R.color.base_color));
                }
            }else {
                // An empty status hides the cancel button and blanks the state text.
                holder.cancelExpressTv.setVisibility(View.GONE);
                holder.stateExpress.setText("");
            }

            holder.telCourierImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (telListener != null){
                        telListener.telCourier(expressInfo);
                    }
                }
            });

            // The button is only visible for waiting rows. The click check also skips a row whose
            // status reads "1" at click time.
            holder.cancelExpressTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cancelSendExpressListener != null && !expressInfo.getStatus().equals("1")){
                        cancelSendExpressListener.cancelExpress(expressInfo);
                    }
                }
            });


        }

        return view;
    }

    /**
     * Setting a listener doesn't rebind existing rows; clicks read the field when they happen.
     */
    public void setOnItemTelCourierListener(OnCourierTelListener listener){
        telListener = listener;
    }

    public void setOnItemCancelExpressListener(OnCancelSendExpressListener listener){
        cancelSendExpressListener = listener;
    }

    static class ViewHolder{
        @ViewInject(R.id.name_express)
        TextView courierName;
        @ViewInject(R.id.time_express)
        TextView expressTime;
        @ViewInject(R.id.tel_number)
        TextView telphoneNum;
        @ViewInject(R.id.get_address)
        TextView getAddress;
        @ViewInject(R.id.get_time)
        TextView getTime;
        @ViewInject(R.id.sex_img)
        ImageView sexImg;
        @ViewInject(R.id.icon)
        CircleImageView iconView;
        @ViewInject(R.id.express_state)
        TextView stateExpress;
        @ViewInject(R.id.express_tel)
        ImageView telCourierImg;
        @ViewInject(R.id.cancel_express)
        TextView cancelExpressTv;
    }

    public interface OnCourierTelListener{
        void telCourier(ExpressInfo expressInfo);
    }

    public interface OnCancelSendExpressListener{
        void cancelExpress(ExpressInfo expressInfo);
    }


}
