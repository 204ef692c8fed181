/*
 * Fetches per-party seat counts from the server and shows them as a percentage pie chart and as a
 * list. onViewCreated binds the views, starts the request and then sets up the chart. The request
 * is asynchronous, and its reply handler needs pieChart to be assigned already. A successful JSON
 * reply is parsed into list, which feeds both showPieChart and a PartyResultsAdapter. A failed
 * reply hides the progress bar and shows a snackbar whose action repeats the fetch. The chart
 * sorts parties by name and gives each slice the color from that party's own row.
 */
package com.cytelix.electoralcommission.results.ui.main

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.cytelix.electoralcommission.results.ui.main.party.PartyResults
import com.cytelix.electoralcommission.results.ui.main.party.PartyResultsAdapter
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * A placeholder fragment containing a simple view.
 */
class PlaceholderFragment : Fragment() {

    /**
     * These views are assigned in onViewCreated. Reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pieChart : PieChart
    lateinit var partyRv : RecyclerView
    lateinit var constraintLayout: CoordinatorLayout
    lateinit var progressBar: ProgressBar

    /**
     * Assigned only by a successful reply, so reading it before then throws.
     */
    lateinit var list: List<PartyResults>


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_election_votes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The networking library is initialized with the activity before the first request is
        // built at the fetch below.
        AndroidNetworking.initialize(requireActivity())

        partyRv = view.findViewById(R.id.party_results_rv)
        constraintLayout = view.findViewById(R.id.constraintLayout)
        progressBar = view.findViewById(R.id.progress_bar)

        // The fetch starts before pieChart is found. This works only because the reply is handled
        // later, after pieChart has been assigned.
        fetchPartyProportionResults()

