/*
 * The class holds no state, and its constructor only logs the given source at debug level.
 */
package com.melvavik.midrange.utils;

import android.util.Log;

public class CoffeeScript {

    public CoffeeScript(String source) {
        Log.d("CoffeeScript", "parsing script:"+source);
    }

}
