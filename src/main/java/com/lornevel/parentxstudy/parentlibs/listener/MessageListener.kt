/*
 * Single-callback listener: each message arrives as one String, with no separate event type.
 */
package com.lornevel.parentxstudy.parentlibs.listener

interface MessageListener {
    fun onMessage(data: String)
}
