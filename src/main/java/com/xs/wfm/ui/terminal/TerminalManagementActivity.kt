/*
 * Shows a shop's bound terminals in two tabs, payment devices and broadcast devices, and starts
 * the flows that add, scan, bind and unbind them. initView creates both view models, reads shopId,
 * builds the tabs and lists and loads data. Every load calls requestTerminal, which runs one query
 * and splits the result by termType into the tab held in type. A scan goes through the camera
 * permission check and returns through onActivityResult with request code 100 into
 * terminalEditDialog. A TerminalPageStartBind event from EventBus starts the card binding and then
 * reloads the list.
 */
package com.xs.wfm.ui.terminal

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.talnevel.zxing.client.android.ScanConfig
import com.xs.template.base.BaseAdapter
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.show
import com.xs.template.ext.takeColor
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.ShopIdRequest
import com.xs.wfm.bean.TerminalBindBean
import com.xs.wfm.bean.TerminalPageStartBind
import com.xs.wfm.ui.agent.company.AgentCompanyAuthSettlementActivity
import com.xs.wfm.ui.agent.company.AgentRateViewModel
import com.xs.wfm.ui.code.ScanCodeActivity
import com.xs.wfm.ui.code.ScanCodeHmsActivity
import com.xs.wfm.widget.BottomDialog
import com.xs.wfm.widget.CommonDialog
import kotlinx.android.synthetic.main.activity_terminal_management.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * 收款工具
 */
class TerminalManagementActivity : UenLoadingActivity(), EasyPermissions.PermissionCallbacks {

    override fun bindLayout(): Int = R.layout.activity_terminal_management
    /**
     * Tag of the selected tab, starting at the payment tab that initTab selects first;
     * requestTerminal treats any other value, null included, as the broadcast tab.
     */
    private var type: Int? = ITEM_TERMINAL_COLLECTION
    /**
     * Set in initView from the "shopId" extra, or empty if that is missing; it must be set before
     * requestTerminal or goToPubCardAddAc runs, or the lateinit access throws.
     */
    internal lateinit var shopId: String
    /**
     * Made by calling the factory's create directly, so each initView call gets a new instance
     * that no ViewModelStore keeps.
     */
    internal lateinit var tmViewModel: TerminalManagementViewModel
    internal lateinit var viewModel: AgentRateViewModel

    /**
     * Passed to openBindBrushCard when the bind event arrives; this class sets only its empty
     * start value, and being public it can be set from outside.
     */
    var devNo: String? = ""

    /***
     * 收款设备
     */
    private val adapterCollection = TerminalCollectionAdapter(this)


    /***
     * 播报设备
     */
    private val adapterBroadcast = object : BaseAdapter<TerminalBindBean>() {
        override fun onBindViewHolderImpl(holder: BaseViewHolder, position: Int, t: TerminalBindBean) {
            holder.getView<TextView>(R.id.tv_broadcast_name)?.text = t.deviceTypeName
            holder.getView<TextView>(R.id.tv_broadcast_time)?.text = t.devBindTime
            holder.getView<TextView>(R.id.tv_broadcast_type)?.text = t.deviceTypeCode
            holder.getView<TextView>(R.id.tv_broadcast_no)?.text = t.devNo
            val tvUnbind = holder.getView<TextView>(R.id.tv_unbind)

            tvUnbind?.hide()
            // The handler gets this row's bean, so an unbind acts on the device in this row.
            tvUnbind?.click(broadcastUnbindHandler(this@TerminalManagementActivity, t))


            // "0" and "1" get readable labels; any other status, null included, is shown as it is.
            holder.getView<TextView>(R.id.tv_broadcast_binding)?.text = when (t.devStatus) {
                "0" -> "未绑定"
                "1" -> "已绑定"
                else -> t.devStatus
            }


        }

        override fun getLayoutId(viewType: Int): Int = R.layout.item_terminal_broadcast
    }


    companion object {
        /**
         * Tab tags and the values type can take; the numbers only need to differ.
         */
        const val ITEM_TERMINAL_COLLECTION = 111
        const val ITEM_TERMINAL_BROADCAST = 222
    }

