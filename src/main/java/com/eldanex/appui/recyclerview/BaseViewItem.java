/*
 * Renderer for one view type: it supplies the layout to inflate and binds an item, and its payload
 * bind does nothing unless a subclass overrides it.
 */
package com.eldanex.appui.recyclerview;

import java.util.List;

public abstract class BaseViewItem<T> {

    protected abstract int getItemLayoutId();

    protected abstract void onBindViewHolder(BaseViewHolder holder,int position, T t);

    protected void onBindViewHolder(BaseViewHolder holder,int position, T t,List<Object> payloads){

    }

}
