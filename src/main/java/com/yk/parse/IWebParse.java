/*
 * Handles a raw server response string, with a Context available for resource lookups.
 */
package com.yk.parse;

import android.content.Context;

public interface IWebParse {
    void parse(Context context, String response);
}
