/*
 * Fills the "Awareness" tab. The fragment loads six pictures into rounded image views and wires
 * two buttons that open other screens. Picasso loads each picture in the background and places it
 * into its view once it arrives. Four picture addresses are built by joining the FILES base with a
 * file name, and two are full addresses. One card opens FaqActivity and another opens
 * AwarenessPostersActivity, both started from the host activity.
 */
package com.cytelix.electoralcommission.citizens.voterinformation.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.cytelix.electoralcommission.FaqActivity
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.FILES
import com.cytelix.electoralcommission.citizens.voterinformation.ui.main.awarenessposters.AwarenessPostersActivity
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso

class VoterAwarenessFragment: Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_voter_awareness,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With fit, Picasso waits until the target view is measured and resizes the image to it.
        // centerCrop needs that size, so the two calls go together.
        Picasso
            .get()
            .load(FILES + "votability.jpg")
            .centerCrop()
            .fit()
            .into(view.findViewById<RoundedImageView>(R.id.picture_ec_1))


        // This load uses a full address instead of the FILES base.
        Picasso
            .get()
            .load("http://softpower.ug/wp-content/uploads/2017/11/419733-01-0228629.jpg")
            .centerCrop()
            .fit()
            .into(view.findViewById<RoundedImageView>(R.id.picture_ec_2))


        Picasso
            .get()
            .load("https://parliamentwatch.ug/wp-content/uploads/2015/07/voting.jpg")
            .centerCrop()
            .fit()
            .into(view.findViewById<RoundedImageView>(R.id.picture_ec_3))


        // This picture goes to picture_ec_5 and the next one to picture_ec_4, so the load order
        // does not follow the view ids.
        Picasso
            .get()
            .load(FILES + "pic_1.jpg")
            .centerCrop()
            .fit()
            .into(view.findViewById<RoundedImageView>(R.id.picture_ec_5))


        Picasso
            .get()
            .load(FILES + "museveni.jpeg")
            .centerCrop()
            .fit()
            .into(view.findViewById<RoundedImageView>(R.id.picture_ec_4))



        Picasso
            .get()
            .load(FILES + "t1larg-uganda-voting.jpg")
            .centerCrop()
            .fit()
            .into(view.findViewById<RoundedImageView>(R.id.picture_ec_6))

        // Each tap starts a new FaqActivity, with the host activity as both the context and the
        // launcher.
        view
            .findViewById<RelativeLayout>(R.id.button_frequently_asked_questions)
            .setOnClickListener {
                requireActivity().startActivity(Intent(requireActivity(), FaqActivity::class.java))
            }

        // Each tap opens the awareness posters screen the same way the FAQ card opens its screen.
        view
            .findViewById<RelativeLayout>(R.id.card_awareness_posters)
            .setOnClickListener {
                requireActivity().startActivity(Intent(requireActivity(), AwarenessPostersActivity::class.java))
            }
    }
}
