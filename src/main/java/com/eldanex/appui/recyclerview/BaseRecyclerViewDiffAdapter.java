/*
 * Adapter variant that, while useDiffer is true, routes every list edit through an
 * AsyncListDiffer. Each edit copies the most recently submitted list, changes the copy and submits
 * it; the differ computes the diff in the background and reports it through
 * ObreVoListUpdateCallback. The differ is created in onAttachedToRecyclerView, so the methods that
 * read or submit through it are used after attachment. Item comparisons come from the subclass
 * hooks, and with useDiffer false each method falls back to the base class editing mList.
 */
package com.eldanex.appui.recyclerview;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewDiffAdapter<T> extends BaseRecyclerViewAdpater<T> {
    protected AsyncListDiffer<T> mDiffer;
    protected boolean useDiffer = true;
    /**
     * Last list handed to the differ; it is kept because the differ's current list changes only
     * once a diff finishes, and it is resubmitted to a new differ on re-attach.
     */
    private List<T> mLatestList;

    public BaseRecyclerViewDiffAdapter(Context context, List<T> list, SparseArray<BaseViewItem<T>> itemSparseArray) {
        super(context, list, itemSparseArray);
        useDiffer = true;
    }

    public BaseRecyclerViewDiffAdapter(Context context, List<T> list, List<BaseViewItem<T>> itemArray) {
        super(context, list, itemArray);
        useDiffer = true;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        List<T> previous = mLatestList;
        // A new differ is built on each attach and bound to this RecyclerView, so its insert
        // callback can scroll this view.
        mDiffer = new AsyncListDiffer<>(new ObreVoListUpdateCallback(recyclerView,this), new AsyncDifferConfig.Builder(mItemCallback).build());
        // Passes the constructor list, or the latest differ list on a later attach, to the differ
        // so the data appears once attached.
        if (previous != null) {
            mDiffer.submitList(previous);
        } else {
            submitList(mList);
        }
    }

    public void setUseDiffer(boolean isUseDiffer) {
        this.useDiffer = isUseDiffer;
    }



    /**
     * Forwards DiffUtil's three comparisons to the subclass hooks at the end of the class.
     */
    private final DiffUtil.ItemCallback<T> mItemCallback=new DiffUtil.ItemCallback<T>() {
        @Override
        public boolean areItemsTheSame(T oldItem, T newItem) {
            return isItemsTheSame(oldItem,newItem);
        }

        @Override
        public boolean areContentsTheSame(T oldItem, T newItem) {
            return isContentsTheSame(oldItem,newItem);
        }

        @Override
        public Object getChangePayload(T oldItem, T newItem) {
            return getChangePayloads(oldItem, newItem);
        }
    };

    @Override
    public int getItemCount() {
        return getList().size();
    }

    public List<T> getList() {
        // The differ's current list is unmodifiable and lags pending diffs, so every edit below
        // copies the latest submitted list first.
        return useDiffer ? mDiffer.getCurrentList() : mList;
    }


    @Override
    public void submitList(List<T> list) {
        if (useDiffer) {
            // Recorded before submitting, so an edit made before the diff completes builds on this
            // list and not on the older current list.
            mLatestList = list;
            mDiffer.submitList(list);
        } else {
            super.submitList(list);
        }
    }

    private List<T> latestList() {
        // Uses the differ's list until the first submit through this adapter.
        return mLatestList != null ? mLatestList : mDiffer.getCurrentList();
    }




    @Override
    public void addData(T data) {
        if (useDiffer) {
            List<T> newList = new ArrayList<>(latestList());
            newList.add(data);
            submitList(newList);
        } else {
            super.addData(data);
        }
    }

    @Override
    public void addData(T data, int position) {
        if (useDiffer) {
            List<T> newList = new ArrayList<>(latestList());
            // As with List.add, position may range from 0 to size; outside that range
            // ArrayList.add throws, because the base class bounds check does not apply on this
            // path.
            newList.add(position, data);
            submitList(newList);
        } else {
            super.addData(data, position);
        }
    }



    @Override
    public void updateData(T data, int position) {
        if (useDiffer) {
            List<T> newList = new ArrayList<>(latestList());
            // set replaces the element in place; positions outside 0 to size - 1 throw.
            newList.set(position, data);
            submitList(newList);
        } else {
            super.updateData(data, position);
        }
    }

    @Override
    public T getData(int position) {
        return getList().get(position);
    }


    @Override
    public void removeData(T data) {
        if (useDiffer) {
            List<T> newList = new ArrayList<>(latestList());
            // The index is found on a copy of the latest list; removeData(int) then makes its own
            // copy and submits it.
            int positon = newList.indexOf(data);
            if (positon >= 0) {
                removeData(positon);
            }
        } else {
            super.removeData(data);
        }
    }

    @Override
    public void removeData(int position) {
        if (useDiffer) {
            List<T> newList = new ArrayList<>(latestList());
            newList.remove(position);
            submitList(newList);
        } else {
            super.removeData(position);
        }
    }



    /**
     * 根据view的固定唯一id字段，比如uuid，id，以此来进行Item view的去重复刷新.
     * @param oldItem 原有数据
     * @param newItem 新数据
     * @return
     */
    protected abstract boolean isItemsTheSame(T oldItem, T newItem);

    /**
     * 用于比对关键的前台渲染的属性是否相同，针对关键属性如有不同，就执行item view的更新.
     * @param oldItem 原有数据
     * @param newItem 新数据
     * @return 相同为true，反之为false
     */
    protected abstract boolean isContentsTheSame(T oldItem, T newItem);

    /**
     * 进行item刷新时，局部数据的差量更新.
     *
     * @param oldItem 原有数据
     * @param newItem 新数据
     * @return 需要差量更新的新属性
     */
    protected Object getChangePayloads(T oldItem, T newItem){
        // Returning null gives DiffUtil no payload, so a changed item gets a full bind with an
        // empty payload list.
        return null;
    }




}
