/*
 * A status and an optional list of channels, each with only isAudit.
 */
package com.caldefen.zyxfd.bean

data class ChannelBean(val status: Int, val data: List<Channel>?) {
    data class Channel(val isAudit: Int)
}
