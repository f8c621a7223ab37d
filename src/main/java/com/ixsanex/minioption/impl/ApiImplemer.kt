package com.ixsanex.minioption.impl

import com.ixsanex.minioption.http.HttpNetUtils
import com.ixsanex.minioption.iter.ApiInterface
import com.ixsanex.minioption.iter.INetStrListener
import com.ixsanex.minioption.utils.ApiUtils
import com.ixsanex.minioption.utils.Utils
import com.lidroid.xutils.http.RequestParams
import com.lidroid.xutils.http.callback.RequestCallBack
import com.lidroid.xutils.http.client.HttpRequest
import java.io.File

/**
 * Every tag parameter is used twice: once as the path added after the host, and once as the tag
 * argument passed to HttpNetUtils.
 */
class ApiImplemer : ApiInterface {

    override fun bmd(url: String, tag: String, callback: INetStrListener) {
        // ApiUtils.port is added right after the ip with no ":" here, and url comes after tag. If
        // getLoginSrv() returns null, the safe call gives null and string concatenation writes the
        // text "null" as the host.
        val surl: String = "http://" + Utils.getLoginSrv()?.ip + ApiUtils.port + tag + url
        HttpNetUtils.instance.requestData(HttpRequest.HttpMethod.GET, surl, tag, callback)
    }

    override fun qrpic(tag: String, length: Long, filePath: String, callback: RequestCallBack<File>) {
        // length is added directly after tag as part of the path, so tag "/qr/" and length 200
        // give "/qr/200". filePath and callback go unchanged to getFileByCookie.
        val url = "http://" + Utils.getLoginSrv()?.ip + ":" + Utils.getLoginSrv()?.port + tag + length
        HttpNetUtils.instance.getFileByCookie(url, filePath, callback)
    }

    override fun lszjkh(tag: String, day: String, to: String, callback: INetStrListener) {

        val params = RequestParams()
        // id!! throws NullPointerException when the veripass model or its id is null, so the
        // request is not sent in that case. day and to pass through as given.
        params.addQueryStringParameter("id", Utils.getVeripassModel()?.id!!.toString())
        params.addQueryStringParameter("day", day)
        params.addQueryStringParameter("to", to)
        val surl: String = "http://" + Utils.getLoginSrv()?.ip + ":" + Utils.getLoginSrv()?.port + tag
        HttpNetUtils.instance.requestData(HttpRequest.HttpMethod.GET, surl, tag, params, callback)
    }

    override fun check(tag: String, callback: INetStrListener) {
        // check does not read getLoginSrv(). It targets ApiUtils.path on the fixed port 8200
        // instead of the login server.
        val surl: String = "http://" + ApiUtils.path + ":8200" + tag
        HttpNetUtils.instance.requestData(HttpRequest.HttpMethod.GET, surl, tag, callback)
    }

    override fun apk(tag: String, version: Int, filePath: String, callback: RequestCallBack<File>) {
        // version becomes a bare query string with no key. For example, tag "/apk" and version 12
        // give ApiUtils.path + ":8200/apk?12". filePath and callback go to getFile.
        val surl: String = "http://" + ApiUtils.path + ":8200" + tag + "?" + version

        HttpNetUtils.instance.getFile(surl, filePath, callback)
    }

    override fun cashoutreq(tag: String, data: String, callback: INetStrListener) {

        // This overload posts data as a JSON body through requestJsonBody. The overload below
        // instead sends a GET that carries only the account id.
        val surl: String = "http://" + Utils.getLoginSrv()?.ip + ":" + Utils.getLoginSrv()?.port + tag
        HttpNetUtils.instance.requestJsonBody(surl, data, tag, callback)
    }

