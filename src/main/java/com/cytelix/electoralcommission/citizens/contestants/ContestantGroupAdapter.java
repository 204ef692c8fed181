/*
 * Lists contestant groups by name and opens a follow-up screen for the tapped group. The list
 * comes in through the constructor or changeList, and each row shows only the group name. The
 * click handler picks the next screen from the group's id and passes the group along as a Gson
 * JSON string under the "group" extra.
 */
package com.cytelix.electoralcommission.citizens.contestants;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.electoralcommission.R;
import com.google.gson.Gson;

import java.util.List;

public class ContestantGroupAdapter extends RecyclerView.Adapter<ContestantGroupAdapter.ContestantGroupHolder> {

    Context context;
    List<ContestantGroup> contestantGroupList;

    public ContestantGroupAdapter(Context context, List<ContestantGroup> contestantGroupList) {
        this.context = context;
        this.contestantGroupList = contestantGroupList;
    }

    @NonNull
    @Override
    public ContestantGroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContestantGroupHolder(LayoutInflater.from(context).inflate(R.layout.single_contestant_group, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ContestantGroupHolder holder, int position) {
        holder.groupTitle.setText(contestantGroupList.get(position).name);
    }

    @Override
    public int getItemCount() {
        return contestantGroupList.size();
    }

    /**
     * Replaces the held list reference and redraws every row; no copy is made.
     */
    public void changeList(List<ContestantGroup> contestantGroupList) {
        this.contestantGroupList = contestantGroupList;
        notifyDataSetChanged();
    }

    public class ContestantGroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView groupTitle;

        public ContestantGroupHolder(@NonNull View itemView) {
            super(itemView);
            groupTitle = itemView.findViewById(R.id.group_title);
            itemView.setOnClickListener(this);
        }

        /**
         * A group with an id above 1, such as 2, opens the district screen with "level" set to 1.
         * Ids of 1 or lower, such as 0 or 1, open the candidates screen directly. Gson serialises
         * the group's id and name fields, so the receiver can read both back.
         */
        @Override
        public void onClick(View view) {
            if (contestantGroupList.get(getAdapterPosition()).id > 1) {
                context.startActivity(new Intent(context, ContestantsDistrictActivity.class).putExtra("group", new Gson().toJson(contestantGroupList.get(getAdapterPosition()))).putExtra("level", 1));
                // Debug log lines tagged "]]]" record the chosen group and level.
                Log.d("]]]","Group "+contestantGroupList.get(getAdapterPosition()).name);
                Log.d("]]]","Level 1");
            } else {
                context.startActivity(new Intent(context, ContestantGroupCandidatesActivity.class).putExtra("group", new Gson().toJson(contestantGroupList.get(getAdapterPosition()))));
            }
        }
    }
}
