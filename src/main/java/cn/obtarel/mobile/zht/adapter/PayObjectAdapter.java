/*
 * Lists payees, each row built from one inner list of Pair objects whose second values give the
 * payee, opening bank and bank account. Rows read positions 0, 1 and 2 by index, so every inner
 * list needs at least three pairs in that order with non-null second values.
 */
package cn.obtarel.mobile.zht.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;

import java.util.ArrayList;
import java.util.List;

public class PayObjectAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Each element is one payee row; the first value of each Pair is not read here.
     */
    private List<ArrayList<Pair>> mArrayLists;

    public PayObjectAdapter(Context context,List<ArrayList<Pair>> arrayLists){
        this.mContext=context;
        this.mArrayLists=arrayLists;
    }

    @Override
    public int getCount() {
        return mArrayLists.size();
    }

    @Override
    public Object getItem(int i) {
        return mArrayLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.itme_payobject, null);
            viewHolder = new ViewHolder();
            viewHolder.payObject = (TextView)view.findViewById(R.id.payObject);
            viewHolder.openingBank = (TextView)view.findViewById(R.id.openingBank);
            viewHolder.bankAccount = (TextView)view.findViewById(R.id.bankAccount);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // For example, a row whose three pairs have second values "X", "Y" and "123" shows X as
        // payee, Y as opening bank and 123 as account.
        List<Pair> array = mArrayLists.get(i);
        viewHolder.payObject.setText(array.get(0).second.toString());
        viewHolder.openingBank.setText(array.get(1).second.toString());
        viewHolder.bankAccount.setText(array.get(2).second.toString());

        return view;
    }

    /**
     * Swaps the rows without notifying; the caller refreshes the list view afterwards.
     */
    public void setData(List<ArrayList<Pair>> arrayLists){
        this.mArrayLists=arrayLists;
    }

    public static class ViewHolder{
        TextView payObject;
        TextView openingBank;
        TextView bankAccount;
    }

}