    override fun cashoutreq(tag: String, callback: INetStrListener) {

        val surl: String = "http://" + Utils.getLoginSrv()?.ip + ":" + Utils.getLoginSrv()?.port + tag
        val params: RequestParams = RequestParams()
        // Here id is read with ?. and toString() instead of !!, so a missing model does not throw.
        // The parameter becomes the string "null" instead.
        params.addQueryStringParameter("id", Utils.getVeripassModel()?.id.toString())
        HttpNetUtils.instance.requestData(HttpRequest.HttpMethod.GET, surl, tag, params, callback)

    }

    override fun rujin(tag: String, callback: INetStrListener) {
        // rujin and runjin below build the same GET with one id parameter. They differ only on a
        // missing id: rujin sends "null", while runjin throws.
        val surl: String = "http://" + Utils.getLoginSrv()?.ip + ":" + Utils.getLoginSrv()?.port + tag
        val params: RequestParams = RequestParams()
        params.addQueryStringParameter("id", Utils.getVeripassModel()?.id.toString())
        HttpNetUtils.instance.requestData(HttpRequest.HttpMethod.GET, surl, tag, params, callback)

    }

    override fun cashinreg(tag: String, data: String, callback: INetStrListener) {
        // The same split as cashoutreq applies here: with data, the body is posted as JSON;
        // without it, a GET with the account id is sent.
        val surl: String = "http://" + Utils.getLoginSrv()?.ip + ":" + Utils.getLoginSrv()?.port + tag
        HttpNetUtils.instance.requestJsonBody(surl, data, tag, callback)
    }

    override fun cashinreg(tag: String, callback: INetStrListener) {
        val surl: String = "http://" + Utils.getLoginSrv()?.ip + ":" + Utils.getLoginSrv()?.port + tag
        val params: RequestParams = RequestParams()
        params.addQueryStringParameter("id", Utils.getVeripassModel()?.id.toString())
        HttpNetUtils.instance.requestData(HttpRequest.HttpMethod.GET, surl, tag, params, callback)
    }

    override fun chedan(tag: String, data: String, callback: INetStrListener) {

        // chedan, weituo, setbank, changepass and logout all have one shape. Each builds the
        // login-server host plus tag and posts data unchanged as a JSON body.
        val surl: String = "http://" + Utils.getLoginSrv()?.ip + ":" + Utils.getLoginSrv()?.port + tag
        HttpNetUtils.instance.requestJsonBody(surl, data, tag, callback)

    }

    /**
     * hy sends a GET with no query parameters, so any arguments must already be part of tag.
     */
    override fun hy(tag: String, callback: INetStrListener) {
        val surl: String = "http://" + Utils.getLoginSrv()?.ip + ":" + Utils.getLoginSrv()?.port + tag
        HttpNetUtils.instance.requestData(HttpRequest.HttpMethod.GET, surl, tag, callback)
    }


    //customer info
    override fun khinfo(tag: String, tFrom: String, oFrom: String, callback: INetStrListener) {
        //query: id=<id>&tfrom=<tFrom>&ofrom=<oFrom>
        val api: String = "http://" + Utils.getLoginSrv()?.ip + ":" + Utils.getLoginSrv()?.port + tag + "?id=" + Utils.getVeripassModel()?.id!! + "&tfrom=" + tFrom + "&ofrom=" + oFrom
        // The query string is joined straight into the URL instead of built with RequestParams,
        // and the URL goes through sendrequest instead of requestData. tFrom and oFrom are
        // inserted exactly as given, and id!! throws if the id is missing.
        HttpNetUtils.instance.sendrequest(api, tag, callback)
    }

    override fun weituo(tag: String, data: String, callback: INetStrListener) {
        val url = "http://" + Utils.getLoginSrv()?.ip + ":" + Utils.getLoginSrv()?.port + tag

        HttpNetUtils.instance.requestJsonBody(url, data, tag, callback)
    }

