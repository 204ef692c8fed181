/*
 * Shows every district office as a marker on a Google Map and opens an office's details when its
 * marker's info window is tapped. Once the map is ready, the callback wires the tap listener,
 * starts the download and asks for fine location through Dexter. A grant turns on the my-location
 * layer and centres the camera on the last known fix. The download flattens the regions into mList
 * and tags each marker with its office id, which the tap listener uses to find the office and pass
 * it as JSON to OfficePreviewActivity.
 */
package com.cytelix.electoralcommission.citizens.new_version.ui.home.offices

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.cytelix.electoralcommission.R
import com.cytelix.electoralcommission.electoralcommission.signin.API
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.cytelix.electoralcommission.util.fromJsonOrNull

class OfficeMapFragment : Fragment() {

    /**
     * Every office from the last successful download, flattened across regions; the tap listener
     * looks offices up here by marker tag.
     */
    var mList: MutableList<Office> = mutableListOf()
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Set only in the map-ready callback; downloadData and the location helpers read it, so
     * calling them before that throws UninitializedPropertyAccessException.
     */
    lateinit var mMap: GoogleMap

    private val callback = OnMapReadyCallback { googleMap ->
        mMap = googleMap!!
        // If no office in mList has the tapped marker's id, firstOrNull yields null and showOffice
        // does nothing.
        mMap.setOnInfoWindowClickListener {
            showOffice(mList.firstOrNull { data-> data.id == it.tag })
        }
        // Started only after mMap is assigned, because the response handler adds markers to it.
        downloadData()
        // The offices load whatever the answer is; a denial just skips the location steps and
        // leaves the map showing only the markers.
        Dexter.withContext(requireContext())
            .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse) {
                    updateLocationUI()
                    getDeviceLocation()
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse) {}
                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest,
                    token: PermissionToken
                ) {
                    // Lets the system permission dialog appear without a custom rationale first.
                    token.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Setting isMyLocationEnabled throws SecurityException without a location permission; it is
     * logged instead of crashing.
     */
    private fun updateLocationUI() {
        try {
            mMap.isMyLocationEnabled = true
            mMap.uiSettings?.isMyLocationButtonEnabled = true
        } catch (e: SecurityException) {
            Log.e("Exception: %s", e.message, e)
        }
    }

    /**
     * The permission is checked again because lastLocation needs fine or coarse permission at the
     * call; with neither granted it returns without moving the camera.
     */
    private fun getDeviceLocation() {
        fusedLocationClient =
            LocationServices.getFusedLocationProviderClient(requireActivity())
        if (ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        fusedLocationClient.lastLocation.addOnSuccessListener {
            // lastLocation is null when the device has no recent fix, and the camera then stays
            // where it was.
            if (it != null){
                mMap.moveCamera(
                    CameraUpdateFactory.newLatLng(
                        LatLng(
                            it.latitude,
                            it.longitude
                        )
                    )
                )
                // The first move jumps to the point at the current zoom; this then animates to
                // zoom 10 on the same point.
                mMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            it.latitude,
                            it.longitude
                        ), 10F
                    )
                )
            }
        }
    }

    /**
     * The office travels as a JSON string in the "office" extra, which OfficePreviewActivity
     * parses back with Gson.
     */
    private fun showOffice(office: Office?) {
        if (office!=null){
            requireActivity().startActivity(
                Intent(context, OfficePreviewActivity::class.java)
                    .putExtra("office", Gson().toJson(office))
            )
        }
    }

    private fun downloadData() {
        AndroidNetworking.post(API + "get_official_region_and_districts.php")
            .build().getAsString(object : StringRequestListener {
                override fun onError(anError: ANError?) {
                    // The toast needs a context, so an error arriving after the fragment is
                    // detached is dropped.
                    if (!isAdded) return
                    Toast.makeText(requireContext(), "No Net", Toast.LENGTH_LONG).show()
                }

                override fun onResponse(response: String?) {
                    Log.e(">>>", response!!)

                    // Expects a JSON array of regions, each with an optional offices list; regions
                    // whose offices are null add nothing. Any other body is handled as a failed load.
                    val list: List<OfficeRegion> = Gson().fromJsonOrNull<List<OfficeRegion>>(response,
                        object : TypeToken<List<OfficeRegion>>() {}.type
                    ) ?: return onError(ANError(response))
                    // A recreated view downloads again: the offices kept from before are replaced.
                    mList.clear()
                    // Example: regions with 3, null and 2 offices leave 5 entries in mList and add
                    // 5 markers.
                    for (region in list) {
                        if (region.offices != null)
                            mList.addAll(region.offices)
                    }
                    for (office in mList) {
                        val lat = office.latitude.toDouble()
                        val long = office.longitude.toDouble()

                        val officeLatLng = LatLng(lat, long)
                        val marker = mMap.addMarker(
                            MarkerOptions().position(officeLatLng)
                                .title(office.district)
                        )
                        // The info-window listener compares this tag with Office.id using equals,
                        // so both must be the same type for a tap to match.
                        marker.tag = office.id
                    }
                }

            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_office_map, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the layout has no SupportMapFragment with this id, the callback never runs and
        // neither the offices nor the location load.
        val mapFragment =

            childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync(callback)
    }
}
