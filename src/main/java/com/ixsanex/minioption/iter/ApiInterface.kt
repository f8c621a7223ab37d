/*
 * Declares the app's asynchronous network calls: none returns a value, and each reports through a
 * callback. Text calls take a tag and an INetStrListener, whose getNetStr and netError receive
 * that same tag, so one listener can serve many calls and tell them apart. apk and qrpic instead
 * write a file to filePath and report through an xUtils RequestCallBack<File>.
 */
package com.ixsanex.minioption.iter

import com.lidroid.xutils.http.callback.RequestCallBack
import java.io.File

interface ApiInterface {
    fun getSrvList(url: String, tag: String, callback: INetStrListener)
    fun getDate(url: String, tag: String, id: String, callback: INetStrListener)
    fun smd(url: String, tag: String, callback: INetStrListener)
    fun getTarget(url: String, tag: String, callback: INetStrListener)
    fun hmd(url: String, tag: String, callback: INetStrListener)
    fun md(url: String, tag: String, id: String, date: String, callback: INetStrListener)
    fun bmd(url: String, tag: String, callback: INetStrListener)
    fun exec(url: String, tag: String, id: String, date: String, callback: INetStrListener)
    fun stat(url: String, tag: String, id: String, date: String, callback: INetStrListener)

    /**
     * The result lands on disk at filePath rather than in a string body; version and length are
     * extra inputs passed alongside the tag.
     */
    fun apk(tag: String, version: Int, filePath: String, callback: RequestCallBack<File>)
    fun qrpic(tag: String, length: Long, filePath: String, callback: RequestCallBack<File>)
    fun cckh(tag: String, callback: INetStrListener)
    fun veripass(url: String, tag: String, data: String, callback: INetStrListener)
    fun changepass(tag: String, data: String, callback: INetStrListener)
    fun wtkh(tag: String, from: String, callback: INetStrListener)
    fun cjkh(tag: String, from: String, callback: INetStrListener)
    fun weituo(tag: String, data: String, callback: INetStrListener)
    fun chedan(tag: String, data: String, callback: INetStrListener)
    fun logout(tag: String, data: String, callback: INetStrListener)
    fun rujin(tag: String, callback: INetStrListener)
    fun cashinreg(tag: String, callback: INetStrListener)
    /**
     * cashinreg and cashoutreq each come in two overloads that differ only by the data string, and
     * Kotlin picks one by argument count, so an implementation must provide both.
     */
    fun cashinreg(tag: String, data: String, callback: INetStrListener)
    fun cashoutreq(tag: String, callback: INetStrListener)
    fun cashoutreq(tag: String, data: String, callback: INetStrListener)
    fun runjin(tag: String, callback: INetStrListener)
    fun setbank(tag: String, data: String, callback: INetStrListener)
    fun bank(tag: String, id: String, callback: INetStrListener)
    fun lszjkh(tag: String, day: String, to: String, callback: INetStrListener)
    fun lscjkh(tag: String, start: String, end: String, callback: INetStrListener)
    fun hy(tag: String, callback: INetStrListener)
    fun kh(tag: String, id: String, callback: INetStrListener)
    fun khinfo(tag: String, tFrom: String, oFrom: String, callback: INetStrListener)
    fun check(tag: String, callback: INetStrListener)
    fun mobile(url: String, tag: String, callback: INetStrListener)
    fun uid(url: String, tag: String, callback: INetStrListener)
}
