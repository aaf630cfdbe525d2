package com.ms.engage.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ms.engage.ResourceIds;

import unnamed.ChatDataManager;

/**
 * The single sign-on providers of the login screen, one button each; a click goes to the given
 * listener with the provider as the button's tag.
 */
public final class ProviderAdapter extends RecyclerView.Adapter<ProviderViewHolder> {
    private final Context context;
    private final View.OnClickListener onClickListener;

    public ProviderAdapter(Context context, View.OnClickListener onClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;
    }

    @Override
    public ProviderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProviderViewHolder(LayoutInflater.from(context).inflate(ResourceIds.provider_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ProviderViewHolder holder, int position) {
        holder.bind(ChatDataManager.providerInfoList.get(position), onClickListener);
    }

    @Override
    public int getItemCount() {
        return ChatDataManager.providerInfoList.size();
    }
}
