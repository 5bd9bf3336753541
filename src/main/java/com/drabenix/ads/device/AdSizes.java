/*
 * Exposes five fixed size strings, each two numbers joined by a dot.
 */
package com.drabenix.ads.device;

public interface AdSizes {
    String[] sizes = {
            "220.200",
            "255.200",
            "280.300",
            "280.500",
            "290.300",
    };
}
