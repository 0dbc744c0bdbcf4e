/*
 * Shows a shop's rate settings, lets permitted users change them and submits them through
 * AgentRateViewModel. initView reads the intent extras, styles the header and button by the "from"
 * value and wires the buttons; initData loads the rate info and derives the permission fields that
 * decide which views show and which rows can be edited. Rate entries fill a RecyclerView: an entry
 * with no sub-list becomes one editable row, and an entry with a sub-list becomes a nested list
 * built by AdapterSub. Both adapters hold the same bean objects as viewModel.rateInfos, so typing
 * and the plus/minus buttons change the loaded data in place. The submit calls are given no rate
 * values.
 */
package com.xs.wfm.ui.agent.company

import android.text.Editable
import android.text.TextWatcher
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xs.template.base.BaseAdapter
import com.xs.template.ext.click
import com.xs.template.ext.clickNoDelay
import com.xs.template.ext.drawable
import com.xs.template.ext.hide
import com.xs.template.ext.setDrawableTop
import com.xs.template.ext.show
import com.xs.template.ext.showToast
import com.xs.template.ext.takeColor
import com.xs.template.utils.AmountUtil
import com.xs.wfm.R
import com.xs.wfm.base.App
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.bean.CommonTextWatcher
import com.xs.wfm.bean.RateInfoBean
import com.xs.wfm.bean.RateInfoSubBean
import com.xs.wfm.ui.agent.CommitStatusActivity
import com.xs.wfm.webview.WfmWebviewActivity
import java.math.BigDecimal
import kotlinx.android.synthetic.main.activity_agent_company_rate.*
import org.jetbrains.anko.startActivity

/**
 * 商户费率信息
 */
class AgentCompanyRateAuthActivity: UenLoadingActivity() {

  /**
   * Holds the "from" extra. It picks the header styling, the title and status sent to
   * CommitStatusActivity, and when the submit button is forced visible.
   */
  var fromNext:String?=null
  override fun bindLayout(): Int {
    return R.layout.activity_agent_company_rate
  }

  companion object {
    /**
     * getItemViewType returns TYPE_ITEM for an entry with an empty or null lists and TYPE_LIST for
     * one with a non-empty lists.
     */
    const val TYPE_ITEM: Int = 1 // item类型
    const val TYPE_LIST: Int = 2
  }

  private var modifyRate:Boolean = false
  /**
   * Assigned in initView and read by initData and the submit path; as lateinit, reading it before
   * initView runs throws.
   */
  lateinit var shopId: String
  private lateinit var shopName: String
  lateinit var viewModel: AgentRateViewModel
  /**
   * True when the loaded rateRights is "1", or after the user taps the "费率修改" right title. Both
   * adapters read it at bind time, so the list must be rebound after it changes.
   */
  var rateRights:Boolean = false
  /**
   * True when the loaded rateRights is "2". It adds the "费率修改" action and sends submits to
   * updateRetRateInfoHK instead of updateRetRateInfo.
   */
  var formBuinessInfo:Boolean = false
  /**
   * Raw rateRights and activityRights strings from the response. When both are "0", the submit
   * button opens the status page instead of saving.
   */
  var rateRightsStr:String?=null
  var activityRights:String?=null

  /**
   * The tap handler for this title is registered in initData, and only when formBuinessInfo is
   * true.
   */
  internal fun setRateModifyView(){
    setRightTitleText("费率修改")
    setRightTitleColor(takeColor(R.color.cFF488EE3))
  }

