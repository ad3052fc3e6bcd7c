/*
 * Shows ten rows of the copy_item layout and binds no data to them.
 */
package com.evrevia.zbdj.ui.adapter

import android.content.Context
import android.view.ViewGroup
import com.evrevia.zbdj.R
import com.evrevia.zbdj.app.AppAdapter

class CopyAdapter(context: Context) : AppAdapter<String?>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder()
    }

    /**
     * The count is fixed at ten and ignores any data the adapter holds.
     */
    override fun getItemCount(): Int = 10

    inner class ViewHolder : AppViewHolder(R.layout.copy_item) {

        override fun onBindView(position: Int) {
        }
    }
}
