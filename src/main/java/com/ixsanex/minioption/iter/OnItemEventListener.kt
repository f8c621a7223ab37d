/*
 * Callback that reports an event for the item at position pos.
 */
package com.ixsanex.minioption.iter

interface OnItemEventListener {
    fun onItemEvent(pos: Int)
}
