/*
 * Turns a runtime permission request into an Observable with one answer. Subscribing records the
 * permission in ASKED and, if it is already granted, emits GRANTED at once. Otherwise it parks the
 * subscriber in PENDING under a fresh id and starts PermissionActivity. That activity's later
 * answer(id, result) removes the subscriber and emits the result, then completion. PENDING and
 * nextId are static, so all instances share one id sequence. transformer() moves the emissions
 * onto the main thread.
 */
package app.common.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Asks for a permission through a transparent activity of its own (PermissionActivity) and answers
 * GRANTED (1), NEVER_ASK (3: denied for good) or DENIED (2). transformer() brings the answer to
 * the main thread.
 */
public class PermissionHelper {
    public static final int GRANTED = 1;
    public static final int DENIED = 2;
    public static final int NEVER_ASK = 3;

    /** Every permission the app has asked for; PermissionSettings checks them on return. */
    static final Set<String> ASKED = new LinkedHashSet<>();
    /**
     * Subscribers waiting for an answer, keyed by request id; every access is synchronized on this
     * map.
     */
    private static final Map<Integer, Subscriber<? super Integer>> PENDING = new HashMap<>();
    private static int nextId;

    private final Context context;

    private PermissionHelper(Context context) {
        this.context = context;
    }

    public static PermissionHelper with(Context context) {
        return new PermissionHelper(context);
    }

    /**
     * Returns false at the first asked permission not granted; with nothing asked yet it returns
     * true.
     */
    static boolean allGranted(Context context) {
        for (String permission : ASKED) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The Observable is cold: each subscription checks again and may open a new request screen
     * with its own id.
     */
    public Observable<Integer> request(final String permission) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                ASKED.add(permission);
                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                    subscriber.onNext(GRANTED);
                    subscriber.onCompleted();
                    return;
                }
                int id;
                synchronized (PENDING) {
                    // Pre-increment makes the first id 1, so 0 never names a pending request.
                    id = ++nextId;
                    PENDING.put(id, subscriber);
                }
                // FLAG_ACTIVITY_NEW_TASK lets the screen start from a context that is not an
                // activity.
                context.startActivity(new Intent(context, PermissionActivity.class)
                        .putExtra(PermissionActivity.EXTRA_PERMISSION, permission)
                        .putExtra(PermissionActivity.EXTRA_ID, id)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    public Observable.Transformer<Integer, Integer> transformer() {
        final Executor main = new Executor() {
            @Override
            public void execute(Runnable command) {
                // Each command is posted to the main looper through a new Handler.
                new Handler(Looper.getMainLooper()).post(command);
            }
        };
        return new Observable.Transformer<Integer, Integer>() {
            @Override
            public Observable<Integer> call(Observable<Integer> observable) {
                return observable.observeOn(Schedulers.from(main));
            }
        };
    }

    static void answer(int id, int result) {
        Subscriber<? super Integer> subscriber;
        synchronized (PENDING) {
            // Removing makes each id answer at most once; a repeated or unknown id finds null and
            // emits nothing.
            subscriber = PENDING.remove(id);
        }
        if (subscriber != null) {
            subscriber.onNext(result);
            subscriber.onCompleted();
        }
    }
}
