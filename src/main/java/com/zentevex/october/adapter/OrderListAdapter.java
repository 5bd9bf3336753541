/*
 * Shows payment records as rows with the payee name, time, a negative amount and an icon, and
 * opens PayDetailsActivity with the order id. The isPayAider flag picks one of two row layouts and
 * decides whether the whole row or only its goto_detail view takes the tap.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.activity.qrc.PayDetailsActivity;
import com.zentevex.october.bean.OrderListBean;

/**
 * 支付记录
 */
public class OrderListAdapter extends ListAdapter<OrderListBean.DataBean.ListBean> {
    /**
     * Fixed for the adapter's life, so every recycled row already has the layout this flag
     * selects.
     */
    private final boolean isPayAider;


    public OrderListAdapter(Activity activity, boolean isPayAider) {
        super(activity);

        this.isPayAider = isPayAider;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(isPayAider ? R.layout.order_list_item_pay_aider : R.layout.order_list_item, null);
            holder = new ViewHolder();
            holder.merchanAvatar = (ImageView) convertView.findViewById(R.id.merchanAvatar);
            holder.merchantName = (TextView) convertView.findViewById(R.id.merchantName);
            holder.orderTime = (TextView) convertView.findViewById(R.id.orderTime);
            holder.moneyNum = (TextView) convertView.findViewById(R.id.moneyNum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OrderListBean.DataBean.ListBean listBean = mList.get(position);
        // The payee name and modification time are shown as delivered. getPayeeInfo must not
        // return null here.
        holder.merchantName.setText(mList.get(position).getPayeeInfo().getName());
        holder.orderTime.setText(mList.get(position).getModifyTime());
        StringBuilder sb = new StringBuilder();
        if(this.isPayAider){
        }
        sb.append("-");
        // txnAmt is divided by 100 and shown with two decimals after a minus sign: 1234 becomes
        // "-12.34".
        sb.append(String.format("%.2f", (Double.valueOf((Double.valueOf(mList.get(position).getTxnAmt().toString())/100)))));
        String moneyNum = sb.toString();
        // This text is replaced just below. Status "4" shows the amount struck through with the
        // back_pay icon, and every other status shows it plain with business_avatar.
        holder.moneyNum.setText(moneyNum);

        // 状态为4时金额加删除线
        if ( listBean.getStatus().equals("4") ) {
            holder.moneyNum.setText( Html.fromHtml("<del>" + moneyNum+ "</del>"));
            holder.merchanAvatar.setImageResource(R.mipmap.back_pay);
        } else {
            holder.moneyNum.setText( Html.fromHtml(moneyNum));
            holder.merchanAvatar.setImageResource(R.mipmap.business_avatar);
        }

        // Both listeners send the order id under "ORDERID" and are set again on each bind, so they
        // read the entry at the current position.
        if ( isPayAider ) {
            convertView.findViewById(R.id.goto_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PayDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("ORDERID", mList.get(position).getId());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        } else {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PayDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("ORDERID", mList.get(position).getId());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);

                }
            });
        }

        return convertView;
    }

    class ViewHolder {
        ImageView merchanAvatar;
        TextView merchantName;
        TextView orderTime;
        TextView moneyNum;
    }

}
