/*
 * Tests the small merchant's real-name form, AgentSmallAuthActivity, and the Tencent map address
 * picker it opens. screen opens the form for shop S2024001 with property "P" and process small_v
 * by default. Tests feed ID photos through the detector, bank cards through the camera or album,
 * the region picker, the branch picker's result and the type dialog, with recognition results
 * registered in the backend first. Outcomes are read from the form's views, toasts, the activity
 * it starts and the stored shop record. The map tests drive UenChooseAddressActivityTencent by
 * keyword search and camera moves, and read its result intent.
 */
package com.xs.wfm.ui.agent.small

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.MapView
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.base.XsConstant
import com.xs.wfm.ui.agent.*
import com.xs.wfm.bean.Record
import com.xs.wfm.ui.agent.company.AgentCompanyAuthActivity
import com.xs.wfm.ui.agent.company.AgentCompanyStoresInfoActivity
import com.xs.wfm.ui.agent.small.map.UenChooseAddressActivityTencent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** 小微商户实名信息：证件与银行卡照片识别、地区、支行、主营类型，提交审核 */
@RunWith(RobolectricTestRunner::class)
class AgentSmallAuthTest {
    @get:Rule val signedIn = SignedIn()
    private val backend get() = signedIn.backend

    /**
     * Returns the controller so the draft test can take it through pause, stop and destroy.
     */
    private fun screen(shopId: String = "S2024001", type: String = "small_v") = Robolectric.buildActivity(AgentSmallAuthActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), AgentSmallAuthActivity::class.java)
            .putExtra("shopId", shopId).putExtra("shopProperty", "P").putExtra("process_type", type)).setup()

    private fun open(shopId: String = "S2024001", type: String = "small_v") = screen(shopId, type).get()

    @Test
    fun smallMerchantFillsTheFormFromPhotosAndSubmitsForReview() {
        grantAll()
        // The location fix is set before opening so the location service answers with it from the
        // start.
        locate()
        val a = open()
        // Front side "2" with a name, a number and an address; the name appearing shows the
        // detector result was read.
        val front = photo(backend, "front", "identity", "2", JSONObject().put("idName", "张小明")
            .put("idNo", "330106199005214560").put("address", "浙江省杭州市西湖区文三路90号"))
        a.tap(R.id.cv_auth_front_pic)
        tapInDialog(R.id.tv_take_photo)
        detected(a, front)
        waitText(a.v(R.id.et_id_name), "张小明")

        val back = photo(backend, "back", "identity", "3", JSONObject().put("validity", "2020.01.01-2040.01.01"))
        a.tap(R.id.cv_auth_back_pic)
        tapInDialog(R.id.tv_take_photo)
        detected(a, back)
        // The back side's validity gives the end date, the part after the dash.
        waitText(a.v(R.id.tv_id_end_time), "2040.01.01")

        a.tap(R.id.ll_id_region)
        pickRegion(a, "浙江省", "杭州市", "西湖区")
        // The picked names are shown joined, and the county's code is what the record stores as
        // district.
        waitText(a.v(R.id.tv_id_region), "浙江省杭州市西湖区")

        val card = photo(backend, "card", "bankCard", "1", JSONObject().put("cardNo", "6217001234567890123")
            .put("bankName", "中国建设银行").put("bankNo", "105100000017").put("parentBankNo", "105100000017").put("cardType", "DC"))
        a.tap(R.id.cv_bank_card_pic)
        tapInDialog(R.id.takePhoto)
        photographed(a, card)
        waitText(a.v(R.id.tv_bank_name), "中国建设银行")

        a.tap(R.id.ll_bank_branch_name)
        val branch = shadowOf(a).nextStartedActivity
        // The branch picker is started with the card's recognised parentBankNo.
        assertEquals("105100000017", branch.getStringExtra("parentBankNo"))
        // The branch result carries the name and the number that is stored as bankBranchNo.
        shadowOf(a).receiveResult(branch, Activity.RESULT_OK,
            Intent().putExtra("bankBranchName", "中国建设银行杭州文三路支行").putExtra("bankBranch", "105331000123"))
        a.v<EditText>(R.id.et_card_phone).setText("13800138000")
        a.v<EditText>(R.id.et_shop_name).setText("张记早餐店")

        a.tap(R.id.rl_type_small_business_info)
        assertTrue(Screen.waitFor { Screen.describe(a).contains("选择主营类型") })
        tapTextInDialog("确定")
        // The default type confirmed is "中式快餐", stored as mccCode "5812".
        waitText(a.v(R.id.tv_type_small_business_info), "中式快餐")

        a.tap(R.id.btn_next_step)
        assertEquals(AgentCompanyStoresInfoActivity::class.java.name, started(a).component!!.className)
        val stored = backend.shop("S2024001")
        // Submit sends the form for review: applyStatus becomes "3", and the next step is the
        // store photos screen.
        assertEquals("3", stored.getString("applyStatus"))
        assertEquals(listOf("张小明", "330106199005214560", "5812", "6217001234567890123", "105331000123", "330106", "浙江省杭州市西湖区文三路90号"),
            listOf("name", "idNo", "mccCode", "cardNo", "bankBranchNo", "district", "payerAddress").map { stored.optString(it) })
    }

    @Test
    fun unreadablePhotosCreditCardsAndMissingFieldsAreTurnedDown() {
        grantAll()
        val a = open()
        a.tap(R.id.cv_auth_front_pic)
        tapInDialog(R.id.tv_take_photo)
        // A photo with no registered result fails recognition; the toast asks for a clear photo
        // and the name stays empty.
        detected(a, photo(backend, "blurred"))
        waitToast("识别失败，请上传清晰完整的照片")
        assertEquals("", a.v<TextView>(R.id.et_id_name).text.toString())

        val credit = photo(backend, "credit", "bankCard", "1", JSONObject().put("cardNo", "6225881234567890").put("cardType", "CC"))
        a.tap(R.id.cv_bank_card_pic)
        tapInDialog(R.id.takePhoto)
        photographed(a, credit)
        // A credit card ("CC") is refused with a toast asking for a debit card.
        waitToast("请绑定借记卡")
        a.tap(R.id.ll_id_end_time)
        tapInDialog(R.id.tv_finish)
        // Finishing the date dialog untouched gives today's date as yyyy-MM-dd.
        assertEquals(java.text.SimpleDateFormat("yyyy-MM-dd").format(java.util.Date()), a.v<TextView>(R.id.tv_id_end_time).text.toString())
        a.tap(R.id.iv_tip)
        tapInDialog(R.id.tv_confirm)
        a.tap(R.id.ll_bank_name)
        // With the card refused, tapping the bank name asks for the card to be uploaded again.
        waitToast("请重新上传银行卡")

        val submit = a.v<View>(R.id.btn_next_step)
        submit.performClick()
        waitToast("请输入店铺名称")
        a.v<EditText>(R.id.et_shop_name).setText("张记早餐店")
        // Spaces the second tap 600 ms from the first; each submit stops at the first missing
        // field.
        Screen.waitFor(600) { false }
        submit.performClick()
        waitToast("请选择主营类型")
        // Nothing was submitted, so isauth stays "0".
        assertEquals("0", backend.shop("S2024001").getString("isauth"))
    }

    @Test
    fun aBankCardPickedFromTheAlbumIsRecognised() {
        grantAll()
        val a = open()
        a.tap(R.id.cv_bank_card_pic)
        // takePicture is the album choice in the bank card dialog, while takePhoto is the camera
        // choice used elsewhere.
        tapInDialog(R.id.takePicture)
        pickFromAlbum(a, photo(backend, "album card", "bankCard", "1", JSONObject().put("cardNo", "6217001234567890123").put("bankName", "中国建设银行").put("cardType", "DC")))
        waitText(a.v(R.id.tv_bank_name), "中国建设银行")
    }

    @Test
    fun anUnfinishedFormIsKeptAsADraftForTheNextVisit() {
        grantAll()
        val first = screen()
        first.get().tap(R.id.cv_auth_front_pic)
        tapInDialog(R.id.tv_take_photo)
        val front = photo(backend, "draft front", "identity", "2", JSONObject().put("idName", "张小明").put("idNo", "330106199005214560"))
        detected(first.get(), front)
        waitText(first.get().v(R.id.et_id_name), "张小明")
        // Destroying the first screen leaves the draft; the next open restores both the number,
        // grouped 6, 8 and 4, and the front photo's state.
        first.pause().stop().destroy()
        val again = open()
        waitText(again.v(R.id.et_id_no), "330106 19900521 4560")
        assertEquals("重新上传", again.v<TextView>(R.id.tv_front_upload).text.toString())
    }

    @Test
    fun mapPickerFindsPlacesByKeywordAndConfirmsTheNearestToTheForm() {
        grantAll()
        locate()
        val a = open()
        a.tap(R.id.llDetailAddress)
        val map = started(a)
        // The picker is built from the intent the form started, so it gets the coordinates the
        // form passed.
        val picker = Robolectric.buildActivity(UenChooseAddressActivityTencent::class.java, map).setup().get()
        val keyword = picker.v<EditText>(R.id.inputEt)
        keyword.setText("文三路")
        // A keyword lists the matching places as name and address pairs.
        assertTrue(Screen.waitFor { Screen.texts(picker.v(R.id.poiList)) == listOf("文三数字生活街区", "浙江省杭州市西湖区文三路259号", "杭州电子市场", "浙江省杭州市西湖区文三路110号") })
        keyword.setText("")
        // Clearing the keyword hides the search list and shows the nearby list, whose first place
        // is the one confirmed.
        assertTrue(Screen.waitFor { !picker.v<View>(R.id.poiList).isShown && Screen.texts(picker.v(R.id.poi_list)).take(2) == listOf("杭州电子市场", "浙江省杭州市西湖区文三路110号") })
        picker.tap(R.id.confirmAddress)
        // Hands the picker's own result code and intent back to the form.
        shadowOf(a).receiveResult(map, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        waitText(a.v(R.id.et_detail_address), "浙江省杭州市西湖区文三路110号")
        Screen.waitFor(600) { false }
        a.tap(R.id.llDetailAddress)
        // Reopening the picker passes the confirmed place's coordinates, not the device fix.
        assertEquals(listOf(30.2752, 120.1513), started(a).let { again -> listOf("latitude", "longtitude").map { again.getDoubleExtra(it, 0.0) } })
    }

    @Test
    fun individualFormComesBackFromTheServerAndGoesOnToTheLicenceWithTheMapAddress() {
        grantAll()
        locate()
        val a = open("S2024003", "individual_all")
        // S2024003 has a stored individual form; its shop name arriving shows it has loaded, and
        // the ID number is then locked.
        waitText(a.v(R.id.et_shop_name), "李记小吃")
        assertEquals(false, a.v<View>(R.id.et_id_no).isEnabled)
        a.tap(R.id.ll_bank_name)
        // Waits until no loading text shows after the bank name tap.
        assertTrue(Screen.waitFor { !Screen.describe(a).contains("加载中") })

        a.tap(R.id.ll_business_area)
        pickRegion(a, "浙江省", "杭州市", "西湖区")
        a.tap(R.id.llDetailAddress)
        val map = started(a)
        // With no address chosen yet, the map opens at the device fix.
        assertEquals(30.2741, map.getDoubleExtra("latitude", 0.0), 1e-6)
        // Answers the map as the picker would, with coordinates under the latitude and longtitude
        // keys and the address under district.
        shadowOf(a).receiveResult(map, Activity.RESULT_OK, Intent().putExtra("latitude", 30.2793).putExtra("longtitude", 120.1639)
            .putExtra("district", "浙江省杭州市西湖区文一路100号").putExtra("city_name", "文一路100号"))
        waitText(a.v(R.id.et_detail_address), "浙江省杭州市西湖区文一路100号")

        a.tap(R.id.btn_next_step)
        val licence = started(a)
        assertEquals(AgentCompanyAuthActivity::class.java.name, licence.component!!.className)
        // The licence step receives the real name and a Record of the business address: county
        // code, detail and latitude as text.
        assertEquals("李小红", licence.getStringExtra("userReallyName"))
        val address = licence.getSerializableExtra("businessAddress") as Record
        assertEquals(listOf("330106", "浙江省杭州市西湖区文一路100号", "30.2793"), listOf(address.countyCode, address.addrDetail, address.latitude))
        // The address record is also saved to the backend.
        assertEquals("浙江省杭州市西湖区文一路100号", backend.shop("S2024003")
            .getJSONObject("record").getString("addrDetail"))
    }

    @Test
    fun nearbyPlacesThatComeLateForAnEarlierMapPositionAreNotConfirmed() {
        val intent = Intent(RuntimeEnvironment.getApplication(), UenChooseAddressActivityTencent::class.java)
            .putExtra(XsConstant.AddressEntity.LATITUDE, 30.2752).putExtra(XsConstant.AddressEntity.LONGTITUDE, 120.1513)
        // Opened directly with coordinates, as the form does.
        val picker = Robolectric.buildActivity(UenChooseAddressActivityTencent::class.java, intent).setup().get()
        val keyword = picker.v<EditText>(R.id.inputEt)
        keyword.setText("文三路")
        assertTrue(Screen.waitFor { picker.v<View>(R.id.poiList).isShown })
        // Runs what is pending, so the two single-task runs below step through the map move and
        // its answer one at a time.
        ShadowLooper.idleMainLooper()
        picker.v<MapView>(R.id.mMapView).map.moveCamera(CameraUpdateFactory.newLatLng(LatLng(39.9055, 116.3976)))
        ShadowLooper.runMainLooperOneTask() // the map stops over Beijing and asks for the places there
        keyword.setText("") // back to the point given before they come
        ShadowLooper.runMainLooperOneTask() // Beijing's places come
        // Confirming now returns the nearest place for the given point, not one from the answer
        // for the later map position.
        picker.tap(R.id.confirmAddress)
        assertEquals("浙江省杭州市西湖区文三路110号", shadowOf(picker).resultIntent.getStringExtra(XsConstant.AddressEntity.DISTRICT))
    }
}