    override fun initView() {
        setTitleText("收款工具")

        //初始化ViewModel
        tmViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(TerminalManagementViewModel::class.java)
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(AgentRateViewModel::class.java)

        //初始化页面参数
        shopId = intent?.getStringExtra("shopId") ?: ""


        // Tabs are added before the listener is registered, so selecting the first tab fires no
        // onTabSelected; the explicit requestTerminal below does the first load.
        initTab()
        initAdapter()


        //查询终端设备信息
        requestTerminal()



        //新增终端设备
        tvNewTerminal.click(ServicePolicyClickHandler(this))
    }

    private fun initTab() {
        // The true argument selects this tab as it is added.
        tabTerminal.addTab(tabTerminal.newTab().setText("收款设备").setTag(ITEM_TERMINAL_COLLECTION), true)
        tabTerminal.addTab(tabTerminal.newTab().setText("播报设备").setTag(ITEM_TERMINAL_BROADCAST))
        tabTerminal?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab gives null; a non-Int tag would throw ClassCastException.
                type = tab?.tag as Int?
                if (type == ITEM_TERMINAL_COLLECTION) {
                    rvTerminalCollection.show()
                    rvTerminalBroadcast.hide()
                    // The newly shown list is emptied before the query, so old rows don't stay on
                    // screen while it runs.
                    adapterCollection.clearData()
                } else {
                    rvTerminalCollection.hide()
                    rvTerminalBroadcast.show()
                    adapterBroadcast.clearData()
                }
                requestTerminal()

            }
        })
    }

    private fun initAdapter() {
        rvTerminalCollection.layoutManager = LinearLayoutManager(this)
        rvTerminalCollection.adapter = adapterCollection

        // Broadcast devices are laid out two per row.
        rvTerminalBroadcast.layoutManager = GridLayoutManager(this, 2)
        rvTerminalBroadcast.adapter = adapterBroadcast
    }

    internal fun goToPubCardAddAc() {
        // Opens the settlement screen for this shop with settleAccountType "3".
        startActivity<AgentCompanyAuthSettlementActivity>("shopId" to shopId, "settleAccountType" to "3")
    }


    internal fun newTerminalDialog() {
        BottomDialog(this, R.layout.dialog_new_terminal)
                .handle(newTerminalHandler(this)).show()
    }


    /**
     * codeResult is the scanned text when it comes from onActivityResult, and null when the dialog
     * is opened without a scan.
     */
    internal fun terminalEditDialog(codeResult: String? = null) {
        CommonDialog(this, R.style.UenCommonDialog, R.layout.dialog_add_terminal)
                .handle(terminalEditHandler(this, codeResult)).show()
    }


    //绑定成功弹窗提示
    internal fun bindTipsDialog(rspMsg: String?, devNo: String?, terminalName: String?) {
        CommonDialog(this, R.style.UenCommonDialog, R.layout.hint_terminal_bind_tips)
                .handle(bindTipsHandler(this, rspMsg, devNo, terminalName)).show()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bindFromPubCard(event: TerminalPageStartBind) {//对公卡
        // Only a successful verification goes on; the lambda shows the estimate dialog and then
        // reloads the list.
        if (event.verifySuccess) {
            tmViewModel.openBindBrushCard(shopId, devNo) {
                CommonDialog(this, R.style.UenCommonDialog, R.layout.pos_esti_days_layout)
                        .handle(BindFromPubCardViewHandler).show()
                requestTerminal()
            }
        }
    }

    //解绑
    internal fun unbindEditDialog(sn: String? = null) {
        CommonDialog(this, R.style.UenCommonDialog, R.layout.dialog_unbind_terminal)
                .handle(unbindEditHandler(this, sn)).show()
    }


    //终端管理(重点)
    internal fun requestTerminal() {
        tmViewModel.devBindRecQuery(ShopIdRequest(shopId)) {
            // Elvis binds tighter than >, so this reads (size ?: 0) > 0, and a null or empty list
            // goes to the else branch.
            if (it?.size ?: 0 > 0) {
                when (type) {
                    ITEM_TERMINAL_COLLECTION -> {

                        val data = it?.filter { it.termType != "1" }
                        if (data?.isNotEmpty() == true) {
                            tvEmptyHint.hide()
                            adapterCollection.setData(data)
                        } else {
                            // The adapter is cleared and the hint shown only when the hint is
                            // GONE; otherwise the list is left as it is.
                            if (tvEmptyHint.visibility == View.GONE) {
                                adapterCollection.clearData()
                                tvEmptyHint.show()
                            }
                        }
                    }
                    else -> {
                        val data = it?.filter { it.termType == "1" }
                        if (data?.isNotEmpty() == true) {
                            tvEmptyHint.hide()
                            adapterBroadcast.setData(data)
                        } else {
                            if (tvEmptyHint.visibility == View.GONE) {
                                adapterBroadcast.clearData()
                                tvEmptyHint.show()
                            }
                        }
                    }
                }
            } else {
                // With no records at all, both lists are emptied whichever tab is active.
                adapterCollection.clearData()
                adapterBroadcast.clearData()
                tvEmptyHint.show()
            }


        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 is the request code both scanner launches in scanCode use; cancelled scans and other
        // codes are ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            terminalEditDialog(data?.getStringExtra("result"))
        }
    }


    internal fun checkTerminalDialog() {
        CommonDialog(this, R.style.UenCommonDialog, R.layout.dialog_terminal_check_tip)
                .handle(CheckTerminalDialogViewHandler).show()
    }


    /**
     * requestPermissions below uses the same code RC_CAMERA, so once the user grants both permissions
     * EasyPermissions runs scanCode again and the scan starts.
     */
    @AfterPermissionGranted(XsConstant.PermissionSelectCode.RC_CAMERA)
    internal fun scanCode() {
        // Both camera and storage must be granted before either scanner starts.
        if (EasyPermissions.hasPermissions(this, android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // From API level M the ScanCodeHms screen is used; older devices get ScanCodeActivity
            // with an explicit ScanConfig. Both return through onActivityResult with code 100.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                startActivityForResult<ScanCodeHmsActivity>(100)
            } else {
                //打开扫描
                startActivityForResult<ScanCodeActivity>(100, "scan_config" to ScanConfig.Builder()
                        .setScanType(ScanConfig.ScanType.ALL_MODE)
                        .setCornerColor(takeColor(R.color.c00c0c0c0))
                        .setMaskColor(takeColor(R.color.c00c0c0c0))
                        .setResultColor(takeColor(R.color.c00c0c0c0))
                        .setLaserResId(R.drawable.qrcode_scan_line)
                        .setPlayBeep(true)
                        .setPromptText("")
                        .build())
            }
        } else {
            // A grant comes back through onRequestPermissionsResult, and EasyPermissions then
            // calls scanCode again because of its annotation.
            EasyPermissions.requestPermissions(this,
                    getString(R.string.rationale_camera_storage), XsConstant.PermissionSelectCode.RC_CAMERA,
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }


    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        val rationale: String? = getString(R.string.rationale_camera_storage)
        val deniedMsg: String = getString(R.string.denied_camera_qr_bar_code)
        when {
            // If any permission is permanently denied, the system dialog can no longer be shown,
            // so the user is sent to app settings with the RC_SETTINGS request code; otherwise a
            // plain notice is shown.
            EasyPermissions.somePermissionPermanentlyDenied(this, perms) -> {
                AppSettingsDialog.Builder(this)
                        .setRationale(rationale)
                        .setTitle("温馨提示")
                        .setNegativeButton("取消")
                        .setPositiveButton("前往设置")
                        .setRequestCode(XsConstant.PermissionSelectCode.RC_SETTINGS)
                        .build().show()
            }
            else -> {
                AlertDialog.Builder(this)
                        .setTitle("温馨提示")
                        .setMessage(deniedMsg)
                        .setPositiveButton("我知道了", null)
                        .create().show()
            }
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without this forwarding, EasyPermissions would get no results, so neither the denied
        // callback nor the annotated scanCode would run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

}