  override fun initView() {
    setTitleText("商户费率信息")

    // A missing extra becomes an empty string, so shopId and shopName are never null.
    shopId = intent.getStringExtra("shopId")?:""

    shopName = intent.getStringExtra("shopName")?:""

    fromNext=intent?.getStringExtra("from")

    // Created directly through the factory rather than through a ViewModelProvider, so each
    // initView call gets a new instance.
    viewModel=ViewModelProvider.AndroidViewModelFactory(application).create(AgentRateViewModel::class.java)

    // Full flows light up header steps 2 and 3. small_v hides step 2. The single-page entries hide
    // the whole header and label the button "保存". Any other value keeps the layout defaults.
    when(fromNext){
      "company_all"->{
          tv_settlement_account.setDrawableTop(drawable(R.drawable.company_2_bright))
          tv_settlement_account.setTextColor(takeColor(R.color.c404040))
          iv_right_2.setImageResource(R.drawable.company_right_bright)
          tv_rate_configuration.setDrawableTop(drawable(R.drawable.company_3_bright))
          tv_rate_configuration.setTextColor(takeColor(R.color.c404040))
      }
      "small_v"->{
          tv_settlement_account.hide()
          ll_right_2.hide()
          tv_rate_configuration.setDrawableTop(drawable(R.drawable.company_3_bright))
          tv_rate_configuration.setTextColor(takeColor(R.color.c404040))
      }
      "company_single","individual_single","small_v_single"->{
          header_agent_rate.hide()
          btn_agent_rate.text="保存"
      }
      "individual_all"->{
          tv_settlement_account.setDrawableTop(drawable(R.drawable.company_2_bright))
          iv_right_2.setImageResource(R.drawable.company_right_bright)
          tv_settlement_account.setTextColor(takeColor(R.color.c404040))
          tv_rate_configuration.setDrawableTop(drawable(R.drawable.company_3_bright))
          tv_rate_configuration.setTextColor(takeColor(R.color.c404040))
      }
    }

    ll_activity_agent_rate.click {
      startActivity<WfmWebviewActivity>("url"  to H5UrlRouter.url(UrlEnum.RATE_DESC))
    }

    // Flips actFlag: "1" becomes "0", and "0", null or any other value becomes "1". The icon then
    // shows the new value, or unchecked when no rate info is loaded.
    ll_sign_up_agent_rate.clickNoDelay {
      viewModel.rateInfos.value?.run {
          actFlag = if(viewModel.rateInfos.value?.actFlag == "1") "0" else "1"
      }
      iv_check_agent_rate.setBackgroundResource(if(viewModel.rateInfos.value?.actFlag == "1") R.drawable.ic_checked else R.drawable.ic_uncheck)
    }

    btn_agent_rate.click {
      // With no rate right and no activity right there is nothing to save, so the button moves on
      // to the status page. A fromNext outside the three listed values sends empty title and
      // status.
      if(rateRightsStr == "0" && activityRights == "0"){
          val title = when(fromNext){
              "small_v"->"小微商户开通"
              "company_all"->"商户信息"
              "individual_all"->"商户信息"
              else->""
          }
          val status = when(fromNext){
              "small_v"->CommitStatusActivity.SMALL
              "company_all"->CommitStatusActivity.COMPANY
              "individual_all"->CommitStatusActivity.INDIVIDUAL
              else->""
          }
          startActivity<CommitStatusActivity>("title" to title, "status" to status, "shopId" to shopId)
          finish()
      }else {
          // The "2" path stays on screen and calls initData again to reload the rights and the
          // list. The failure callback shows the message or an empty toast. The other path closes
          // the screen on success.
          if (formBuinessInfo) {
              viewModel.updateRetRateInfoHK({
                  it.hide()
                  initData()
                  showToast("修改费率成功")
              }, { showToast(it.orEmpty()) })
          } else {
              viewModel.updateRetRateInfo {
                  showToast("修改费率成功")
                  finish()
              }
          }
      }
    }

    rv_rate.layoutManager = LinearLayoutManager(this)

    rv_rate.adapter = adapter
  }

