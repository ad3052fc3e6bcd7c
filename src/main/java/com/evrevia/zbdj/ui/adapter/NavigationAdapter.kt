/*
 * Each MenuItem is bound as a centred TextView with its drawable above its text. All items are
 * laid out in a grid with one column per item, so they share a single row. The adapter keeps one
 * selected index and one listener. A tap asks OnNavigationListener.switchToPage, and the selection
 * moves only when the answer is true; setSelectedPosition moves it directly without asking.
 */
package com.evrevia.zbdj.ui.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrevia.zbdj.app.AppAdapter

/**
 * The bottom navigation: one item per page, each an icon over its name, all in one row. A tap asks the listener
 * to switch; when it does, the tapped item is the selected one.
 */
class NavigationAdapter(context: Context) : AppAdapter<NavigationAdapter.MenuItem>(context) {

    class MenuItem(val text: String?, val drawable: Drawable?)

    interface OnNavigationListener {
        fun switchToPage(position: Int): Boolean
    }

    /**
     * Starts at 0, so the first item shows as selected before any tap; the value is never checked
     * against the item count.
     */
    private var selectedPosition = 0
    private var listener: OnNavigationListener? = null

    fun addItem(item: MenuItem) = addData(mutableListOf(item))

    fun setOnNavigationListener(listener: OnNavigationListener?) {
        this.listener = listener
    }

    fun getSelectedPosition(): Int = selectedPosition

    /**
     * Rebinds every item so that the old item loses its selected state and the new one gains it; a
     * position past the end leaves no item selected.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    /**
     * maxOf keeps the span count at least 1 for an empty adapter, because GridLayoutManager
     * rejects fewer spans; with 4 items there are 4 equal columns.
     */
    override fun createLayoutManager(context: Context): RecyclerView.LayoutManager =
        GridLayoutManager(context, maxOf(getCount(), 1))

    /**
     * Recounts the spans on attach, since items may have been added after the layout manager was
     * made; a layout manager that is not a grid is left alone.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        (recyclerView.layoutManager as? GridLayoutManager)?.spanCount = maxOf(getCount(), 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder = ViewHolder(parent.context)

    private inner class ViewHolder(context: Context) : AppViewHolder(TextView(context).apply {
        gravity = Gravity.CENTER
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }) {
        override fun onBindView(position: Int) {
            val item = getItem(position)
            (getItemView() as TextView).apply {
                text = item.text
                setCompoundDrawablesWithIntrinsicBounds(null, item.drawable, null, null)
                // The selected state lets a state-list drawable or text colour mark the chosen
                // item.
                isSelected = position == selectedPosition
                setOnClickListener {
                    // The position is read at tap time rather than captured at bind time, because
                    // the holder may have been rebound since; it is negative while the item is
                    // being removed.
                    val index = bindingAdapterPosition
                    // A null listener or a false answer leaves the selection as it was. Tapping
                    // the item that is already selected still asks the listener.
                    if (index >= 0 && listener?.switchToPage(index) == true) setSelectedPosition(index)
                }
            }
        }
    }
}
