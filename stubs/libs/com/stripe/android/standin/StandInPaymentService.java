package com.stripe.android.standin;

// STAND-IN: not part of the Stripe SDK. It stands in for what the app cannot reach here: Stripe's
// payment servers behind the PaymentSheet, the Google Pay sheet (play-services-wallet is not
// served) and Stripe's analytics. It takes no money. Every payment it is shown ends unpaid
// (declined) unless a test's own call says otherwise with answerNext. It is written in Java to
// reach the SDK's own seams (constructors that Kotlin marks internal).

import android.content.Context;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.app.ActivityOptionsCompat;
import androidx.lifecycle.LifecycleCoroutineScope;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.googlepaylauncher.GooglePayLauncher;
import com.stripe.android.googlepaylauncher.GooglePayLauncherContract;
import com.stripe.android.networking.PaymentAnalyticsRequestFactory;
import com.stripe.android.paymentsheet.PaymentSheet;
import com.stripe.android.paymentsheet.PaymentSheetResult;
import com.stripe.android.paymentsheet.PaymentSheetResultCallback;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import kotlinx.coroutines.flow.FlowKt;

public final class StandInPaymentService {
    public enum Outcome { UNPAID, CANCELED, PAID }

    /** What was presented for each payment (its client secret, or Google Pay's request), in order. */
    public static final List<String> presented = new CopyOnWriteArrayList<>();

    private static volatile Outcome next = Outcome.UNPAID;

    private StandInPaymentService() {
    }

    /** The next payment shown ends so; the one after it is unpaid again. */
    public static void answerNext(Outcome outcome) {
        next = outcome;
    }

    /** The outcome of a payment presented now (a web payment asks for it when it polls). */
    public static synchronized Outcome take(String payment) {
        presented.add(payment);
        Outcome outcome = next;
        next = Outcome.UNPAID;
        return outcome;
    }

    /** A PaymentSheet whose payment screen answers at once with the outcome. */
    public static PaymentSheet paymentSheet(PaymentSheetResultCallback callback) {
        return new PaymentSheet((mode, configuration) -> {
            String secret = mode instanceof PaymentSheet.InitializationMode.PaymentIntent
                ? ((PaymentSheet.InitializationMode.PaymentIntent) mode).getClientSecret() : "";
            switch (take(secret)) {
                case PAID:
                    callback.onPaymentSheetResult(PaymentSheetResult.Completed.INSTANCE);
                    break;
                case CANCELED:
                    callback.onPaymentSheetResult(PaymentSheetResult.Canceled.INSTANCE);
                    break;
                default:
                    callback.onPaymentSheetResult(new PaymentSheetResult.Failed(new IllegalStateException("The payment was declined")));
            }
        });
    }

    /**
     * A GooglePayLauncher on a device where Google Pay is available, whose sheet answers at once
     * with the outcome; Stripe's analytics are dropped.
     */
    public static GooglePayLauncher googlePayLauncher(
        Context context,
        LifecycleCoroutineScope scope,
        GooglePayLauncher.Config config,
        GooglePayLauncher.ResultCallback callback
    ) {
        ActivityResultLauncher<GooglePayLauncherContract.Args> sheet = new ActivityResultLauncher<GooglePayLauncherContract.Args>() {
            @Override
            public void launch(GooglePayLauncherContract.Args input, ActivityOptionsCompat options) {
                switch (take(input.toString())) {
                    case PAID:
                        callback.onResult(GooglePayLauncher.Result.Completed.INSTANCE);
                        break;
                    case CANCELED:
                        callback.onResult(GooglePayLauncher.Result.Canceled.INSTANCE);
                        break;
                    default:
                        callback.onResult(new GooglePayLauncher.Result.Failed(new IllegalStateException("The payment was declined")));
                }
            }

            @Override
            public void unregister() {
            }

            @Override
            public ActivityResultContract<GooglePayLauncherContract.Args, ?> getContract() {
                return new GooglePayLauncherContract();
            }
        };
        return new GooglePayLauncher(
            scope,
            config,
            isReady -> { },
            sheet,
            environment -> () -> FlowKt.flowOf(Boolean.TRUE),
            new PaymentAnalyticsRequestFactory(
                context,
                () -> PaymentConfiguration.getInstance(context).getPublishableKey(),
                Collections.singleton(GooglePayLauncher.PRODUCT_USAGE)
            ),
            request -> { }
        );
    }
}
