package fingerprint;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import app.lock.guide.AppLockPreferences;
import util.AppContext;

/**
 * The fingerprint manager: what the device offers, whether the user turned fingerprint unlock on,
 * and one authentication at a time whose result goes to the callbacks of {@link FingerprintHelper}.
 * A device without fingerprint hardware is reported as unsupported.
 */
public class FeatureFlags {

    /** How long the sensor stays locked after too many failed tries. */
    private static final long LOCKOUT_MILLIS = 30000L;

    private static final FeatureFlags INSTANCE = new FeatureFlags();

    private CancellationSignal cancellationSignal;

    private FeatureFlags() {
    }

    public static FeatureFlags getInstance() {
        return INSTANCE;
    }

    private FingerprintManagerCompat manager() {
        return FingerprintManagerCompat.from(AppContext.getInstance().getContext());
    }

    public boolean isFingerprintSupported() {
        Context context = AppContext.getInstance().getContext();
        return context != null && manager().isHardwareDetected();
    }

    public boolean hasEnrolledFingerprints() {
        return isFingerprintSupported() && manager().hasEnrolledFingerprints();
    }

    /** The user's setting, in force only while a fingerprint is enrolled. */
    public boolean isFingerprintEnabled() {
        return AppLockPreferences.getInstance().getBoolean("save_fingerprint_model", false)
                && hasEnrolledFingerprints();
    }

    /** Whether an authentication is running. */
    public boolean isBusy() {
        return FingerprintHelper.getInstance().isBusy();
    }

    /** With start, listens for a fingerprint if fingerprint unlock is on; otherwise stops listening. */
    public void authenticate(boolean start) {
        if (!start) {
            cancel();
            return;
        }
        if (isBusy() || !isFingerprintEnabled()) {
            return;
        }
        cancel();
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        FingerprintHelper.getInstance().setBusy(true);
        manager().authenticate(null, 0, signal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                finish(signal);
                FingerprintHelper.getInstance().notifyVerifySuccess();
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                finish(signal);
                if (errMsgId == 7 || errMsgId == 9) { // FINGERPRINT_ERROR_LOCKOUT(_PERMANENT)
                    FingerprintHelper.getInstance().notifyLockoutTimeout(LOCKOUT_MILLIS);
                }
            }
        }, null);
    }

    public void cancel() {
        CancellationSignal signal = cancellationSignal;
        cancellationSignal = null;
        FingerprintHelper.getInstance().setBusy(false);
        if (signal != null) {
            signal.cancel();
        }
    }

    private void finish(CancellationSignal signal) {
        if (cancellationSignal == signal) {
            cancellationSignal = null;
            FingerprintHelper.getInstance().setBusy(false);
        }
    }
}
