package com.ixsanex.minioption.model

import com.lidroid.xutils.db.annotation.Column
import com.lidroid.xutils.db.annotation.Id
import com.lidroid.xutils.db.annotation.NoAutoIncrement
import com.lidroid.xutils.db.annotation.Table

import java.io.Serializable

@Table(name = "contract")
open class StatItem: Serializable{
    @Column(column = "id")
    @Id
    @NoAutoIncrement
    var id: String? = null
    @Column(column = "date")
    val date: String = ""  //期权_到期日
    @Column(column = "ot")
    var ot = 0
    // 判断上证/深证，涨跌
    @Column(column = "up")
    var up = 0.0
        /**
         * The private setter means only the database or reflection-based loading writes up.
         */
        private set

    @Column(column = "pc")
    var pc: String = ""
    @Column(column = "tg")
    val tg: String = ""
    @Column(column = "lp")
    var lp: String = ""
    @Column(column = "pt")
    val pt: String = ""
    @Column(column = "vm")
    val vm: String = ""
    @Column(column = "exec")
    var exec: String? = null //期权_行权价
    @Column(column = "name")
    var name: String = ""
    @Column(column = "lw")
    val lw: String = ""


    /**
     "date": "期权_到期日",
     "exec": "期权_行权价",
     "lw": "标的名称",
     "lp": "股价",
     "name": "当前月合约简称",
     "ot": 1000,
     "pc": "涨跌幅_未加%",
     "pt": "期权价",
     "tg": "标的代码",
     "id": "当前月期权代码",
     "vm": "估算成交量-万份"
     */

}