    override fun wtkh(tag: String, from: String, callback: INetStrListener) {

        val params: RequestParams = RequestParams()
        // wtkh adds from alongside the account id. id!! throws when no veripass model or id is
        // present.
        params.addQueryStringParameter("id", Utils.getVeripassModel()?.id!!.toString())
        params.addQueryStringParameter("from", from)

        val surl: String = "http://" + Utils.getLoginSrv()?.ip + ":" + Utils.getLoginSrv()?.port + tag
        HttpNetUtils.instance.requestData(HttpRequest.HttpMethod.GET, surl, tag, params, callback)
    }

    /**
     * 查询该账号持仓信息
     */
    override fun cckh(tag: String, callback: INetStrListener) {
        // Only the account id is sent, read with !!, so a missing model or id throws before any
        // request is made.
        val params: RequestParams = RequestParams()
        params.addQueryStringParameter("id", Utils.getVeripassModel()?.id!!.toString())
        val surl: String = "http://" + Utils.getLoginSrv()?.ip + ":" + Utils.getLoginSrv()?.port + tag
        HttpNetUtils.instance.requestData(HttpRequest.HttpMethod.GET, surl, tag, params, callback)
    }

    override fun lscjkh(tag: String, start: String, end: String, callback: INetStrListener) {
        val params: RequestParams = RequestParams()
        params.addQueryStringParameter("id", Utils.getVeripassModel()?.id!!.toString())
        // start and end fill the day and to keys, the same parameter layout that lszjkh uses.
        params.addQueryStringParameter("day", start)
        params.addQueryStringParameter("to", end)

        val surl: String = "http://" + Utils.getLoginSrv()?.ip + ":" + Utils.getLoginSrv()?.port + tag
        HttpNetUtils.instance.requestData(HttpRequest.HttpMethod.GET, surl, tag, params, callback)

    }

    override fun runjin(tag: String, callback: INetStrListener) {
        // apply adds the id while the params object is being built, which has the same effect as
        // the separate addQueryStringParameter calls elsewhere.
        val params: RequestParams = RequestParams().apply {
            this.addQueryStringParameter("id", Utils.getVeripassModel()?.id!!.toString())
        }
        val surl: String = "http://" + Utils.getLoginSrv()?.ip + ":" + Utils.getLoginSrv()?.port + tag
        HttpNetUtils.instance.requestData(HttpRequest.HttpMethod.GET, surl, tag, params, callback)
    }

    override fun setbank(tag: String, data: String, callback: INetStrListener) {
        val surl: String = "http://" + Utils.getLoginSrv()?.ip + ":" + Utils.getLoginSrv()?.port + tag
        HttpNetUtils.instance.requestJsonBody(surl, data, tag, callback)

    }

    override fun changepass(tag: String, data: String, callback: INetStrListener) {
        val surl: String = "http://" + Utils.getLoginSrv()?.ip + ":" + Utils.getLoginSrv()?.port + tag
        HttpNetUtils.instance.requestJsonBody(surl, data, tag, callback)

    }

    override fun logout(tag: String, data: String, callback: INetStrListener) {
        val surl: String = "http://" + Utils.getLoginSrv()?.ip + ":" + Utils.getLoginSrv()?.port + tag
        HttpNetUtils.instance.requestJsonBody(surl, data, tag, callback)
    }

    override fun bank(tag: String, id: String, callback: INetStrListener) {
        val surl: String = "http://" + Utils.getLoginSrv()?.ip + ":" + Utils.getLoginSrv()?.port + tag
        val params: RequestParams = RequestParams()
        // bank sends the caller-supplied id under the key "kh", not "id", and does not read the
        // veripass model.
        params.addQueryStringParameter("kh", id)
        HttpNetUtils.instance.requestData(HttpRequest.HttpMethod.GET, surl, tag, params, callback)
    }

    override fun kh(tag: String, id: String, callback: INetStrListener) {
        val surl: String = "http://" + Utils.getLoginSrv()?.ip + ":" + Utils.getLoginSrv()?.port + tag
        val params: RequestParams = RequestParams()
        // kh takes the id from its caller instead of from getVeripassModel() and sends it under
        // "id".
        params.addQueryStringParameter("id", id)
        HttpNetUtils.instance.requestData(HttpRequest.HttpMethod.GET, surl, tag, params, callback)
    }

