/*
 * Answers the connectivity check by delegating to a fresh ConnectionDetector built on the given
 * context.
 */
package com.talvinex.ringtones.Utilities;

import android.content.Context;

public class Util {
    public static boolean verificaConexao(Context context) {
        return new ConnectionDetector(context).isConnectingToInternet();
    }
}
