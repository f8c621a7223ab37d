package com.ixsanex.minioption.utils;

/**
 * Where the market server is: path is the host that answered /svr first, port the market port.
 */
public class ApiUtils {
    /**
     * Null until a host has answered.
     */
    public static String path;
    /**
     * Appended to path, so it carries its own colon.
     */
    public static String port = ":8100";

    public static String getPath() {
        return path;
    }
}
