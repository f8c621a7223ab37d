/*
 * Plain mutable holder whose fields all start at zero or an empty string.
 */
package com.ixsanex.minioption.model

class KhcxItem {
    var vol: Int = 0
    var kh: Int = 0
    var of: Int = 0
    var dir: Int = 0
    var price: String = ""
    var time: String = ""
    var inst: String = ""
    var day: String = ""
    var name: String = ""
}
