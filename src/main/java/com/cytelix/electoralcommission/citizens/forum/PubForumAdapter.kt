/*
 * Shows a list of forum entries, each with the question, its answer, the asker's name and picture,
 * dates, a like count and an optional attached file. Callers fill the shared list through
 * changeList or addData, and onBindViewHolder reads list[position] to fill each row. Each bind
 * also attaches click listeners for liking, sharing, commenting and file preview. These listeners
 * read the entry at the bound position only when tapped, so they see whatever the list holds at
 * that moment.
 */
package com.cytelix.electoralcommission.citizens.forum

import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.EcDateUtils
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.citizens.forum.comment.PubForumCommentActivity
import com.cytelix.electoralcommission.electoralcommission.forum.EcForumAnswerActivity
import com.cytelix.electoralcommission.electoralcommission.forum.Forum
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.cytelix.electoralcommission.electoralcommission.signin.FILES
import com.cytelix.electoralcommission.electoralcommission.signin.PROFILE_PICTURE
import com.cytelix.electoralcommission.util.preview_file.PreviewFilesController
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso

import java.util.Locale

import org.apache.commons.io.FilenameUtils
import org.json.JSONObject

/**
 * The context inflates rows, starts activities, shows toasts and builds the preview controller, so
 * it must be able to start activities.
 */
class PubForumAdapter(var context: Context): RecyclerView.Adapter<PubForumAdapter.ForumHolder>() {

    private val TAG = "PubForumAdapter"
    /**
     * Read by binding, by every click listener and by getItemCount; changeList replaces it
     * wholesale.
     */
    var list = mutableListOf<Forum>()


    /**
     * Keeps the caller's list object itself, so later changes the caller makes to it show up here,
     * and redraws every row.
     */
    fun changeList(list: MutableList<Forum>) {
        this.list = list
        this.notifyDataSetChanged()
    }

    /**
     * Appends and announces only the new index; with three entries the new one lands at index 3.
     */
    fun addData(forum: Forum) {
        list.add(forum)
        this.notifyItemInserted(list.size - 1)
    }

    inner class ForumHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * Only a view with the btn_answer_question id opens the answer screen; taps on any other
         * view do nothing.
         */
        override fun onClick(v: View) {
            if(v.id == R.id.btn_answer_question) context.startActivity(Intent(context, EcForumAnswerActivity::class.java))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ForumHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return ForumHolder(LayoutInflater.from(context).inflate(R.layout.single_pub_forum, parent, false));
    }