    override fun initData() {
        super.initData()
        tv_shop_name_agent_rate.text = shopName
        viewModel.getRateInfo(shopId){
            // Copies the activity's shopId onto the loaded bean before anything reads it.
            viewModel.rateInfos.value?.run { this.shopId = this@AgentCompanyRateAuthActivity.shopId }
            // One response field drives both flags: "1" means editable now, "2" means read-only
            // with a modify action, and any other value means view-only.
            rateRights=viewModel.rateInfos.value?.rateRights=="1"
            formBuinessInfo=viewModel.rateInfos.value?.rateRights=="2"
            //如果formBuinessInfo为true，则设置功能权限
            if(formBuinessInfo) {
                setRateModifyView()
                //点击修改
                setRightClick {
                    rateRights=true
                    viewModel.rateInfos.value?.list?.let { it1 -> adapter.setData(it1) }
                    btn_agent_rate.text="提交"
                    btn_agent_rate.show()
                    setRightTitleText("")
                }
            }
            //费率修改权限
            rateRightsStr=viewModel.rateInfos.value?.rateRights
            activityRights=viewModel.rateInfos.value?.activityRights
            val actFlag=viewModel.rateInfos.value?.actFlag
            if(rateRights) {
                //已报名
                if (actFlag == "1") {
                    tv_activity_agent_rate.text = "已报名"
                    iv_check_agent_rate.hide()
                } else {
                    // In edit mode an entry that has not signed up is preset to "1", so the
                    // checkbox drawn further down starts checked.
                    viewModel.rateInfos.value?.run { this.actFlag = "1" }
                }
                //修改订单费率显示
                btn_agent_rate.show()
            }else{
                //修改订单费率隐藏
                rl_activity_agent_rate.hide()
                btn_agent_rate.hide()
                //查看模式下显示 商户已报名
                if(actFlag =="1"){
                    tv_shop_activity_agent_rate.show()
                }
            }
            //活动开放权限
            if(activityRights=="0"){
                viewModel.rateInfos.value?.run { this.actFlag="0" }
                rl_activity_agent_rate.hide()
            }else {
                rl_activity_agent_rate.show()
                btn_agent_rate.show()
                iv_check_agent_rate.setBackgroundResource(if(viewModel.rateInfos.value?.actFlag == "1") R.drawable.ic_checked else R.drawable.ic_uncheck)
            }
            //刷新列表
            viewModel.rateInfos.value?.list?.let { it1 -> adapter.setData(it1) }
            //根据来源页面显示保存按钮
            when(fromNext){
                "company_all","individual_all"->{
                    btn_agent_rate.show()
                }
                "small_v"->{
                    btn_agent_rate.show()
                    btn_agent_rate.isEnabled=true
                }
            }
        }
    }

  internal fun controlEt(et: EditText?, add: Boolean, source: RateInfoBean) {
    // Worked example: "0.6" minus gives sub("0.6","0.01") = 0.59, shown as "0.59". There is no
    // lower bound, so "0.00" minus gives "-0.01". setText fires the row's watcher, which stores
    // the same string again.
    val d = et?.text?.toString()?.trim()?.toDoubleOrNull()
    if (d == null) {
      showToast("无效参数")
      return
    }
    // Adds or subtracts 0.01 exactly through add and sub, then truncates the rate to two decimals.
    // Text that is not a number leaves the rate unchanged and only shows a toast.
    source.costRate = (if (add) add(d.toString(), "0.01") else sub(d.toString(), "0.01")).completeZero()
    et?.setText(source.costRate)
  }

  internal fun controSublEt(et: EditText?, add: Boolean, source: RateInfoSubBean) {
    val d = et?.text?.toString()?.trim()?.toDoubleOrNull()
    if (d == null) {
      showToast("无效参数")
      return
    }
    // Subtraction goes through ChangeSubtractDecimals, for example "0.6" gives "0.59". Addition
    // adds 0.01 to the Double and passes the result to AmountUtil.changeTwoDecimals.
    source.costRate = AmountUtil.changeTwoDecimals((if (add) d + 0.01 else  ChangeSubtractDecimals(d.toString(),"0.01")).toString())
    et?.setText(source.costRate)
  }

  private fun controSubYuanlEt(et: EditText?, add: Boolean, source: RateInfoSubBean) {
    val d = et?.text?.toString()?.trim()?.toDoubleOrNull()
    if (d == null) {
      showToast("无效参数")
      return
    }
    source.costRate = (if (add) d + 1 else d - 1).completeZero()
    et?.setText(source.costRate)
  }

  /**
   * Forces two decimals by string cutting, not rounding: 1.5 gives "1.50", 0.59 stays "0.59",
   * 1.519 gives "1.51".
   */
  private fun Double.completeZero(): String {
    val str=toString()
    return if(str.contains(".")) {
      if(str.length-str.indexOf(".")>2){
        str.substring(0,str.indexOf(".")+3)
      }else if(str.length-str.indexOf(".")==2){
        "${str}0"
      }else{
        "${str}00"
      }
    }else{
      "$str.00"
    }
  }

  //减法操作  float 精度丢失问题
  fun ChangeSubtractDecimals(money: String?, rate: String?): String {
    // "0.00" is returned only when both inputs are empty. If just one is empty or null, the
    // BigDecimal constructor throws. ROUND_UP rounds away from zero, so a difference of 0.591
    // becomes "0.60", while inputs with at most two decimals stay exact.
    return if (TextUtils.isEmpty(money) && TextUtils.isEmpty(rate)) "0.00" else BigDecimal(money).subtract(BigDecimal(rate)).setScale(2, BigDecimal.ROUND_UP).toString()
  }

