/*
 * Shows the saved accounts in a list inside a focusable popup and reports the chosen account to
 * one listener. Tapping a row reports that account and closes the popup. Tapping a row's delete
 * icon removes the account from storage and from the shown list, marks it with status 0 and
 * reports it through the same listener; the popup closes once the list is empty.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sp.sdk.entity.Account;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.XResourceUtil;

import java.util.List;

/**
 * 已保存账号列表(最近登录在前), 可删除
 */
public class MultiAccountPopupWindow extends PopupWindow {
    private Activity mContext;
    /**
     * Loaded once at construction; the adapter and both click paths read and change this same
     * list.
     */
    private List<Account> mAccounts;
    /**
     * Must be set before any row or delete tap, since both paths call it without a null check.
     */
    private OnItemClickListener mListener;

    public MultiAccountPopupWindow(Activity context, int width) {
        super(View.inflate(context, XResourceUtil.getLayoutId(context, "sp_popup_miltiaccount"), null),
                width, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mContext = context;
        mAccounts = CommonUtil.getAccounts();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ListView listView = (ListView) getContentView().findViewById(XResourceUtil.getId(context, "cs_lv_miltiaccount"));
        listView.setAdapter(new AccountAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position can index mAccounts directly because the adapter serves this same
                // list.
                mListener.onItemClick(mAccounts.get(position));
                dismiss();
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * @param account 选中的账号; status 为 0 表示该账号已删除, 清空输入框
         */
        void onItemClick(Account account);
    }

    private class AccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAccounts.size();
        }

        @Override
        public Object getItem(int position) {
            return mAccounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, XResourceUtil.getLayoutId(mContext, "sp_adapter_miltiaccount"), null);
            }
            final Account account = mAccounts.get(position);
            ((TextView) convertView.findViewById(XResourceUtil.getId(mContext, "txt_multiaccount_username"))).setText(account.getUserName());
            convertView.findViewById(XResourceUtil.getId(mContext, "img_multiaccount_delete")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.deleteAccount(account.getUserName());
                    mAccounts.remove(account);
                    notifyDataSetChanged();
                    // Marking the account before it is reported lets the single listener tell a
                    // deletion from a pick.
                    account.setStatus(0);
                    mListener.onItemClick(account);
                    // An empty list leaves nothing to pick, so the popup closes itself.
                    if (mAccounts.isEmpty()) {
                        dismiss();
                    }
                }
            });
            return convertView;
        }
    }
}
