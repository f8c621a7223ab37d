/*
 * Holds one row that pairs an up side and a down side around a shared exec price, with prices and
 * ids kept as strings.
 */
package com.ixsanex.minioption.model

import com.ixsanex.minioption.enum_.Market

import java.io.Serializable

class TimeStatItem : Serializable {
    var upPrice: String? = null //看涨期权买价
    var upCPrice: String? = null //看涨当前行权价,可能有误差,记住索引,便于移动

    var upPc: String? = null
    var upId: String? = null
    var upName: String? = null
    var vm: String? = null //成交量

    var exec: String? = null
    var isUp: Boolean? = null
    var ym: String? = null
    var upFD: Double? = null
    var downFD: Double? = null
    var downCPrice: String? = null //看跌当前行权价,可能有误差

    var downId: String? = null //看跌期权合约

    var downName: String? = null
    var downPrice: String? = null //看跌期权卖价

    var downPc: String? = null
    /**
     * Both market types start as Market.NORMAL, while every other field starts null.
     */
    var upMarketType: Market? = Market.NORMAL
    var downMarketType: Market? = Market.NORMAL
}
