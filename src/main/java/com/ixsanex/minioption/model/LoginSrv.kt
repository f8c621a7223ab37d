/*
 * Holds a server's ip and port, both strings that default to empty.
 */
package com.ixsanex.minioption.model

data class LoginSrv (
        val port: String = "",
        val ip: String = ""
) {
}
