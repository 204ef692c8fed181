/*
 * Lists citizen forum questions for commission officials. changeList replaces the list and redraws
 * it. Each bind fills the question, the asker's name and the formatted ask date. A non-empty
 * answer counts as answered: the answer is shown and the Answer button hidden, and the reverse
 * holds for unanswered questions. The button opens EcForumAnswerActivity with the whole Forum as
 * JSON under "forum".
 */
package com.cytelix.electoralcommission.electoralcommission.forum

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.EcDateUtils
import com.cytelix.electoralcommission.R
import com.google.gson.Gson

/**
 * Citizen forum questions for EC officials; unanswered ones get an Answer button.
 */
class EcForumAdapter(var context: Context) : RecyclerView.Adapter<EcForumAdapter.ForumHolder>() {

    var list: List<Forum> = listOf()

    fun changeList(list: List<Forum>) {
        this.list = list
        notifyDataSetChanged()
    }

    inner class ForumHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ForumHolder {
        return ForumHolder(LayoutInflater.from(context).inflate(R.layout.single_ec_forum, parent, false))
    }

    override fun onBindViewHolder(holder: ForumHolder, position: Int) {
        val forum = list[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.question).text = forum.question
        view.findViewById<TextView>(R.id.user_name).text = forum.citizen.name
        // formatDefaultDateTime gives "Sun, 02 Jan 2000 03:04" for "2000-01-02 03:04:05" in an
        // English locale; text it cannot parse is shown unchanged.
        view.findViewById<TextView>(R.id.date_asked).text = EcDateUtils().formatDefaultDateTime(forum.date_asked)

        // Both null and an empty string count as unanswered.
        val answered = !forum.answer.isNullOrEmpty()
        val answerView = view.findViewById<TextView>(R.id.answer)
        answerView.text = forum.answer
        // The answer view and the button are both set on every bind, because a recycled holder
        // keeps the visibility of the row it last showed.
        answerView.visibility = if (answered) View.VISIBLE else View.GONE

        val answerButton = view.findViewById<View>(R.id.btn_answer_question)
        answerButton.visibility = if (answered) View.GONE else View.VISIBLE
        answerButton.setOnClickListener {
            context.startActivity(
                Intent(context, EcForumAnswerActivity::class.java).putExtra("forum", Gson().toJson(forum))
            )
        }
    }

    override fun getItemCount(): Int = list.size
}
