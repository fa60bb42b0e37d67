/*
 * Base RecyclerView adapter that keeps a list of items and a SparseArray of BaseViewItem renderers
 * keyed by view type, and hands inflation and binding to the renderer chosen for each position.
 * onCreateViewHolder inflates that renderer's layout and gives the new holder the adapter's click
 * listeners. The bind methods look up the renderer again and pass it the item from getData. The
 * edit methods change mList in place, then send the matching RecyclerView notifications, with
 * string payloads for partial rebinds.
 */
package com.eldanex.appui.recyclerview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdpater<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context mContext;
    protected List<T> mList;
    protected LayoutInflater mLayoutInflater;
    protected SparseArray<BaseViewItem<T>> mItemSparseArray;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public BaseRecyclerViewAdpater(Context context, List<T> list, SparseArray<BaseViewItem<T>> itemSparseArray) {
        mContext = context;
        mList = list;
        mLayoutInflater = LayoutInflater.from(context);
        mItemSparseArray = itemSparseArray;
    }

    public BaseRecyclerViewAdpater(Context context, List<T> list, List<BaseViewItem<T>> itemArray) {
        mContext = context;
        mList = list;
        mLayoutInflater = LayoutInflater.from(context);
        mItemSparseArray = new SparseArray<>();
        // Renderers are keyed by their list index, so list order sets the view types: for [header,
        // row], header is type 0 and row is type 1.
        int index = 0;
        for (BaseViewItem<T> item : itemArray) {
            mItemSparseArray.put(index, item);
            index++;
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewItem<T> item = mItemSparseArray.get(viewType);
        BaseViewHolder holder = new BaseViewHolder(mLayoutInflater.inflate(item.getItemLayoutId(), parent, false));
        // Listeners are copied onto each holder when it is created, so listeners set later reach
        // only holders created afterwards.
        holder.setOnItemClickListener(mOnItemClickListener);
        holder.setOnItemLongClickListener(mOnItemLongClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        BaseViewItem<T> item = mItemSparseArray.get(getItemViewType(position));
        mItemSparseArray.get(getItemViewType(position)).onBindViewHolder(holder, position, getData(position));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payloads the full bind runs; otherwise the renderer's payload overload receives
        // them, such as the "add", "update" or "remove" strings sent by the edit methods.
        if (payloads.size() == 0) {
            mItemSparseArray.get(getItemViewType(position)).onBindViewHolder(holder, position, getData(position));
        } else {
            mItemSparseArray.get(getItemViewType(position)).onBindViewHolder(holder, position, getData(position), payloads);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The default returns 0 for every position, so only the renderer at key 0 is used until a
        // subclass overrides this.
        return super.getItemViewType(position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }

    public T getData(int position) {
        return mList == null ? null : mList.get(position);
    }



    public void submitList(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }


    public void addList(List<T> list) {
        // An existing list is extended in place, so the list object passed in earlier grows too; a
        // null list is replaced by a new ArrayList.
        List<T> newList = mList == null ? new ArrayList<T>() : mList;
        newList.addAll(list);
        submitList(newList);
    }

    public void addData(T data, int position) {
        // Accepts 0 through size inclusive, so with 3 items positions 0 to 3 are valid and 3
        // appends; the "add" payload then rebinds the inserted row through the payload path.
        if (mList != null && position >= 0 && position <= mList.size()) {
            mList.add(position, data);
            notifyItemInserted(position);
            notifyItemChanged(position, "add");
        }
    }

    public void addData(T data) {
        if (mList == null) {
            return;
        }
        // Both branches give the size, so the item is appended; nothing happens while the list is
        // null.
        addData(data, mList.isEmpty() ? 0 : mList.size());

    }

    public void updateData(T data, int position) {
        // The upper bound is size - 1 because an existing element is replaced; removing then
        // adding at the same index leaves the other positions unchanged.
        if (mList != null && position >= 0 && position <= mList.size() - 1) {
            mList.remove(position);
            mList.add(position,data);
            notifyItemChanged(position, "update");
        }
    }

    public void removeData(T data) {
        if (mList == null) {
            return;
        }
        // indexOf matches by equals and returns -1 when the item is absent, which the position
        // check in removeData(int) ignores.
        removeData(mList.indexOf(data));
    }

    public void removeData(int position) {
        if (mList != null && position >= 0) {
            mList.remove(position);
            notifyItemRemoved(position);
            // After the removal, the "remove" payload rebinds the item that has shifted into the
            // freed position.
            notifyItemChanged(position, "remove");
        }
    }

    public void notifyItemChanged(T t) {
        if (mList == null) {
            return;
        }
        int position = mList.indexOf(t);
        if (position >= 0 && position < mList.size()) {
            notifyItemChanged(position);
        }
    }

    public void notifyItemChanged(T t, String payload) {
        if (mList == null) {
            return;
        }
        int position = mList.indexOf(t);
        if (position >= 0 && position < mList.size()) {
            notifyItemChanged(position, payload);
        }
    }

    public  void notifyAllChanged(){
        // Marks positions 0 to getItemCount() - 1 as changed, rebinding every row without
        // replacing the list.
        notifyItemRangeChanged(0,getItemCount());
    }

    public  void notifyAllChanged(String payload){
        notifyItemRangeChanged(0,getItemCount(),payload);
    }


}
