/*
 * Searches dramas by title. search fetches the category list, then searchCategories asks for the
 * first page of each category at once and filters each reply by the keyword. Every SDK callback is
 * posted to the main thread, so the shared counter and result map are touched from one thread
 * only. When the last category answers, whether it succeeds or fails, the collected dramas are
 * shown.
 */
package com.evrevia.zbdj.ui.activity

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.evrevia.zbdj.R
import com.evrevia.zbdj.app.AppActivity
import com.evrevia.zbdj.ui.adapter.DjListAdapter

/**
 * Searches the drama SDK's catalogue: it asks for every category's dramas and lists, through DjListAdapter, those
 * whose title contains the text typed.
 */
class SearchActivity : AppActivity() {

    companion object {
        /** Dramas asked for per category: the first page of this size is searched. */
        private const val DRAMAS_PER_CATEGORY = 100
    }

    private val keywordView: EditText? by lazy { findViewById(R.id.et_search_keyword) }
    private val recyclerView: RecyclerView? by lazy { findViewById(R.id.rv_search_list) }
    private lateinit var adapter: DjListAdapter

    override fun getLayoutId(): Int {
        return R.layout.search_activity
    }

    override fun initView() {
        adapter = DjListAdapter(this)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter
        setOnClickListener(R.id.btn_search_go)
        keywordView?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                true
            } else {
                false
            }
        }
    }

    override fun onClick(view: View) {
        if (view.id == R.id.btn_search_go) {
            search()
        }
    }

    private fun search() {
        // Whitespace-only input counts as empty and only shows the hint.
        val keyword = keywordView?.text?.toString()?.trim().orEmpty()
        if (keyword.isEmpty()) {
            toast(R.string.search_activity_hint)
            return
        }
        DJXSdk.service().requestDramaCategoryList(object : IDJXService.IDJXDramaCategoryCallback {
            override fun onSuccess(categories: List<String>?) {
                postAction { searchCategories(keyword, categories.orEmpty()) }
            }

            override fun onError(code: Int, msg: String?) {
                postAction { toast(msg) }
            }
        })
    }

    /** Runs on the main thread, as do the answers it counts. */
    private fun searchCategories(keyword: String, categories: List<String>) {
        // Keyed by drama id, so a drama found in several categories is listed once, in the order
        // it was first found.
        val found = LinkedHashMap<Long, DJXDrama>()
        // Counts the categories not yet answered. Example: with three categories and one failing,
        // it goes 3, 2, 1, 0, and the list shows after the third answer.
        var pending = categories.size
        // With no categories, the empty result is shown at once, along with its empty toast.
        if (pending == 0) {
            show(found.values)
        }
        for (category in categories) {
            DJXSdk.service().requestDramaByCategory(category, 1, DRAMAS_PER_CATEGORY, object : IDJXService.IDJXDramaCallback {
                override fun onSuccess(dramas: List<DJXDrama>?, map: Map<String?, Any>?) {
                    postAction {
                        // Matching is a case-sensitive substring test on the title; a drama
                        // without a title never matches.
                        dramas?.filter { it.title?.contains(keyword) == true }?.forEach { found[it.id] = it }
                        if (--pending == 0) show(found.values)
                    }
                }

                override fun onError(code: Int, msg: String?) {
                    postAction {
                        // A failed category still counts down, so one error does not stop the
                        // result from showing.
                        if (--pending == 0) show(found.values)
                    }
                }
            })
        }
    }

    private fun show(dramas: Collection<DJXDrama>) {
        // Copied into a new list because setData takes a MutableList.
        adapter.setData(ArrayList(dramas))
        if (dramas.isEmpty()) {
            toast(R.string.search_activity_empty)
        }
    }
}
