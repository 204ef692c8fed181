/*
 * Shows a list of questions as expandable rows in a RecyclerView. The list arrives through
 * changeList, each row is inflated from row_questions and filled in by its holder, and a tap flips
 * the isOpened flag on that Questions object and asks for the row to be rebound. The expanded or
 * collapsed look therefore comes only from bind reading that flag.
 */
package com.cytelix.electoralcommission;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class QuestionsAdapter extends RecyclerView.Adapter<QuestionsAdapter.QuestionsHolder> {

    List<Questions> mList = new ArrayList<>();
    Context context;

    public QuestionsAdapter(Context context) {
        this.context = context;
    }


    /**
     * Keeps the caller's list itself rather than a copy, so later taps write isOpened into the
     * caller's objects; notifyDataSetChanged then redraws every row.
     */
    public void changeList(List<Questions> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public QuestionsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuestionsHolder(LayoutInflater.from(context).inflate(R.layout.row_questions, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull QuestionsHolder holder, int position) {
        holder.bind(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class QuestionsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView question, answer;
        ImageView sign;

        public QuestionsHolder(@NonNull View itemView) {
            super(itemView);
            question = (TextView) itemView.findViewById(R.id.question);
            sign = (ImageView) itemView.findViewById(R.id.sign);
            answer = (TextView) itemView.findViewById(R.id.answer);

            itemView.setOnClickListener(this);
        }

        /**
         * Both branches set the colour, visibility and icon because recycled holders keep whatever
         * the previous row left on them; the answer text is only set while the row is open.
         */
        public void bind(Questions questions) {
            question.setText(questions.question);
            if (questions.isOpened) {
                answer.setText(questions.answer);
                question.setTextColor(Color.parseColor("#2B60DE"));
                answer.setVisibility(View.VISIBLE);
                sign.setImageResource(R.drawable.ic_remove_circle_black_24dp);
            } else {
                question.setTextColor(Color.parseColor("#000000"));
                answer.setVisibility(View.GONE);
                sign.setImageResource(R.drawable.ic_add_circle_outline_black_24dp);
            }
        }

        /**
         * Changes only the model; notifyItemChanged then makes the adapter call bind again for
         * this position, which redraws the row.
         */
        @Override
        public void onClick(View v) {
            mList.get(getAdapterPosition()).isOpened = !mList.get(getAdapterPosition()).isOpened;

            notifyItemChanged(getAdapterPosition());
        }
    }
}
