// Stand-in for the pickerview library's Type (not served by any registry).
package com.jzxiang.pickerview.data;

public enum Type {
    YEAR_MONTH_DAY
}