        pieChart = view.findViewById(R.id.pie_chart)
        initPieChart()
    }


   private fun fetchPartyProportionResults() {
       // The bar stays visible until one of the two callbacks hides it.
       progressBar.visibility = View.VISIBLE

       val url = API + "get_results_party_proportions.php"

       // doNotCacheResponse sends each call to the server, including retries from the snackbar,
       // instead of reusing a stored reply.
       AndroidNetworking.get(url)
            .doNotCacheResponse()
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String?) {
                    // A reply that comes after the user has left the screen is dropped.
                    if (!isAdded) return
                    Log.d("TAG-party", "onResponse: $response")
                    progressBar.visibility = View.GONE

                    // The anonymous TypeToken subclass keeps the generic List<PartyResults> type,
                    // so Gson builds PartyResults objects rather than plain maps.
                    val type = object : TypeToken<List<PartyResults>>(){}.type

                    list = Gson().fromJson(response, type)

                    showPieChart(list)

                    // The adapter keeps the server's row order, while the chart sorts its slices
                    // by name.
                    partyRv.adapter = PartyResultsAdapter(requireActivity(), list)

                   }

                override fun onError(anError: ANError?) {
                    Log.d("TAG-party", "onError: ${anError!!.message}")

                    progressBar.visibility = View.GONE

                    // The snackbar stays on screen until its action is tapped or it is dismissed.
                    val snackbar = Snackbar.make(constraintLayout, "Connection Failed!", Snackbar.LENGTH_INDEFINITE)
                        .setAction("Try Again", object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // A retry runs the whole fetch again, showing the progress bar. If
                                // it fails again, a new snackbar appears.
                                fetchPartyProportionResults()
                            }
                        })

                    snackbar.show()
                }
            })
    }

    fun showPieChart2() {

        val list = ArrayList<PieEntry>()
        val hashMap = HashMap<String, Int>()
        hashMap["NRM"] = 200
        hashMap["ANT"] = 230
        hashMap["FDC"] = 100
        hashMap["NUP"] = 500
        hashMap["UPC"] = 50

        val pieChartColors = ArrayList<Int>()
        pieChartColors.add(Color.parseColor("#304567"))
        pieChartColors.add(Color.parseColor("#309967"))
        pieChartColors.add(Color.parseColor("#476567"))
        pieChartColors.add(Color.parseColor("#890567"))
        pieChartColors.add(Color.parseColor("#a35567"))
        pieChartColors.add(Color.parseColor("#ff5f67"))
        pieChartColors.add(Color.parseColor("#3ca567"))


        for (type in hashMap.keys) {
            val amount = hashMap[type]!!.toFloat()

            list.add(PieEntry(amount, type))
        }

        val pieDataSet = PieDataSet(list, "type")
        pieDataSet.valueTextSize = 12f
        pieDataSet.setColors(pieChartColors)
        val pieData = PieData(pieDataSet)
        pieData.setDrawValues(true)
        pieChart.data = pieData
        pieChart.invalidate()
    }

    /**
     * Sums nothing. Each name maps to one mp_count, and colors and entries are built over the same
     * ascending key order so that they line up.
     */
    private fun showPieChart(list : List<PartyResults>){

        val pieEntryList = ArrayList<PieEntry>()
        val hashMap = HashMap<String, Int>()
        val pieChartColors = ArrayList<Int>()


        for (item in list){

            // A later row with the same name overwrites the earlier count in the map.
            hashMap.put(item.name.toString(), item.mp_count!!.toInt());

        }


        // The descending order is used only for this log line. The chart below uses ascending name
        // order.
        Log.d("TAG-pp-key", "showPieChart: ${hashMap.toSortedMap(compareByDescending { it }).toString()}")
        Log.d("TAG-pp-color", "showPieChart: $pieChartColors")


        // Colors are added in the same ascending name order as the entries below, so slice i gets
        // color i. A repeated name gives one color, from its last row, as its mp_count does.
        for (key in hashMap.toSortedMap().entries){
            // Reversing before distinctBy keeps each name's last row. For example, rows A(red)
            // then A(blue) reverse to A(blue), A(red), and distinctBy keeps A(blue).
            for (value in list.asReversed().distinctBy { it.name }){
                if (key.key == value.name){
                    // The literal text "null" counts as a missing color, as empty or null does,
                    // and falls back to dark grey.
                    if (value.color != "null" && !value.color.isNullOrEmpty()){
                        pieChartColors.add(
                            try {
                                // parseColor throws IllegalArgumentException on an unknown format,
                                // so a bad color string becomes the same grey.
                                Color.parseColor(value.color)
                            } catch (e: IllegalArgumentException) {
                                Color.parseColor("#212121")
                            }
                        )
                    }else {
                        pieChartColors.add(Color.parseColor("#212121"))
                    }
                }
            }
        }


        for (type in hashMap.toSortedMap().keys) {
            // The !! never fails here, because type comes from hashMap's own keys.
            val amount = hashMap[type]!!.toFloat()

            pieEntryList.add(PieEntry(amount, type))
        }

        val pieDataSet = PieDataSet(pieEntryList, "")
        // Values are drawn outside the slices, which is why their text is set to black below.
        pieDataSet.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE

        // Rounds to at most two decimals before default formatting, e.g. 33.3333 becomes "33.33",
        // then 33.33. The text always has a dot, whatever the device's locale, so toFloat reads it.
        pieDataSet.valueFormatter =object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                val f = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US)).format(value)
                return super.getFormattedValue(f.toFloat())
            }
        }

        pieDataSet.valueTextSize = 12f
        pieDataSet.setColors(pieChartColors)

        val pieData = PieData(pieDataSet)
        pieData.setDrawValues(true)
        pieData.setValueTextColor(Color.BLACK)

        pieChart.data = pieData
        pieChart.invalidate()
    }

    private fun initPieChart(){

        // Slices show their share of the total instead of raw counts. For example, counts of 200
        // and 300 show as 40 and 60.
        pieChart.setUsePercentValues(true)

        //configure pie chart
        pieChart.description.isEnabled = false
        // Entry labels are off, and the legend is disabled below, so party names are not drawn on
        // the chart.
        pieChart.setDrawEntryLabels(false)
        pieChart.centerText = "% Party Parliamentary Portions 2021"

        pieChart.legend.isEnabled = false
        // These legend settings take effect only if the legend is enabled again.
        pieChart.legend.orientation = Legend.LegendOrientation.VERTICAL

        //top with space from top
        pieChart.legend.yOffset = 25f
        pieChart.legend.xOffset = 0f

        pieChart.legend.setDrawInside(false)
        //enable rotation of chart by touch
        pieChart.isRotationEnabled = true
        // A coefficient near 1 makes a flung chart slow down gradually instead of stopping at
        // once.
        pieChart.dragDecelerationFrictionCoef = 0.9f
        //Set a raw value to rotate the chart to
        pieChart.rotationAngle = 0f

        pieChart.isHighlightPerTapEnabled = true
        // The Y animation runs for 1400 ms.
        pieChart.animateY(1400, Easing.EaseInOutQuad)
        pieChart.holeColor = Color.parseColor("#ffffff")
    }
}
