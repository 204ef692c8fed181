/*
 * Fetches presidential results from the server as JSON and shows them as a pie chart of vote
 * shares and as a list. onViewCreated binds the views, starts fetchPresidentialResults and
 * configures the chart through initPieChart. When the reply arrives, it is parsed with Gson and
 * stored in presidentsList. That list is then passed both to showPieChart and to a
 * PresidentialResultsAdapter on the RecyclerView. The progress bar shows while a request runs, and
 * a failure leaves an indefinite snackbar whose action repeats the whole request.
 */
package com.cytelix.electoralcommission.results.ui.main.presidents

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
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

class PresidentialResultsFragment : Fragment() {

    lateinit var pieChart: PieChart
    lateinit var resultsRv: RecyclerView
    lateinit var progressBar: ProgressBar
    lateinit var frameLayout: FrameLayout
    /**
     * Assigned only in a successful reply, so reading it before one has arrived throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presidentsList: List<PresidentialResults>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_presidential_results, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        frameLayout = view.findViewById(R.id.frame_layout)
        progressBar = view.findViewById(R.id.pr_results_pb)
        // The networking library is initialized here with the activity, before
        // fetchPresidentialResults builds its request, and again on every view creation.
        AndroidNetworking.initialize(requireActivity())
        // fetchPresidentialResults touches only progressBar before returning, so progressBar must
        // already be bound; pieChart and resultsRv are used only in the reply callback.
        fetchPresidentialResults()
        pieChart = view.findViewById(R.id.pie_chart)
        resultsRv = view.findViewById(R.id.presidential_results_rv)
        initPieChart()
    }

    fun showPieChart(presidentsList: List<PresidentialResults>) {
        val entries: MutableList<PieEntry> = ArrayList()
        // Maps each name to its votes; a repeated name keeps the votes of its last row, and a null
        // votes value throws at the !! conversion.
        val map: MutableMap<String, Int> = HashMap()
        val colors: MutableList<Int> = ArrayList()
        for (president in presidentsList) {
            map["${president.name}"] = president.votes!!.toInt()
        }
        Log.d("TAG-pp-key", "showPieChart: " + map.toSortedMap(compareByDescending { it }).toString())
        Log.d("TAG-pp-color", "showPieChart: $colors")
        // Colors are added in the same sorted name order as the entries built below, so color i
        // belongs to slice i; iterating in a different order would mismatch slices and colors.
        // A repeated name gives one color, from its last row, as its votes do.
        for ((key, value) in map.toSortedMap()) {
            for (president in presidentsList.asReversed().distinctBy { it.name }) {
                if (key == president.name) {
                    val color = president.color
                    // fall back to a dark grey when no color is set
                    if (color == "null" || color.isNullOrEmpty()) {
                        colors.add(Color.parseColor("#212121"))
                    } else {
                        colors.add(Color.parseColor(color))
                    }
                }
            }
        }
        // Entries follow the same sorted key order as the colors, e.g. names "B" and "A" give
        // entry 0 for "A" and entry 1 for "B".
        for (s in map.toSortedMap().keys) {
            entries.add(PieEntry(map[s]!!.toFloat(), s))
        }
        // The data set gets an empty label; each slice's name comes from its own entry label.
        val pieDataSet = PieDataSet(entries, "")
        // Colors are applied by index, so this list must hold one color per entry in entry order.
        pieDataSet.colors = colors
        val pieData = PieData(pieDataSet)
        pieData.setDrawValues(true)
        pieData.setValueTextColor(Color.BLACK)
        pieDataSet.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Rounds to at most two decimals before the default formatting, e.g. 41.2567
                // becomes 41.26. The text always has a dot, whatever the device's locale, so
                // toFloat reads it.
                val v = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US)).format(value).toFloat()
                return super.getFormattedValue(v)
            }
        }
        pieChart.data = pieData
        pieChart.invalidate()
    }

    private fun initPieChart() {
        // Each slice is shown as a percentage of the total, e.g. 300 of 1200 votes shows as 25;
        // this percentage is the value the formatter receives.
        pieChart.setUsePercentValues(true)
        val description = pieChart.description
        description.isEnabled = false
        // Names are not drawn on the slices, so they appear only in the legend.
        pieChart.setDrawEntryLabels(false)
        pieChart.setEntryLabelColor(Color.BLACK)
        pieChart.centerText = "% Results 2021"
        pieChart.legend.orientation = Legend.LegendOrientation.VERTICAL
        pieChart.legend.setYOffset(25f)
        pieChart.legend.xOffset = 0f
        pieChart.legend.setDrawInside(false)
        pieChart.setEntryLabelTextSize(8f)
        pieChart.isRotationEnabled = true
        pieChart.dragDecelerationFrictionCoef = 0.9f
        pieChart.rotationAngle = 0f

        pieChart.isHighlightPerTapEnabled = true
        pieChart.setHoleColor(Color.parseColor("#ffffff"))
    }

    fun fetchPresidentialResults() {
        // Shown on every call, retries included, and hidden again in both callbacks.
        progressBar.visibility = View.VISIBLE
        // The endpoint path is appended to the API base string.
        val requestUrl = API + "get_results_for_presidents.php"
        AndroidNetworking.get(requestUrl)
            .doNotCacheResponse()
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {
                    // A reply that comes after the user has left the screen is dropped.
                    if (!isAdded) return
                    Log.d("TAG-pr_results", "onResponse: $response")
                    // The JSON array is parsed into a list and kept in the field, so the same list
                    // backs both the chart and the adapter.
                    presidentsList = Gson().fromJson(response, object : TypeToken<List<PresidentialResults?>?>() {}.type)
                    showPieChart(presidentsList)
                    progressBar.visibility = View.GONE
                    // The adapter is set only after the chart is drawn, and a later reply replaces
                    // both the chart data and the adapter.
                    resultsRv.adapter = PresidentialResultsAdapter(requireActivity(), presidentsList)
                }


                override fun onError(anError: ANError) {
                    Log.d("TAG-pr_results", "onError: ${anError.message}")
                    progressBar.visibility = View.GONE
                    // The indefinite snackbar stays until its action is tapped or it is dismissed.
                    // Tapping "Try Again" calls fetchPresidentialResults again, which shows the
                    // progress bar and sends a fresh request.
                    Snackbar.make(frameLayout, "Connection Failed!", Snackbar.LENGTH_INDEFINITE)
                        .setAction("Try Again", object : View.OnClickListener {
                            override fun onClick(view: View) {
                                fetchPresidentialResults()
                            }
                        }).show()
                }
            })
    }
}
