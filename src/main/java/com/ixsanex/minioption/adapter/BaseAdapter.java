/*
 * Base for list adapters: rows come from dataList, each is inflated from getLayoutView into a
 * BaseViewHolder, and subclasses fill them in onBindViewHolder.
 */
package com.ixsanex.minioption.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixsanex.minioption.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of rows, each inflated from getLayoutView; subclasses bind one row. Setting the list
 * through dataEntityList redraws it.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    public List<T> dataList = new ArrayList<>();

    public abstract int getLayoutView();

    public List<T> getDataList() {
        return dataList;
    }

    /**
     * Returns the same list as getDataList, not a copy.
     */
    public List<T> getDataEntityList() {
        return dataList;
    }

    public void setDataEntityList(List<T> list) {
        // A null list becomes an empty one, so getItemCount reports 0 instead of failing.
        dataList = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void clearAll() {
        setDataEntityList(new ArrayList<>());
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches rows itself.
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutView(), parent, false));
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }
}
