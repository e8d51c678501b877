package alert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog of the {@link AlertBuilder} kit. It keeps a registry of the dialogs that are showing,
 * so that they can all be dismissed at once.
 */
public class ActionLogger extends Dialog {

    private static final List<ActionLogger> SHOWING = new ArrayList<>();

    protected final AlertBuilder.AlertDialogBuilder builder;

    private final Context hostContext;

    public ActionLogger(Context context, int themeResId, AlertBuilder.AlertDialogBuilder builder) {
        super(context, themeResId);
        this.hostContext = context;
        this.builder = builder;
    }

    @Override
    public void show() {
        super.show();
        synchronized (SHOWING) {
            if (!SHOWING.contains(this)) {
                SHOWING.add(this);
            }
        }
    }

    @Override
    public void dismiss() {
        synchronized (SHOWING) {
            SHOWING.remove(this);
        }
        super.dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        synchronized (SHOWING) {
            SHOWING.remove(this);
        }
        super.onDetachedFromWindow();
    }

    /** Dismisses every dialog of the kit that is showing. */
    public static void dismissAll() {
        List<ActionLogger> list;
        synchronized (SHOWING) {
            list = new ArrayList<>(SHOWING);
        }
        for (ActionLogger dialog : list) {
            dialog.dismiss();
        }
    }

    /** Dismisses the dialogs shown in the activity from the given builder. */
    public static void dismiss(Activity activity, AlertBuilder.AlertDialogBuilder builder) {
        List<ActionLogger> list;
        synchronized (SHOWING) {
            list = new ArrayList<>(SHOWING);
        }
        for (ActionLogger dialog : list) {
            if (dialog.builder == builder && dialog.hostContext == activity) {
                dialog.dismiss();
            }
        }
    }
}
