/*
 * Shows a vertical list of Item rows in a RecyclerView taken from the fragment_recycler_view
 * layout. initView must bind mRecycler before setAdapter reads it, and subclasses supply the rows
 * through mDataList, which is handed to RVAdapter2.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.calnolor.signalgenerator.R
import cn.net.calnolor.signalgenerator.adapter.RVAdapter2
import cn.net.calnolor.signalgenerator.bean.item.Item
import cn.net.calnolor.signalgenerator.fragment.BaseBandFragment

abstract class Nr5gBaseFragment : BaseBandFragment() {

    lateinit var mRecycler: RecyclerView
    lateinit var mAdapter: RVAdapter2
    val mDataList: ArrayList<Item> = arrayListOf()

    override fun initView() {
        super.initView()
        // The !! throws if the inflated layout has no view with id recycler.
        mRecycler = getmView().findViewById(R.id.recycler)!!
    }

    override fun setAdapter() {
        super.setAdapter()
        mRecycler.layoutManager = LinearLayoutManager(mContext)
        // Each call builds a new RVAdapter2 and replaces the previous one.
        mAdapter = RVAdapter2(mContext, mDataList)
        mRecycler.adapter = mAdapter
        enableItemDecoration(mRecycler)
    }

    override fun layoutId(): Int {
        return R.layout.fragment_recycler_view
    }
}
