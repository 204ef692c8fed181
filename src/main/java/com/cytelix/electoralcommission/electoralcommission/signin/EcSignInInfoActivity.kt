/*
 * Shows a screen of numbered information paragraphs in a RecyclerView filled by InfoAdapter. The
 * launching intent's "from" extra picks the text: "media" gives one paragraph, and any other
 * value, or no extra, gives four. The up arrow in the action bar closes the screen.
 */
package com.cytelix.electoralcommission.electoralcommission.signin

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.R

class EcSignInInfoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ec_sign_in_info)

        // The !! calls need the activity's theme to provide an action bar, or they throw.
        supportActionBar!!.setTitle(R.string.about_ec_sign_official)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)

        val context = this
        // With no extras the ?. call yields null, which is not "media", so the four-paragraph list
        // is used; EcSigninActivity passes "ec", which also lands there.
        val list = if (intent.extras?.getString("from") == "media") {
            mutableListOf("Because of this COVID TIME, this software will media houses to directly communicate to the electoral commission official in case of any queries and official will have a provision of replying using footage, recorded messages, text and documents.")
        } else mutableListOf(
            "The app will bridge the gap between the electoral commission, media, and the public by easing communication and providing valuable voter information to the citizens.",
            "Ugandan citizens shall be able to report election incidences to the electoral commission through this software, this can help the electoral commission to gain evidence and witness in case of any suspected malpractices during the election process.",
            "The electoral commission can respond to the public concerns through this portal, this shall eliminate misunderstanding of information among the citizens and the EC, the media and the EC can share communication and knowledge through this portal.",
            "In order to cater for all mobile phone users, we also developed a USSD based application to enable citizens report election incidences to the electoral commission."
        )

        // The adapter numbers each paragraph from 1 in display order.
        val adapter = InfoAdapter(context, list)
        val recyclerView = findViewById<RecyclerView>(R.id.rv_info_strings)
        recyclerView.adapter = adapter
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up finishes the activity, and the item is still passed to the superclass.
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
