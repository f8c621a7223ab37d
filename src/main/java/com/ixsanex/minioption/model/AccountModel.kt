/*
 * xUtils database entity stored in the table loginAccount, keyed by the account string.
 */
package com.ixsanex.minioption.model

import com.lidroid.xutils.db.annotation.Column
import com.lidroid.xutils.db.annotation.Id
import com.lidroid.xutils.db.annotation.NoAutoIncrement
import com.lidroid.xutils.db.annotation.Table

@Table(name = "loginAccount")
class AccountModel {
    @Column(column = "id")
    @Id
    @NoAutoIncrement
    var account: String? = null
    @Column(column = "pass")
    var pass: String? = null
}
