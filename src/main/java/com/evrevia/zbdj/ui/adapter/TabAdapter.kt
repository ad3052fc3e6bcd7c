/*
 * The adapter keeps the titles, a selected index, the listener and the RecyclerView it is attached
 * to. When fixed, tabs sit in a grid with one column per tab; otherwise they sit in a horizontal
 * LinearLayoutManager. A tap on a tab that is not selected passes the RecyclerView and the index
 * to onTabSelected. Only a true answer runs setSelectedPosition, which rebinds every tab and
 * scrolls to the new one. Calling setSelectedPosition directly skips the listener.
 */
package com.evrevia.zbdj.ui.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrevia.zbdj.app.AppAdapter

/**
 * A row of text tabs. A fixed row shares its width among the tabs, otherwise it scrolls. The selected tab is
 * bold (and, in type 2, larger); a tap asks the listener, which decides whether the tab is selected.
 */
class TabAdapter @JvmOverloads constructor(
    context: Context, private val type: Int = 2, private val fixed: Boolean = false
) : AppAdapter<String>(context) {

    interface OnTabListener {
        fun onTabSelected(recyclerView: RecyclerView?, position: Int): Boolean
    }

    private var selectedPosition = 0
    private var listener: OnTabListener? = null
    /**
     * Set in onAttachedToRecyclerView and null before that, so a selection made before attaching
     * does no scrolling and the listener receives null.
     */
    private var recyclerView: RecyclerView? = null

    fun addItem(title: String) = addData(mutableListOf(title))

    fun setOnTabListener(listener: OnTabListener?) {
        this.listener = listener
    }

    fun getSelectedPosition(): Int = selectedPosition

    fun setSelectedPosition(position: Int) {
        // Returning early avoids a full rebind and scroll when the selection does not change.
        if (selectedPosition == position) return
        selectedPosition = position
        notifyDataSetChanged()
        // In a scrolling row this brings the chosen tab into view; in a fixed grid every tab is
        // already visible.
        recyclerView?.scrollToPosition(position)
    }

    /**
     * Fixed mode takes its column count from the tabs present when this runs, for example 3 tabs
     * give 3 equal columns; maxOf keeps at least 1 for an empty adapter.
     */
    override fun createLayoutManager(context: Context): RecyclerView.LayoutManager =
        if (fixed) GridLayoutManager(context, maxOf(getCount(), 1))
        else LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder = ViewHolder(parent.context)

    private inner class ViewHolder(context: Context) : AppViewHolder(TextView(context).apply {
        gravity = Gravity.CENTER
        // Padding is in raw pixels, so it looks smaller on denser screens.
        setPadding(30, 20, 30, 20)
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }) {
        override fun onBindView(position: Int) {
            val selected = position == selectedPosition
            (getItemView() as TextView).apply {
                text = getItem(position)
                isSelected = selected
                typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                // With the default type 2, the selected tab grows to 17 sp and the others stay at
                // 15 sp; any other type keeps every tab at 15 sp.
                textSize = if (type == 2 && selected) 17f else 15f
                setOnClickListener {
                    val index = bindingAdapterPosition
                    // The index != selectedPosition check means tapping the current tab does not
                    // reach the listener at all, unlike NavigationAdapter.
                    if (index >= 0 && index != selectedPosition && listener?.onTabSelected(recyclerView, index) == true) {
                        setSelectedPosition(index)
                    }
                }
            }
        }
    }
}
