/*
 * Turns the device's country code from CountryCodeProvider into a small tier number through one
 * string switch over two fixed lists of three-letter codes. Nothing is kept between calls, so
 * every call asks the provider again.
 */
package app.ads;

import android.content.Context;

import region.CountryCodeProvider;

public class RegionClassifier {

    // Maps the three-letter country code to a tier: 0 and 2 for the listed regions, 1 otherwise.
    public static int getRegionTier(Context context) {
        // A null code skips the switch and falls through to tier 1 below.
        String countryCode = CountryCodeProvider.getCountryCode(context);
        if (countryCode != null) {
            // Lower-casing first lets upper-case codes match: "GBR" becomes "gbr" and returns 0.
            switch (countryCode.toLowerCase()) {
                case "are":
                case "aus":
                case "aut":
                case "bel":
                case "can":
                case "che":
                case "deu":
                case "dnk":
                case "fin":
                case "fra":
                case "gbr":
                case "hkg":
                case "irl":
                case "isr":
                case "jey":
                case "jpn":
                case "kor":
                case "lux":
                case "mac":
                case "mco":
                case "msr":
                case "nld":
                case "nor":
                case "nzl":
                case "sau":
                case "sgp":
                case "smr":
                case "swe":
                case "usa":
                case "vgb":
                case "zaf":
                    // Every code in the first list ends here, for example "usa" or "jpn".
                    return 0;

                case "afg":
                case "and":
                case "arg":
                case "arm":
                case "asm":
                case "atg":
                case "aze":
                case "ben":
                case "bgd":
                case "bih":
                case "blz":
                case "bol":
                case "brb":
                case "btn":
                case "col":
                case "cpv":
                case "cri":
                case "cxr":
                case "dma":
                case "dza":
                case "ecu":
                case "egy":
                case "esh":
                case "fji":
                case "gab":
                case "gib":
                case "gnq":
                case "grd":
                case "gtm":
                case "guy":
                case "hnd":
                case "hti":
                case "idn":
                case "ind":
                case "iot":
                case "irn":
                case "irq":
                case "jam":
                case "jor":
                case "kgz":
                case "kir":
                case "kna":
                case "lao":
                case "lbn":
                case "lby":
                case "lca":
                case "lka":
                case "lso":
                case "mda":
                case "mne":
                case "mng":
                case "mnp":
                case "nic":
                case "npl":
                case "nru":
                case "pak":
                case "pan":
                case "per":
                case "plw":
                case "pry":
                case "pse":
                case "pyf":
                case "slv":
                case "spm":
                case "srb":
                case "sur":
                case "swz":
                case "syr":
                case "tgo":
                case "tjk":
                case "tkm":
                case "tls":
                case "ton":
                case "tto":
                case "tun":
                case "tur":
                case "ukr":
                case "ury":
                case "vct":
                case "ven":
                case "wlf":
                case "wsm":
                case "xkx":
                    // Codes in the second list, such as "ind" or "tur", give 2.
                    return 2;

                default:
                    // Any code not listed gives 1, for example "bra" or a two-letter code such as
                    // "us".
                    return 1;
            }
        }
        // Reached only when the provider returned null.
        return 1;
    }
}
