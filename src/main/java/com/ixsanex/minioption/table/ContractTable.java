/*
 * xUtils row of the optional table; each field maps to the column of the same name.
 */
package com.ixsanex.minioption.table;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * One watchlist contract: the call (up) or put side of a strike, with its last price and change.
 */
@Table(name = "optional")
public class ContractTable {
    /**
     * Ids do not auto-increment, so id must be set before saving, and it identifies the row.
     */
    @Id
    @NoAutoIncrement
    @Column(column = "id")
    public String id;
    @Column(column = "name")
    public String name;
    @Column(column = "exec")
    public String exec;
    @Column(column = "cPrice")
    public String cPrice;
    @Column(column = "pc")
    public String pc;
    /**
     * fd and up are boxed and can be null for a row saved without them; isUp returns the Boolean
     * as stored.
     */
    @Column(column = "fd")
    public Double fd;
    @Column(column = "up")
    public Boolean up;
    @Column(column = "ym")
    public String ym;
    @Column(column = "vm")
    public String vm;

    public Boolean isUp() {
        return up;
    }

    public void setUp(Boolean up) {
        this.up = up;
    }
}
