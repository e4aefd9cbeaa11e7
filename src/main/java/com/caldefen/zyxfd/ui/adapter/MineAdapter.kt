/*
 * Binds each PublicBean in the adapter's data to an item_mine row, setting ivIcon from its icon
 * resource and tvContent from its text.
 */
package com.caldefen.zyxfd.ui.adapter

import com.caldefen.zyxfd.R
import com.caldefen.zyxfd.bean.PublicBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MineAdapter : BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.item_mine) {
    override fun convert(holder: BaseViewHolder, item: PublicBean) {
        holder.setImageResource(R.id.ivIcon, item.icon)
            .setText(R.id.tvContent, item.content)
    }
}
