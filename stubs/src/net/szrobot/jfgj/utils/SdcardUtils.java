// Stand-in for SdcardUtils (not served by any registry): the external storage path.
package net.szrobot.jfgj.utils;

import android.os.Environment;

public class SdcardUtils {
    public String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
