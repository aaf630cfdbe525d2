/*
 * Shows the team's modules in a RecyclerView, using a switch row or a plain row for each module
 * according to its hasSwitch flag. The adapter keeps its own list, filled at construction with the
 * entries of ChatDataManager.moduleList. ModuleTouchCallback reorders that list during drags, and
 * TeamModuleListFragment reads it to build the request body. Only switch rows are filled with
 * data; plain rows keep their inflated layout.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ms.engage.ResourceIds;

import java.util.ArrayList;

import unnamed.AccountInfo;
import unnamed.ChatDataManager;

public final class ModuleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public static final int VIEW_TYPE_SWITCH = 1;
	public static final int VIEW_TYPE_PLAIN = 2;
	public ArrayList<AccountInfo> modules = new ArrayList<>();
	Context context;
	TeamModuleListFragment fragment;
	
	protected ModuleListAdapter(Context context, TeamModuleListFragment fragment){
		this.context = context;
		modules.clear();
		modules.addAll(ChatDataManager.moduleList);
		this.fragment = fragment;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if(viewType==VIEW_TYPE_SWITCH){
			return (RecyclerView.ViewHolder) new SwitchViewHolder(this,LayoutInflater.from(context).inflate(ResourceIds.module_switch_item, parent, false));
		} else {
			return (RecyclerView.ViewHolder) new PlainViewHolder(this,LayoutInflater.from(context).inflate(ResourceIds.module_plain_item, parent, false));
		}
	}

	@Override
	public int getItemViewType(int position) {
		if(modules.get(position).hasSwitch){
			return VIEW_TYPE_SWITCH;
		} else return VIEW_TYPE_PLAIN;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		AccountInfo module = modules.get(position);
		switch (holder.getItemViewType()) {
		case VIEW_TYPE_SWITCH:
			SwitchViewHolder temp = (SwitchViewHolder) holder;
			temp.titleView.setText(module.title);
			temp.subtitleView.setText(module.description);
			// The listener is detached before setChecked because a recycled holder still carries
			// the previous module's listener. Left attached, it would flip that other module's
			// enabled flag and mark the fragment changed.
			temp.toggle.setOnCheckedChangeListener(null);
			if(module.enabled){
				temp.toggle.setChecked(true);
			} else {
				temp.toggle.setChecked(false);				
			}
			temp.toggle.setOnCheckedChangeListener(new ModuleCheckListener(this, module));
			break;

		default:
			break;
		}
	}

	@Override
	public int getItemCount() {
		return modules.size();
	}
	
}
