/*
 * Holds two package-private integer ranges, 2 to 15 and -150 to 150.
 */
package com.galtetro.dersi.takip.et;

public class Variables {

    int MIN_DERS_SAYISI = 2;
    int MAX_DERS_SAYISI = 15;
    int MIN_GECIKME_SURESI = -150;
    int MAX_GECIKME_SURESI = 150;

}
