/*
 * Lets the user pick a location on a Tencent map, starting from coordinates, a district and a name
 * passed in the launching Intent, and returns the choice through setResult. The current map centre
 * is kept in latitudeTem and longtitudeTem, and relocate feeds it to onLocationChanged.
 * onLocationChanged reverse-geocodes that point and fills poi_list with nearby places. Typing in
 * inputEt runs a keyword search whose suggestions fill poiList. Every way out, whether a
 * suggestion tap, a place tap or the confirm button, puts LATITUDE, LONGTITUDE, DISTRICT and
 * CITY_NAME extras on the result and finishes.
 */
package com.xs.wfm.ui.agent.small.map

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.sug.SuggestionResult
import com.gyf.immersionbar.ImmersionBar
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.httpresponse.HttpResponseListener
import com.tencent.lbssearch.`object`.param.Geo2AddressParam
import com.tencent.lbssearch.`object`.param.SearchParam
import com.tencent.lbssearch.`object`.result.Geo2AddressResultObject
import com.tencent.lbssearch.`object`.result.SearchResultObject
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentPoi
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.xs.template.base.UenBaseActivity
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.hideKeyboard
import com.xs.template.ext.invisible
import com.xs.template.ext.show
import com.xs.template.utils.KLog
import com.xs.wfm.R
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.CommonTextWatcher
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX
import kotlinx.android.synthetic.main.activity_choose_address_tencent.*

import android.text.Editable

class UenChooseAddressActivityTencent : UenBaseActivity(), AddressListAdapter.MyOnItemClickListener {