  /**
   * A null or non-numeric argument makes the BigDecimal constructor throw. The exact sum is only
   * turned into a Double at the end.
   */
  fun add(v1: String?, v2: String?): Double {
    val b1 = BigDecimal(v1)
    val b2 = BigDecimal(v2)
    return b1.add(b2).toDouble()
  }

  fun sub(v1: String?, v2: String?): Double {
    // A null or blank operand returns 0.0 instead of throwing.
    if((v1==null || v1.isBlank()) || (v2==null || v2.isBlank()))return 0.0
    val b1 = BigDecimal(v1)
    val b2 = BigDecimal(v2)
    return b1.subtract(b2).toDouble()
  }

  /**
   * setData copies references, so the rows edit the same RateInfoBean objects held by
   * viewModel.rateInfos.
   */
  private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var list: MutableList<RateInfoBean> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      var holder: RecyclerView.ViewHolder? = null
      when (viewType) {
        TYPE_ITEM -> holder = ItemViewHolder(
          LayoutInflater.from(parent.context).inflate(
            R.layout.item_rate_info,
            parent,
            false
          )
        )
        TYPE_LIST -> holder = ItemListViewHolder(
          LayoutInflater.from(parent.context).inflate(
            R.layout.item_list_rate_info,
            parent,
            false
          )
        )
      }
      // getItemViewType returns only the two constants, so one branch always assigns holder.
      return holder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      val element = list[position]
      when (getItemViewType(position)) {
      TYPE_ITEM -> {
      with(holder as ItemViewHolder) {

        val minusView = holder.getView<View>(R.id.ll_minus_item_rate)
            val plusView = holder.getView<View>(R.id.rl_plus_item_rate)
            val etView = holder.getView<EditText>(R.id.et_name_item_rate)
            holder.getView<TextView>(R.id.tv_name_item_rate)?.text = element.tradeName
            // 复用的行先摘掉上一次绑定的监听，免得填充时把本行的值写进别的行
            etView?.removeTextChangedListener(watcher)
            //填充默认值
            etView?.setText(element.costRate)
            //监听事件 点加减号把值赋给原对象
            etView?.addTextChangedListener(object :CommonTextWatcher{
              override fun afterTextChanged(s: Editable?) {
                  element.costRate=s.toString()
              }
            }.also { watcher = it })
            //数值控制
            minusView?.clickNoDelay {
              controlEt(etView, false,element)
            }
            plusView?.clickNoDelay {
              controlEt(etView, true,element)
            }
            //权限控制 是否为true
            if(rateRights){
                when{
                    //除新闪付可编辑
                    element.tradeName?.contains("新闪付") == true->{
                        minusView?.hide()
                        plusView?.hide()
                        etView?.isEnabled =false
                        etView?.setBackgroundColor(takeColor(R.color.white))
                    }
                    else->{
                        //其余可编辑
                        minusView?.show()
                        plusView?.show()
                        etView?.isEnabled =true
                        etView?.setBackgroundColor(takeColor(R.color.cF8F7F7))
                    }
                }
            }else{
                //查看状态 全部不可编辑
                minusView?.hide()
                plusView?.hide()
                etView?.isEnabled =false
                etView?.setBackgroundColor(takeColor(R.color.white))
            }
            // Checked last so that a "暂未开通" value locks the row whatever the rights are.
            if(element.costRate?.contains("暂未开通") == true){
              minusView?.hide()
              plusView?.hide()
              etView?.isEnabled=false
              etView?.setBackgroundColor(takeColor(R.color.white))
            }
          }
        }
        TYPE_LIST -> {
          with(holder as ItemListViewHolder) {
            // Not recyclable, and it gets a new AdapterSub on every bind, so the nested list is
            // rebuilt from element.lists each time.
            this.setIsRecyclable(false)
            val rvRateSub=holder.getView<RecyclerView>(R.id.rvRateSub)
            val manager = LinearLayoutManager(App.instance)
            rvRateSub?.layoutManager = manager
            val adapter=AdapterSub()
            rvRateSub?.adapter=adapter
            rvRateSub?.setItemViewCacheSize(0)
            Log.d(TAG, "onBindViewHolder() called with: holder = $holder, position = ${element.lists} ")
            // The parent name copied here is what AdapterSub uses for the group title and the
            // "新闪付" lock.
            element.lists?.forEach {
              it.tradeParName=element.tradeName
            }

            element.lists?.let { adapter.setSubData(it) }
            adapter.notifyDataSetChanged()
          }
        }
      }
    }

      override fun getItemViewType(position: Int): Int {
        val data: RateInfoBean = list[position]
        return if (!data.lists.isNullOrEmpty()) {
          TYPE_LIST
        } else {
          TYPE_ITEM
        }
      }

      override fun getItemCount(): Int {
        return list.size
      }

      // Clears and refills in place, then redraws the whole list.
      fun setData(data: List<RateInfoBean>) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
      }
    }

  /**
   * Shared by both adapters. The casts run when the holder is built, so item_rate_info and
   * item_rate_info_sub must both contain these ids with these view types, or construction throws.
   */
  inner class ItemViewHolder(itemView: View) : BaseAdapter.BaseViewHolder(itemView) {
    var mius: LinearLayout = itemView.findViewById<View>(R.id.ll_minus_item_rate) as LinearLayout
    var plus: RelativeLayout = itemView.findViewById<View>(R.id.rl_plus_item_rate) as RelativeLayout
    var et: EditText = itemView.findViewById<View>(R.id.et_name_item_rate) as EditText
    var tv: TextView = itemView.findViewById<View>(R.id.tv_name_item_rate) as TextView
    /** 当前绑定到 et 上的监听，重新绑定前摘掉 */
    var watcher: TextWatcher? = null
  }

  class ItemListViewHolder(itemListView: View) : BaseAdapter.BaseViewHolder(itemListView) {
    var rvRateSub: RecyclerView = itemListView.findViewById<View>(R.id.rvRateSub) as RecyclerView
  }


  /**
   * One row per RateInfoSubBean. It uses the same watcher swap as the outer rows, but its
   * plus/minus buttons go through controSublEt and the lock is decided by the parent name.
   */
  inner class AdapterSub : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    var list: MutableList<RateInfoSubBean> = mutableListOf()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      val element = list[position]
      with(holder as ItemViewHolder) {
        val minusView = holder.getView<View>(R.id.ll_minus_item_rate)
        val plusView = holder.getView<View>(R.id.rl_plus_item_rate)
        val tvPlusH = holder.getView<View>(R.id.tvPlusH)
        val tvPlusW = holder.getView<View>(R.id.tvPlusW)
        val etView = holder.getView<EditText>(R.id.et_name_item_rate)
        val subView = holder.getView<TextView>(R.id.tv_sub_name)
        val titleView=holder.getView<TextView>(R.id.tv_name_item_rate)
        // Detached before setText so a reused row does not write this value into the bean it
        // showed before.
        etView?.removeTextChangedListener(watcher)
        //填充默认值
        etView?.setText(element.costRate)
        //监听事件 点加减号把值赋给原对象
        etView?.addTextChangedListener(object :CommonTextWatcher{
          override fun afterTextChanged(s: Editable?) {
            element.costRate=s.toString()
          }
        }.also { watcher = it })
        Log.d(TAG, "onBindViewHolder() called with: holder = $holder, position = $element ")
        //数值控制
        minusView?.clickNoDelay {
          controSublEt(etView, false,element)
        }
        plusView?.clickNoDelay {
          controSublEt(etView, true,element)
        }
        //权限控制 是否为true
        if(rateRights){
          when{
            //除新闪付可编辑
            element.tradeParName?.contains("新闪付") == true->{
              minusView?.hide()
              plusView?.hide()
              etView?.isEnabled =false
              etView?.setBackgroundColor(takeColor(R.color.white))
            }
            else->{
              //其余可编辑
              minusView?.show()
              plusView?.show()
              etView?.isEnabled =true
              etView?.setBackgroundColor(takeColor(R.color.cF8F7F7))
            }
          }
        }else{
          //查看状态 全部不可编辑
          minusView?.hide()
          plusView?.hide()
          etView?.isEnabled =false
          etView?.setBackgroundColor(takeColor(R.color.white))
        }
        subView?.text = element.tradeName
        // Only the first sub-row shows the parent name, so the group appears under a single
        // heading.
        if(position==0){
          titleView?.show()
          titleView?.text=element.tradeParName
        }else{
          titleView?.hide()
        }
      }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      return ItemViewHolder(
        LayoutInflater.from(parent.context).inflate(
          R.layout.item_rate_info_sub,
          parent,
          false
        )
      )
    }

    override fun getItemCount(): Int {
      return list.size
    }

    fun setSubData(data: List<RateInfoSubBean>) {
      list.clear()
      list.addAll(data)
      notifyDataSetChanged()
    }
  }

}