    override fun cjkh(tag: String, from: String, callback: INetStrListener) {
        // no request is sent
    }

    override fun veripass(url: String, tag: String, data: String, callback: INetStrListener) {
        // veripass, mobile, uid, smd and hmd take a complete URL from the caller and add no host,
        // port or path, so the caller must pass the full address.
        HttpNetUtils.instance.requestJsonBody(url, data, tag, callback)
    }

    override fun mobile(url: String, tag: String, callback: INetStrListener) {
        HttpNetUtils.instance.requestData(HttpRequest.HttpMethod.GET, url, tag, callback)
    }

    override fun uid(url: String, tag: String, callback: INetStrListener) {
        HttpNetUtils.instance.requestData(HttpRequest.HttpMethod.GET, url, tag, callback)

    }

    override fun md(url: String, tag: String, id: String, date: String, callback: INetStrListener) {

        val params: RequestParams = RequestParams()
        // md, stat and exec build identical requests. Each uses the caller url as host, adds
        // ApiUtils.port with no ":", and uses tag as the path. id is sent under "tg" and date
        // under "date".
        params.addQueryStringParameter("tg", id)
        params.addQueryStringParameter("date", date)
        val surl: String = "http://" + url + ApiUtils.port + tag
        HttpNetUtils.instance.requestData(HttpRequest.HttpMethod.GET, surl, tag, params, callback)
    }

    override fun smd(url: String, tag: String, callback: INetStrListener) {
        HttpNetUtils.instance.requestData(HttpRequest.HttpMethod.GET, url, tag, callback)
    }

    override fun hmd(url: String, tag: String, callback: INetStrListener) {
        HttpNetUtils.instance.requestData(HttpRequest.HttpMethod.GET, url, tag, callback)
    }

    override fun stat(url: String, tag: String, id: String, date: String, callback: INetStrListener) {
        val params: RequestParams = RequestParams()
        params.addQueryStringParameter("tg", id)
        params.addQueryStringParameter("date", date)
        val surl: String = "http://" + url + ApiUtils.port + tag
        HttpNetUtils.instance.requestData(HttpRequest.HttpMethod.GET, surl, tag, params, callback)
    }

    override fun exec(url: String, tag: String, id: String, date: String, callback: INetStrListener) {
        val params: RequestParams = RequestParams()
        params.addQueryStringParameter("tg", id)
        params.addQueryStringParameter("date", date)
        val surl: String = "http://" + url + ApiUtils.port + tag
        HttpNetUtils.instance.requestData(HttpRequest.HttpMethod.GET, surl, tag, params, callback)
    }

    override fun getDate(url: String, tag: String, id: String, callback: INetStrListener) {
        val params: RequestParams = RequestParams()
        // getDate uses the same host layout as md but sends only the tg parameter, with no date.
        params.addQueryStringParameter("tg", id)
        val surl: String = "http://" + url + ApiUtils.port + tag

        HttpNetUtils.instance.requestData(HttpRequest.HttpMethod.GET, surl, tag, params, callback)
    }

    override fun getTarget(url: String, tag: String, callback: INetStrListener) {
        // getTarget and getSrvList use the caller url plus ApiUtils.port and tag, and send a GET
        // with no query parameters.
        val surl: String = "http://" + url + ApiUtils.port + tag

        HttpNetUtils.instance.requestData(HttpRequest.HttpMethod.GET, surl, tag, callback)
    }

    override fun getSrvList(url: String, tag: String, callback: INetStrListener) {

        val surl: String = "http://" + url + ApiUtils.port + tag
        HttpNetUtils.instance.requestData(HttpRequest.HttpMethod.GET, surl, tag, callback)


    }


}
