/*
 * Shows one tab of agent activities, filtered by `type` (all, not joined or joined), in a
 * RecyclerView backed by HuodongContentListAdapter. initView registers for HuoDongEntered events,
 * sets up the list and makes the first request through HuodongViewModel; each later event makes
 * another request. Every response replaces the adapter's whole list. Matching items are marked as
 * normal rows and followed by a closing placeholder row, or a single empty-state placeholder is
 * shown when nothing matches or the request fails. `type` is set through init and is saved and
 * restored under the key "type" when the fragment is recreated.
 */
package com.xs.wfm.ui.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xs.template.base.BaseFragment
import com.xs.wfm.R
import com.xs.wfm.bean.HuoDongEntered
import com.xs.wfm.bean.QueryAgentActivityResponseItem
import com.xs.wfm.ui.agent.verify.ViewPagerForScrollView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HuodongContentFragment : BaseFragment() {

    /**
     * Incremented before each request, so the first load asks for page 1 and each HuoDongEntered
     * event asks for the next page.
     */
    private var page: Int = 0

    /**
     * Must be one of the TYPE_ constants; any other value matches no item, so the tab shows only
     * the empty-state row.
     */
    var type = 0
    private var adapter : HuodongContentListAdapter? = null

    private lateinit var viewModel: HuodongViewModel
    /**
     * If set before onCreateView runs, it is given this fragment's root view for the position
     * equal to `type`.
     */
    var vp: ViewPagerForScrollView? = null

    companion object {
        /**全部*/
        const val TYPE_ALL = 0
        /**未参加*/
        const val TYPE_TO_CANJIA = 1
        /**已参加*/
        const val TYPE_YI_CANJIA = 2


    }

    override fun initView(rootView: View) {
        // Unregistered in onDestroyView. Until then, every HuoDongEntered event reloads the list.
        EventBus.getDefault().register(this)
        // viewModel is assigned only while attached to an activity, and requestPageIfnecessary at
        // the end of initView reads it, so this step must come first.
        activity?.let {
            viewModel =
                ViewModelProvider.AndroidViewModelFactory(it.application).create(HuodongViewModel::class.java)
        }


        requireView().findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(activity)
        }
        // Stays null without an activity; the callbacks below use adapter?. and so drop their
        // results in that case.
        adapter = activity?.let { HuodongContentListAdapter(it) }
        requireView().findViewById<RecyclerView>(R.id.list).adapter = adapter

        requestPageIfnecessary()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun huoDongEntered(event: HuoDongEntered) {
        requestPageIfnecessary()
    }

    fun requestPageIfnecessary() {

        // Example: initView asks for page 1, and the next HuoDongEntered event asks for page 2.
        page++
        viewModel.queryAgentActivity(
            page,
            { list ->
                val newlist = ArrayList<QueryAgentActivityResponseItem>()

                if (list != null && list.size > 0) {
                    for (item in list) {
                        // An isJoin of exactly "Y" counts as joined; any other value, including
                        // null, counts as not joined.
                        if (type == TYPE_ALL) {
                            newlist.add(item)
                        } else if (type == TYPE_TO_CANJIA) {
                            if ("Y" != item.isJoin) {
                                newlist.add(item)
                            }
                        } else if (type == TYPE_YI_CANJIA) {
                            if ("Y" == item.isJoin) {
                                newlist.add(item)
                            }
                        }
                    }
                }

                // Example: three matching items become four rows, three with isNormalItem 1 and
                // one placeholder the adapter shows as a footer.
                if (newlist.size > 0) {
                    newlist.forEach { item ->
                        item.isNormalItem = 1
                    }
                    newlist.add(
                        QueryAgentActivityResponseItem(
                            "", "",
                            "", 0L, 0L, "", "", 2, ""
                        )
                    )
                    adapter?.setData(newlist)
                } else {
                    // An empty or null response, or one in which no item matches the tab, ends up
                    // as this single placeholder row.
                    val item = QueryAgentActivityResponseItem(
                        "", "",
                        "", 0L, 0L, "", "", 0
                    )
                    val finallist = ArrayList<QueryAgentActivityResponseItem>()
                    finallist.add(item)
                    adapter?.setData(finallist)
                }
            },
            { errorMessage ->
                val item = QueryAgentActivityResponseItem(
                    "", "", "", 0L, 0L, "", "", 0
                )
                // errorMessage is not read; a failed request shows the same single empty-state row
                // as an empty result.
                val finallist = ArrayList<QueryAgentActivityResponseItem>()
                finallist.add(item)
                adapter?.setData(finallist)
            })
    }


    /**
     * Should be called before the fragment is created; onCreate replaces the value with the saved
     * one when restoring.
     */
    fun init(type: Int) {
        this.type = type
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.apply {
            // Restored before super.onCreate, so `type` is already correct before any view setup
            // or request.
            type = getInt("type")
        }
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("type", type)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        // Runs after the base class inflates the layout, so vp receives the actual root view.
        vp?.setObjectForPosition(rootView, type)
        return rootView
    }


    override fun getLayoutId(): Int = R.layout.fragment_fuodong_content

}
