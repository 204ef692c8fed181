/*
 * Renders the home screen's other categories as tappable rows and sends each tap to a screen
 * chosen by the entry's type. The list starts empty, so nothing shows until changeData supplies
 * entries. Rows display only the name, while the HomeOthersTypes id alone decides the destination
 * in onClick, so a label and its destination are not tied to each other.
 */
package com.cytelix.electoralcommission.citizens.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.electoralcommission.R;
import com.cytelix.electoralcommission.citizens.contestants.ContestantGroupsActivity;
import com.cytelix.electoralcommission.citizens.forum.PubForumActivity;
import com.cytelix.electoralcommission.citizens.new_version.ui.home.contact_us.CitizenContactUsActivity;
import com.cytelix.electoralcommission.citizens.new_version.ui.home.offices.OfficeActivity;
import com.cytelix.electoralcommission.citizens.reportcase.ReportCaseActivity;
import com.cytelix.electoralcommission.citizens.voterinformation.VoterInformationActivity;
import com.cytelix.electoralcommission.citizens.voterinformation.VoterInformationHomeActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeOthersAdapter extends RecyclerView.Adapter<HomeOthersAdapter.HomeOthersHolder> {

    List<HomeOthers> list = new ArrayList<>();
    Context context;

    public HomeOthersAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the given list directly and redraws all rows; after editing that list, passing it in
     * again is what refreshes the view.
     */
    public void changeData(List<HomeOthers> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HomeOthersHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeOthersHolder(LayoutInflater.from(context).inflate(R.layout.single_home_others_categories, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HomeOthersHolder holder, int position) {
        holder.title.setText(list.get(position).name);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class HomeOthersHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView title;

        public HomeOthersHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
        }

        /**
         * Each of the seven HomeOthersTypes constants has its own case, and each case launches one
         * activity from the adapter's context. An entry made with the no-argument HomeOthers
         * constructor has a null id, and a switch on a null enum throws NullPointerException.
         */
        @Override
        public void onClick(View v) {
            switch (list.get(getAdapterPosition()).id) {
                case VOTER_INFORMATION:
                    context.startActivity(new Intent(context, VoterInformationActivity.class));
                    break;
                case REPORT_CASE:
                    context.startActivity(new Intent(context, ReportCaseActivity.class));
                    break;
                case CONTESTANTS:
                    context.startActivity(new Intent(context, ContestantGroupsActivity.class));
                    break;
                case BLOG:
                    context.startActivity(new Intent(context, PubForumActivity.class));
                    break;
                // ABOUT_US leads to the contact-us screen. VOTER_EDUCATION below leads to the
                // voter information home screen, not the voter information screen that
                // VOTER_INFORMATION opens.
                case ABOUT_US:
                    context.startActivity(new Intent(context, CitizenContactUsActivity.class));
                    break;
                case EC_OFFICES:
                    context.startActivity(new Intent(context, OfficeActivity.class));
                    break;
                case VOTER_EDUCATION:
                    context.startActivity(new Intent(context, VoterInformationHomeActivity.class));
                    break;
            }
        }
    }
}
