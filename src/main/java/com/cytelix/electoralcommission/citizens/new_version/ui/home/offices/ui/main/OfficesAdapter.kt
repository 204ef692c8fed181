/*
 * Shows one row per office with its district, address and telephone, each row carrying three tap
 * targets. Tapping the row opens OfficePreviewActivity with the office serialized to JSON under
 * the "office" extra. The call icon dials directly only once CALL_PHONE is granted. The location
 * icon opens the maps app at the office's coordinates. changeList swaps in a new list and redraws
 * every row.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.home.offices.ui.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.citizens.new_version.ui.home.offices.Office
import com.cytelix.electoralcommission.citizens.new_version.ui.home.offices.OfficePreviewActivity
import com.google.gson.Gson

/**
 * The list starts empty, so no rows appear until changeList supplies data.
 */
class OfficesAdapter(val context: Context,
                     var list:List<Office> = mutableListOf()
) : RecyclerView.Adapter<OfficesAdapter.OfficeHolder>() {
    /*
    * RecyclerView adapter to show all offices contained in a region
    * */

    inner class OfficeHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfficeHolder {
        return OfficeHolder(LayoutInflater.from(context).inflate(R.layout.row_offices, parent, false))
    }

    override fun onBindViewHolder(holder: OfficeHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.district).text = list[position].district
        holder.itemView.findViewById<TextView>(R.id.address).text = list[position].address
        holder.itemView.findViewById<TextView>(R.id.telephone).text = list[position].telephone

        //If the main card view is clicked, pass the data of the particular office to OfficePreviewActivity
        holder.itemView.setOnClickListener {
            // OfficePreviewActivity has to read the extra back with the same "office" key.
            context.startActivity(Intent(context,OfficePreviewActivity::class.java).putExtra("office",
                Gson().toJson(list[position])))
        }

        //If the office call icon is clicked, allow the user to initiate an intent to allow making calls from the app
        holder.itemView.findViewById<ImageView>(R.id.office_call).setOnClickListener{
            // The permission is only checked here, not requested, so without it the user gets a
            // toast and no call starts.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context,context.getString(R.string.please_enable_phone_call_permissions),Toast.LENGTH_LONG).show()
            }else{
                // Spaces and hyphens are stripped, so "030 222-1234" becomes "tel:0302221234".
                context.startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:" + list[position].telephone.replace(" ","").replace("-",""))))

            }

        }

        //If the location icon is clicked, open Google Maps at the office's coordinates
        holder.itemView.findViewById<ImageView>(R.id.office_location).setOnClickListener {
            // With latitude 5.6 and longitude -0.18 this builds "geo:0,0?q=5.6,-0.18", a search
            // for that point.
            val gmmIntentUri = Uri.parse("geo:0,0?q=${list[position].latitude},${list[position].longitude}")
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            mapIntent.setPackage("com.google.android.apps.maps")
            // When no activity in that package can handle the intent, the tap does nothing.
            if (mapIntent.resolveActivity(context.packageManager) != null) {
                context.startActivity(mapIntent)
            }

        }


    }

    /**
     * The old list is replaced whole, so every visible row is rebound.
     */
    fun changeList(list: List<Office>){
        this.list = list
        this.notifyDataSetChanged()
    }
}