    override fun onBindViewHolder(holder: ForumHolder, position: Int) {
        var answerView = holder.itemView.findViewById<TextView>(R.id.answer)
        answerView.text = list[position].answer
        var questionView = holder.itemView.findViewById<TextView>(R.id.question)
        questionView.text = list[position].question


        // The answered-date view is only written when a date exists; otherwise this bind leaves
        // its text as it is.
        if (!list[position].date_answered.isNullOrEmpty()) {
            var dateAnsweredView = holder.itemView.findViewById<TextView>(R.id.date_answered)
            dateAnsweredView.text = EcDateUtils().formatDefaultDateTime(list[position].date_answered)
        }
        var userNameView = holder.itemView.findViewById<TextView>(R.id.user_name)
        userNameView.text = list[position].citizen.name


        var emailAddressView = holder.itemView.findViewById<TextView>(R.id.email_address)
        // The email_address view is given the formatted date the question was asked.
        emailAddressView.text = EcDateUtils().formatDefaultDateTime(list[position].date_asked)

        var likesNumberView = holder.itemView.findViewById<TextView>(R.id.likes_number)
        // likes is held as a string and shown unchanged.
        likesNumberView.text = list[position].likes

        // fit and centerCrop scale the image to the view's size, and the avatar drawable shows
        // while it loads.
        Picasso.get().load(PROFILE_PICTURE + list[position].citizen.picture).fit().placeholder(R.drawable.profile_avatar).centerCrop().into(holder.itemView.findViewById<RoundedImageView>(R.id.citizen_picture))

        // Checking if there is an answer
        // hide answer popUp if there is no answer
        // or show answer popUp if there is an answer
        var answerPopUp = holder.itemView.findViewById<LinearLayout>(R.id.answer_container)
        // GONE also removes the space the answer block would take.
        answerPopUp.visibility = if (list[position].answer.isEmpty()) View.GONE else View.VISIBLE

        // Handling like button tap
        var likeButton = holder.itemView.findViewById<RelativeLayout>(R.id.likes_container)

        likeButton.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View?) {

                // Sends the entry id as a form field; the reply is parsed as JSON with a boolean
                // success key.
                AndroidNetworking.post(API + "cz_forum_add_likes.php")
                    .addBodyParameter("id", list[position].id.toString())
                    .build()
                    .getAsString(object : StringRequestListener {
                        // DO IF REQUEST IS SUCCESSFUL
                        override fun onResponse(response: String) {

                            // JSONObject throws if the reply is not JSON, and getBoolean throws if
                            // success is missing.
                            var result = JSONObject(response)
                            if (result.getBoolean("success")) {
                                // updated successfully
                                var likesView = holder.itemView.findViewById<TextView>(R.id.likes_number);
                                // The new count is worked out from the list's value, which is
                                // never updated. With likes "4", every successful tap shows "5".
                                // toInt throws on non-numeric text.
                                var likes = list[position].likes;
                                likesView.setText((likes.toInt() + 1).toString())
                            }
                        }

                        // DO IF THERE IS AN ERROR WHILST LOADING
                        override fun onError(anError: ANError) {
                            // Every failure shows the same no-connection message, whatever caused
                            // it.
                            Toast.makeText(context, context.getString(R.string.no_internet_connection_message) , Toast.LENGTH_LONG).show()
                        }
                    });
            }
        })

        var shareButton = holder.itemView.findViewById<RelativeLayout>(R.id.share_container)
        shareButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/html"
                // The question is wrapped in a paragraph and parsed, so the extra carries styled
                // text, not raw HTML.
                shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p>${list[position].question}</p>"))
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_using)))
            }
        })

        var btnComment = holder.itemView.findViewById<RelativeLayout>(R.id.comment_container)
        btnComment.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The whole Forum goes to the comment screen as a Gson JSON string under the key
                // "forum".
                context.startActivity(Intent(context, PubForumCommentActivity::class.java).putExtra("forum", Gson().toJson(list[position])))
            }
        })

        //checking if we should show file container
        var fileContainer = holder.itemView.findViewById<LinearLayout>(R.id.mp_file_container)

        // The container is shown only when picture is neither null nor empty.
        fileContainer.visibility = if (list[position].picture.isNullOrEmpty()) View.GONE else View.VISIBLE

        if (!list[position].picture.isNullOrEmpty()) {
            holder.itemView.findViewById<TextView>(R.id.mp_file_name).text = list[position].picture

            holder.itemView.findViewById<ImageView>(R.id.mp_file_icon).setImageResource(
                when (FilenameUtils.getExtension(list[position].picture?.lowercase(Locale.getDefault()))) {
                    "png", "jpeg", "jpg" -> R.drawable.icons8_picture
                    "mp3", "mwa", "wav" -> R.drawable.icons8_play_record
                    "mp4", "mpg", "mpeg", "3gp" -> R.drawable.icons8_video_call
                    else -> R.drawable.icons8_file
                })
        }

        // PREVIEW FILE ON CLICK
        holder.itemView.findViewById<LinearLayout>(R.id.mp_file_container).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // This listener is set on every row, but the container is GONE when there is no
                // picture, so it can only be tapped when a file name exists.
                PreviewFilesController(context).preview(FILES + list[position].picture)
            }
        })
    }

    override fun getItemCount(): Int {

        // The row count always equals the current list size.
        return list.size
    }
}
