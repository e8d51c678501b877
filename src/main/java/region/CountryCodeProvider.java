package region;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * The user's country as a three-letter ISO code: the SIM's country, else the network's, else the
 * locale's; null when none is known.
 */
public class CountryCodeProvider {

    public static String getCountryCode(Context context) {
        String country = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            country = telephony.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = telephony.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        try {
            return TextUtils.isEmpty(country) ? null : new Locale("", country).getISO3Country();
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
