/*
 * Backs a RecyclerView with its own list of items. setData and clearData replace the content and
 * redraw everything, while addData appends and announces only the new range. The adapter remembers
 * the list it is attached to, so a holder made from a layout ID inflates with that list as parent
 * and gets its layout params. Binding is left to each holder's onBindView.
 */
package com.evrevia.zbdj.app

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

/**
 * The app's list adapter: holds the items, and its view holders inflate their layout into the list they serve
 * and bind the item at their position.
 */
abstract class AppAdapter<T>(val context: Context) : RecyclerView.Adapter<AppAdapter<T>.AppViewHolder>() {

    /**
     * Callers' lists are copied into this one, so later changes to them do not reach the adapter.
     */
    private val items: MutableList<T> = ArrayList()
    private var recyclerView: RecyclerView? = null

    fun getString(@StringRes id: Int): String = context.getString(id)

    override fun getItemCount(): Int = items.size

    fun getCount(): Int = items.size

    fun getItem(position: Int): T = items[position]

    fun setData(data: MutableList<T>?) {
        items.clear()
        // A null list leaves the adapter empty.
        data?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun addData(data: MutableList<T>?) {
        // Null or empty input changes nothing and sends no notification.
        if (data.isNullOrEmpty()) return
        val start = items.size
        items.addAll(data)
        // Example: 10 items plus 5 new ones gives notifyItemRangeInserted(10, 5).
        notifyItemRangeInserted(start, data.size)
    }

    fun clearData() {
        items.clear()
        notifyDataSetChanged()
    }

    fun clear() = clearData()

    /** The layout manager a list gets when it has none; null leaves that to the list. */
    protected open fun createLayoutManager(context: Context): RecyclerView.LayoutManager? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        // A layout manager set on the list beforehand is kept.
        if (recyclerView.layoutManager == null) {
            createLayoutManager(context)?.let { recyclerView.layoutManager = it }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        holder.onBindView(position)
    }

    abstract inner class AppViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * attachToRoot is false because the list adds the view itself.
         */
        constructor(@LayoutRes id: Int) : this(LayoutInflater.from(context).inflate(id, recyclerView, false))

        abstract fun onBindView(position: Int)

        fun getItemView(): View = itemView

        @Suppress("UNCHECKED_CAST")
        fun <V : View?> findViewById(@IdRes id: Int): V? = itemView.findViewById<View>(id) as V?
    }
}