    /**
     * latitude, longtitude, address and name hold the position passed in by the caller. They are
     * only read afterwards: to find the matching nearby place to preselect, and to go back to that
     * position when the search text is cleared.
     */
    var latitude: Double = 0.0
    var longtitude: Double = 0.0
    var address: String = ""
    var name: String = ""
    private var mTencentMap: TencentMap? = null
    private var mSearchAdapter: SearchListAdapter? = null
    private var mPoiItemAdapter: AddressListAdapter? = null
    /**
     * latitudeTem and longtitudeTem hold the point whose nearby places were last requested. The
     * geocoder callbacks compare their own point against these fields, so an answer for a point
     * the user has already left is dropped.
     */
    var latitudeTem: Double = 0.0
    var longtitudeTem: Double = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        setFullScreen(true)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        hideTitle()
        UltimateBarX
            .get(this).fitWindow(true).transparent().applyStatusBar()
        UltimateBarX
            .get(this).fitWindow(false).colorRes(R.color.white).applyNavigationBar()
        initRecyclerView()
        // The listener runs on every edit, so each keystroke starts its own request, and responses
        // may come back in any order.
        inputEt?.addTextChangedListener(object : CommonTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val search = TencentSearch(this@UenChooseAddressActivityTencent)
                val input = inputEt.text.trim().toString()
                // Searches are limited to the city given by the CITY extra. This region is built
                // even when the text is blank, where it goes unused.
                val region = SearchParam.Region(intent.getStringExtra(XsConstant.AddressEntity.CITY))
                    .autoExtend(true)
                val searchParam = SearchParam(input, region)
                // When the text is cleared, the suggestions are emptied and hidden, the point goes
                // back to the caller's coordinates, and nearby places are reloaded without moving
                // the camera.
                if (s.isNullOrBlank()) {
                    KLog.d(TAG, "null -> ")
                    mSearchAdapter?.updateData(ArrayList())
                    poiListParent?.invisible()
                    loading?.hide()
                    latitudeTem = latitude
                    longtitudeTem = longtitude
                    relocate(false, true)
                } else {
                    loading?.show()
                    search.search(searchParam, object : HttpResponseListener<BaseObject?> {
                        override fun onSuccess(p0: Int, p1: BaseObject?) {
                            loading?.hide()
                            if (p1 == null) {
                                return
                            }
                            // This assumes the keyword search always answers with a
                            // SearchResultObject. Any other type throws here.
                            val dataObject = p1 as SearchResultObject
                            if (dataObject.data == null) {
                                return
                            }
                            // A single hit whose address is empty or the literal text "null" is
                            // treated as a place to jump to rather than a list to show. The
                            // suggestion list is hidden and nearby places are loaded for that
                            // hit's coordinates. Because moveMap is false, the camera stays where
                            // it is.
                            if (dataObject.data.size == 1) {
                                if (dataObject.data[0].address.isNullOrEmpty() || dataObject.data[0].address == "null") {
                                    KLog.d(TAG, "1111111111111111")
                                    poiListParent?.invisible()
                                    latitudeTem = dataObject.data[0].latLng?.latitude ?: 0.0
                                    longtitudeTem = dataObject.data[0].latLng?.longitude ?: 0.0
                                    relocate(false, true)
                                    return
                                }
                            }
                            val datas = ArrayList<SuggestionResult.SuggestionInfo>()
                            for (item in dataObject.data) {
                                KLog.d(
                                    TAG,
                                    "for2 it.latLng=" + item.latLng + ",it.title=" + item.title + "it.address=" + item.address
                                )
                                val suggestionInfo =
                                    SuggestionResult.SuggestionInfo()
                                // Missing titles and addresses become empty strings, and a missing
                                // latLng becomes 0.0, 0.0. This keeps each suggestion row filled,
                                // but a tap on such a row returns those zero coordinates.
                                suggestionInfo.key = if (item.title.isNullOrEmpty()) "" else item.title
                                suggestionInfo.address =
                                    if (item.address.isNullOrEmpty() || item.address == "null") "" else item.address
                                suggestionInfo.pt = LatLng(item.latLng?.latitude ?: 0.0, item.latLng?.longitude ?: 0.0)
                                datas.add(suggestionInfo)
                            }
                            mSearchAdapter?.updateData(datas)
                            poiListParent?.show()

                            // s is checked again after the response arrives, so a field that was
                            // cleared while the request was in flight ends up with the same reset
                            // as the blank branch above.
                            if (s.isNullOrBlank()) {
                                KLog.d(TAG, "null null-> ")
                                mSearchAdapter?.updateData(ArrayList())
                                poiListParent?.invisible()
                                latitudeTem = latitude
                                longtitudeTem = longtitude
                                relocate(false, true)
                            }

                        }

                        override fun onFailure(p0: Int, p1: String?, p2: Throwable?) {
                            KLog.d(TAG, "p0=" + p0 + ",p1=" + p1)
                            loading?.hide()
                        }
                    })
                }
            }
        })
        // Returning true consumes every editor action, so pressing the keyboard's action key only
        // hides the keyboard and never starts a search.
        inputEt?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                v.hideKeyboard()
                return true
            }
        })

        confirmAddress.click {
            confirmAddress()
        }
        cancelAddress.click {
            finish()
        }

        // A missing extra leaves latitude and longitude at 0.0, and a missing string leaves
        // address or name as "". The temporary point starts at the caller's point.
        latitude = intent.getDoubleExtra(XsConstant.AddressEntity.LATITUDE, 0.0)
        longtitude = intent.getDoubleExtra(XsConstant.AddressEntity.LONGTITUDE, 0.0)
        latitudeTem = latitude
        longtitudeTem = longtitude
        address = intent?.getStringExtra(XsConstant.AddressEntity.DISTRICT) ?: ""
        name = intent?.getStringExtra(XsConstant.AddressEntity.CITY_NAME) ?: ""
        KLog.d(
            TAG,
            "latitude=" + latitude + ",longtitude=" + longtitude + ",address=" + address + ",name=" + name
        )
        // The map is zoomed to level 15 first. relocate(true, true) then centres the camera on the
        // caller's point and loads its nearby places.
        mTencentMap = mMapView?.map
        mTencentMap?.moveCamera(CameraUpdateFactory.zoomTo(15f))
        relocate(true, true)
        mTencentMap?.setOnCameraChangeListener(object : TencentMap.OnCameraChangeListener {
            override fun onCameraChange(p0: CameraPosition?) {
            }

            // The first finished camera move is skipped because mStatusChangeByItemClick starts
            // true and is cleared here. Every later move makes the new centre the current point
            // and reloads the list without moving the camera again.
            override fun onCameraChangeFinished(p0: CameraPosition?) {
                if (mStatusChangeByItemClick) {
                    mStatusChangeByItemClick = false
                } else {
                    if (p0?.target?.latitude != null) {
                        KLog.d(TAG, p0.target.toString())
                        latitudeTem = p0.target.latitude
                        longtitudeTem = p0.target.longitude
                        relocate(false, true)
                    }
                }
            }
        })
    }

    /**
     * This is a property initializer, so it is already true when initView runs, even though it is
     * declared after initView. In this class it is only ever set to false.
     */
    private var mStatusChangeByItemClick = true

    /**
     * Nothing happens while no places have loaded or the list is empty, so the confirm button has
     * no effect until a geocoder answer with places arrives.
     */
    private fun confirmAddress() {
        if (mPoiItemAdapter == null) {
            return
        }
        if (mPoiItemAdapter?.mPoiInfos == null) {
            return
        }
        if (mPoiItemAdapter?.mPoiInfos!!.isNotEmpty()) {
            // A selection of -1 means no row is selected. For example, if the caller's place was
            // not matched and no row was tapped, row 0 is returned.
            var selectPos = if (mPoiItemAdapter!!.mCurSelectPos == -1) {
                0
            } else {
                mPoiItemAdapter!!.mCurSelectPos
            }
            val data = mPoiItemAdapter!!.mPoiInfos[selectPos]
            KLog.d(TAG, data.toString())
            val intent = Intent()
            intent.putExtra(XsConstant.AddressEntity.LATITUDE, data.location.latitude)
            intent.putExtra(XsConstant.AddressEntity.LONGTITUDE, data.location.longitude)
            // The place's address goes into DISTRICT and its name into CITY_NAME. These are the
            // same keys this screen reads on entry, so a returned result can be passed straight
            // back in.
            intent.putExtra(XsConstant.AddressEntity.DISTRICT, data.address)
            intent.putExtra(XsConstant.AddressEntity.CITY_NAME, data.name)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Reverse-geocodes the given point without requesting places, then returns the point and the
     * district of the address components. No CITY_NAME extra is set. The address parameter is
     * never read, and a failure only logs.
     */
    private fun relocateAddress(address: String, lat: Double, longitude: Double) {
        val latLng = com.tencent.tencentmap.mapsdk.maps.model.LatLng(lat, longitude)
        val search = TencentSearch(this)
        val geo2AddressParam = Geo2AddressParam(latLng)
        search.geo2address(
            geo2AddressParam,
            object : HttpResponseListener<BaseObject?> {
                override fun onSuccess(p0: Int, p1: BaseObject?) {
                    if (p1 == null) {
                        return
                    }
                    // This assumes geo2address answers with a Geo2AddressResultObject.
                    val data = p1 as Geo2AddressResultObject
                    val province = data.result?.address_component?.province
                    val city = data.result?.address_component?.city
                    val district = data.result?.address_component?.district

                    val intent = Intent()
                    intent.putExtra(XsConstant.AddressEntity.LATITUDE, lat)
                    intent.putExtra(XsConstant.AddressEntity.LONGTITUDE, longitude)
                    intent.putExtra(XsConstant.AddressEntity.DISTRICT, district)
                    setResult(RESULT_OK, intent)
                    finish()
                }

                override fun onFailure(p0: Int, p1: String?, p2: Throwable?) {
                    KLog.d(TAG, "p0=" + p0 + ",p1=" + p1)
                }
            }
        )
    }

    /**
     * poi_list shows nearby places; its adapter is only attached once the first geocoder answer
     * arrives. poiList shows keyword suggestions. Scrolling either list hides the keyboard.
     */
    private fun initRecyclerView() {
        var layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        poi_list?.layoutManager = layoutManager
        poi_list?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                recyclerView.hideKeyboard()
            }
        })
        var searchLayoutManager = LinearLayoutManager(this)
        searchLayoutManager.orientation = LinearLayoutManager.VERTICAL
        poiList?.layoutManager = searchLayoutManager
        mSearchAdapter = SearchListAdapter()
        mSearchAdapter?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(p0: AdapterView<*>?, p1: View, p2: Int, p3: Long) {
                p1.hideKeyboard()
                // A tap on a suggestion returns at once, without confirmation. The extras carry
                // the suggestion's point, address and title, so a suggestion built with missing
                // data returns 0.0 or "".
                val suggestInfo = mSearchAdapter?.getItemSuggestInfo(p2)
                KLog.d(TAG, suggestInfo.toString())
                val intent = Intent()
                intent.putExtra(XsConstant.AddressEntity.LATITUDE, suggestInfo?.pt?.latitude)
                intent.putExtra(XsConstant.AddressEntity.LONGTITUDE, suggestInfo?.pt?.longitude)
                intent.putExtra(XsConstant.AddressEntity.DISTRICT, suggestInfo?.address)
                intent.putExtra(XsConstant.AddressEntity.CITY_NAME, suggestInfo?.key)
                setResult(RESULT_OK, intent)
                finish()
            }
        })
        poiList?.adapter = mSearchAdapter
        poiList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                recyclerView.hideKeyboard()
            }
        })
        // Brings the save bar above the two lists so they cannot cover it. The same call is
        // repeated after each list refresh in onLocationChanged.
        rlAddressSave.bringToFront()
    }

    override fun onResume() {
        // Each lifecycle callback is forwarded to the map view before the base class handles it.
        mMapView?.onResume()
        super.onResume()
    }

    override fun onPause() {
        mMapView?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        mMapView?.onDestroy()
        super.onDestroy()
    }

    override fun onStart() {
        mMapView?.onStart()
        super.onStart()
    }

    override fun onStop() {
        mMapView?.onStop()
        super.onStop()
    }

    /**
     * Rows without a location are ignored. For the rest, the returned place is chosen by the
     * adapter's mCurSelectPos inside confirmAddress, not by the position or item passed here.
     */
    override fun onItemClick(position: Int, item: PoiInfo?) {
        if (item?.location == null) {
            return
        }
        KLog.d(TAG, item.toString())
        confirmAddress()
    }

    override fun bindLayout(): Int = R.layout.activity_choose_address_tencent

    /**
     * Wraps the current temporary point in a TencentLocation and always passes error 0 with an
     * empty reason. This means onLocationChanged always takes its success branch. moveMap controls
     * whether the camera recentres, and updateList controls whether nearby places are reloaded.
     */
    fun relocate(moveMap: Boolean, updateList: Boolean) {
        // Stand-in location built from the temporary coordinates
        onLocationChanged(moveMap, updateList, object : TencentLocation {
            // Only getLongitude and getLatitude carry data, and they read the fields at call time
            // rather than at creation. Every other getter returns zero, empty or a new empty
            // container.
            override fun getLongitude(): Double {
                return longtitudeTem
            }

            override fun getBearing(): Float {
                return 0f
            }

            override fun getSpeed(): Float {
                return 0f
            }

            override fun getTime(): Long {
                return 0L
            }

            override fun getAltitude(): Double {
                return 0.0
            }

            override fun getAccuracy(): Float {
                return 0f
            }

            override fun getLatitude(): Double {
                return latitudeTem
            }

            override fun getProvince(): String {
                return ""
            }

            override fun getCity(): String {
                return ""
            }

            override fun getDistrict(): String {
                return ""
            }

            override fun getAddress(): String {
                return ""
            }

            override fun getExtra(): Bundle? {
                return Bundle()
            }

            override fun getName(): String {
                return ""
            }

            override fun getStreet(): String {
                return ""
            }

            override fun getTown(): String {
                return ""
            }

            override fun getVillage(): String {
                return ""
            }

            override fun getStreetNo(): String {
                return ""
            }

            override fun getPoiList(): MutableList<TencentPoi> {
                return ArrayList()
            }

            override fun getCityPhoneCode(): String {
                return ""
            }

            override fun getadCode(): String {
                return ""
            }

            override fun getProvider(): String {
                return ""
            }

            override fun getNation(): String {
                return ""
            }

            override fun getCityCode(): String {
                return ""
            }

            override fun getGPSRssi(): Int {
                return 0
            }

            override fun getDirection(): Double {
                return 0.0
            }

            override fun getIndoorLocationType(): Int {
                return 0
            }

            override fun getAreaStat(): Int {
                return 0
            }

            override fun getIndoorBuildingId(): String {
                return ""
            }

            override fun getIndoorBuildingFloor(): String {
                return ""
            }

            override fun getCoordinateType(): Int {
                return 0
            }

            override fun getElapsedRealtime(): Long {
                return 0L
            }

            override fun isMockGps(): Int {
                return 0
            }

        }, 0,"")
    }

    /**
     * A non-zero error does nothing. The method also stops once the activity is finishing or
     * destroyed, so no camera move or request starts for a screen that is going away.
     */
    fun onLocationChanged(moveMap: Boolean, updateList: Boolean, location: TencentLocation, error: Int, reason: String) {
        if (error == 0) {
            //解析成功，得到TencentLocation

            if (isFinishing || isDestroyed) {
                return
            }

            var latLng = com.tencent.tencentmap.mapsdk.maps.model.LatLng(location.latitude, location.longitude)

            if (moveMap) {
                mTencentMap?.moveCamera(CameraUpdateFactory.newLatLng(latLng))
            }

            if (updateList) {
                KLog.d(
                    TAG,
                    "updateList-> name:${location.name} address:${location.address}"
                )
                val lp = com.tencent.tencentmap.mapsdk.maps.model.LatLng(location.latitude, location.longitude)
                // getPoi(true) asks the reverse geocoder to include nearby places. Those places
                // are what fill the list.
                val param = Geo2AddressParam(lp).getPoi(true)
                val search = TencentSearch(this)
                search.geo2address(
                    param,
                    object : HttpResponseListener<BaseObject?> {
                        override fun onSuccess(p0: Int, p1: BaseObject?) {
                            if (p1 == null) {
                                return
                            }
                            // Ignore answers for a position that is no longer the current one
                            if (latitudeTem != lp.latitude || longtitudeTem != lp.longitude) {
                                return
                            }
                            val obj = p1 as Geo2AddressResultObject
                            KLog.d(
                                TAG,
                                "obj.result.address = ${obj.result.address},obj.result.ad_info.latLng = ${obj.result.ad_info.latLng}"
                            )

                            obj.result.pois?.forEachIndexed { index, poi ->
                                KLog.d(
                                    TAG,
                                    "for it.address=" + poi.address + ",it.latLng" + poi.latLng + ",it?.title=" + poi?.title
                                )
                            }
                            // Each place is turned into the list's PoiInfo type. poi.latLng is
                            // read without a null check.
                            val poiInfos = ArrayList<PoiInfo>()
                            var mCurSelectPosTem = -1
                            obj.result.pois?.forEachIndexed { index, poi ->
                                val poiInfo = PoiInfo()
                                poiInfo.name = poi.title
                                poiInfo.address = poi.address
                                poiInfo.location = LatLng(poi.latLng.latitude, poi.latLng.longitude)
                                poiInfos.add(poiInfo)
                                // A place is preselected only when its latitude, longitude,
                                // address and title all exactly equal the caller's values,
                                // compared as Doubles and Strings. If several places match, the
                                // last match wins. If none match, the index stays -1.
                                if (poi.latLng.latitude == latitude) {
                                    if (poi.latLng.longitude == longtitude) {
                                        if (poi.address == address) {
                                            if (poi.title == name) {
                                                KLog.d(
                                                    TAG,
                                                    "mCurSelectPosTem = $index"
                                                )
                                                mCurSelectPosTem = index
                                            }
                                        }
                                    }
                                }
                            }
                            // The first answer creates the adapter, sets its selection before
                            // attaching it, and registers this activity for row taps. Later
                            // answers reuse the same adapter and set the selection before swapping
                            // in the data, so the refresh shows the new index.
                            if (mPoiItemAdapter == null) {
                                mPoiItemAdapter = AddressListAdapter(
                                    this@UenChooseAddressActivityTencent,
                                    poiInfos
                                )
                                mPoiItemAdapter?.mCurSelectPos = mCurSelectPosTem
                                poi_list?.adapter = mPoiItemAdapter
                                mPoiItemAdapter?.setOnItemClickListener(this@UenChooseAddressActivityTencent)
                                KLog.d(TAG, "mPoiItemAdapter = null")
                            } else {
                                mPoiItemAdapter?.mCurSelectPos = mCurSelectPosTem
                                mPoiItemAdapter?.updateData(poiInfos)
                                KLog.d(TAG, "mPoiItemAdapter != null")
                            }
                            rlAddressSave.bringToFront()
                            // The status bar colour is applied again after every successful
                            // refresh.
                            ImmersionBar.with(this@UenChooseAddressActivityTencent)
                                .statusBarColor(R.color.c75000000)
                                .autoDarkModeEnable(true)
                                .init()
                        }

                        override fun onFailure(p0: Int, p1: String?, p2: Throwable?) {
                            // No places came for the current position, so the earlier position's rows go
                            if (latitudeTem == lp.latitude && longtitudeTem == lp.longitude) {
                                mPoiItemAdapter?.updateData(ArrayList())
                            }
                        }
                    }
                )
            }
        }
    }
}
