/*
 * Binds a list of Express parcels to rows showing time, company, number and the recipient mobile,
 * plus call, message and confirm-delivery controls. The owner supplies listeners through the three
 * setters, and each row click passes that row's Express to them. A status of "1" shows the parcel
 * as delivered: the confirm button is disabled and the message button is hidden. notifySendEnsure
 * lets the owner mark a parcel delivered locally by its number and redraw the list.
 */
package com.college.courier.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.college.courier.R;
import com.college.courier.bean.Express;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ExpressListAdapter extends BaseAdapter{
    LayoutInflater inflater;
    Context mContext;
    private List<Express> list;
    OnSendMsgListener sendMsgListener;
    OnSendEnsureListener sendEnsureListener;
    OnTelItemListener telItemListener;

    private boolean mIsArrived;

    public ExpressListAdapter(Context context,boolean isArrived){
        list = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        mContext = context;
        mIsArrived = isArrived;
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to it appear on the
     * next refresh. A null argument keeps the current list but still refreshes.
     */
    public void setData(List<Express> item){
        if (item != null && list != null){
            list = item;
        }
        notifyDataSetChanged();
    }

    /**
     * Appends into whatever list is current, which after setData is the caller's list. A null
     * argument throws NullPointerException from addAll.
     */
    public void addData(List<Express> item){
        list.addAll(item);
        notifyDataSetChanged();
    }

    /**
     * Scans for the first row whose express number equals expressno and sets its status to "1".
     * The break means only the first of any duplicate numbers changes. With no match, the list is
     * only redrawn. A row with a null number throws.
     */
    public void notifySendEnsure(String expressno){
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getExpress_no().equals(expressno)) {
                    list.get(i).setStatus("1");
                    break;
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
        // The id is just the position, so it changes when rows are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null){
            view = inflater.inflate(R.layout.adapter_express_list,null);
            holder = new ViewHolder();
            // Fills the holder's @ViewInject fields from the freshly inflated row. This happens
            // once per row view, and recycled rows get their holder back from the tag.
            ViewUtils.inject(holder,view);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        final Express express = list.get(i);
        if (express != null){
            holder.timeTv.setText(express.getCreate_at());
            holder.companyTv.setText(express.getCompany());
            holder.orderIdTv.setText("单号："+express.getExpress_no());
            holder.mobileTv.setText(express.getMobile());

            // Listeners are set again on every bind so that a recycled row view acts on its
            // current Express, not the one it showed before.
            holder.telView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (telItemListener != null){
                        telItemListener.tel(express);
                    }
                }
            });

            // A null status throws here. Any value other than "1" counts as not yet delivered.
            if (express.getStatus().equals("1")){
                // A listener left from a recycled row stays attached, but it doesn't fire while
                // the view is not clickable.
                holder.sendEnsure.setClickable(false);
                holder.sendEnsure.setText("已送达");
                holder.sendEnsure.setTextColor(Color.parseColor("#ffffff"));
                holder.sendEnsure.setBackgroundResource(R.drawable.wait_backg);
                holder.sendMsg.setVisibility(View.INVISIBLE);
            }else {
                holder.sendEnsure.setClickable(true);
                holder.sendEnsure.setText("确认送达");
                holder.sendEnsure.setTextColor(Color.parseColor("#ffffff"));
                holder.sendEnsure.setBackgroundResource(R.drawable.btn_selector_blue);

                // setOnClickListener also makes the view clickable again.
                holder.sendEnsure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (sendEnsureListener != null){
                            sendEnsureListener.ensureSend(express);
                        }
                    }
                });
                holder.sendMsg.setVisibility(View.VISIBLE);
            }

            // Set in both branches, though delivered rows keep this button invisible.
            holder.sendMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sendMsgListener != null){
                        sendMsgListener.sendMsg(express);
                    }
                }
            });
        }

        return view;
    }

    public void setOnSendMsgListener(OnSendMsgListener listener){
        sendMsgListener = listener;
    }

    public void setOnSendEnsureListener(OnSendEnsureListener listener){
        sendEnsureListener = listener;
    }

    public void setOnTelItemListener(OnTelItemListener listener){this.telItemListener = listener;}



    static class ViewHolder{
        @ViewInject(R.id.time_tv)
        TextView timeTv;
        @ViewInject(R.id.tel_im)
        ImageView telView;
        @ViewInject(R.id.company_tv)
        TextView companyTv;
        @ViewInject(R.id.orderid_tv)
        TextView orderIdTv;
        @ViewInject(R.id.mobile_tv)
        TextView mobileTv;
        @ViewInject(R.id.send_msg_tv)
        TextView sendMsg;
        @ViewInject(R.id.send_ensure_tv)
        TextView sendEnsure;
    }

    public interface OnSendMsgListener{
        void sendMsg(Express express);
    }

    public interface OnSendEnsureListener{
        void ensureSend(Express express);
    }

    public interface OnTelItemListener{
        void tel(Express express);
    }

}
