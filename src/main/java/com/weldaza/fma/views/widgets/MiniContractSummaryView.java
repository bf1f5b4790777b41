/*
 * Shows a compact contract summary: it inflates a layout, finds its rows, and fills them from a
 * contract template. setContractTemplate fills the start date, recurring amount, payment schedule
 * and duration. It then hands off to one of two renewal treatments, chosen by a context check.
 * setContractRecurringSubText sets the disclaimer text on its own. It and both treatments set the
 * disclaimer's visibility, so whichever call runs last decides whether it shows.
 */
package com.weldaza.fma.views.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldaza.fma.StyleableAttrIds;
import com.weldaza.fma.core.flags.FlagsUtilsClassKt;
import com.weldaza.luckypunch36601.R;
import com.galrelor.android.api.sales.model.payments.PaymentConfiguration;
import com.galrelor.android.api.sales.model.payments.ServiceFee;
import com.galrelor.android.api.sales.model.pos.catalog.ContractItemMetadataTemplate;
import com.galrelor.connect.utils.POSPaymentUtils;
import com.galrelor.connect.utils.time.FastDateFormat;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Locale;

import norsator.FastDateFormatProvider;
import formatting.DayOrdinals;

public class MiniContractSummaryView extends FrameLayout {

    private TextView tv_duration;
    private TextView tv_paymentDate;
    private TextView tv_recurringAmount;
    private RelativeLayout parent_startDate;
    private TextView tv_start;
    private TextView tv_taxDisclaimer;
    private RelativeLayout parent_renewingDate;
    private TextView tv_renewing;
    private TextView tv_renewingCalloutValue;
    private RelativeLayout parent_renewingCallout;
    /**
     * Read once from the layout attributes in init. It stays false when the view is built from
     * code without attributes, which keeps the start-date row hidden.
     */
    private boolean showStartDate;


    public MiniContractSummaryView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public MiniContractSummaryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MiniContractSummaryView(@NonNull  Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MiniContractSummaryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Inflates the layout with this view as the attached parent, so the findViewById lookups below
     * search the inflated children. A missing id leaves its field null, and the setters that use
     * it then throw NullPointerException.
     */
    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_mini_contract_summary,this, true);
        tv_duration = (TextView) findViewById(R.id.contract_details_duration_value);
        tv_paymentDate = (TextView) findViewById(R.id.contract_details_payment_date_value);
        tv_recurringAmount = (TextView) findViewById(R.id.contract_details_recurring_amount_value);
        parent_startDate = (RelativeLayout) findViewById(R.id.contract_details_parent_start_date);
        tv_start = (TextView) findViewById(R.id.contract_details_start_date_value);
        parent_renewingDate = (RelativeLayout) findViewById(R.id.contract_details_parent_renewing_date);
        tv_renewing = (TextView) findViewById(R.id.contract_details_renewing_date_value);
        tv_renewingCalloutValue = (TextView) findViewById(R.id.contract_details_renewing_callout_value);
        parent_renewingCallout = (RelativeLayout) findViewById(R.id.contract_details_parent_renewing_callout);
        tv_taxDisclaimer = (TextView) findViewById(R.id.tax_disclaimer);

        if (attrs != null) {
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(
                    attrs,
                    StyleableAttrIds.styleableAttrs,
                    0, 0);

            try {
                // Index 0 is the first attribute in StyleableAttrIds.styleableAttrs. The default
                // false applies when the XML does not set it.
                showStartDate = typedArray.getBoolean(0, false);
            } finally {
                // A TypedArray must be recycled after reading; the finally block does this even if
                // getBoolean throws.
                typedArray.recycle();
            }
        }
    }

    /**
     * A null config is treated as tax-inclusive and a null fee array as no fees.
     */
    public void setContractRecurringSubText(ServiceFee[] fees, PaymentConfiguration config) {
        final boolean isTaxInclusive = config == null || config.isTaxInclusivePricing();
        final int numFees = fees != null ? fees.length : 0;

        // Tax-inclusive pricing with no fees has nothing to disclaim, so the row is hidden and its
        // old text is left untouched.
        if (isTaxInclusive && numFees == 0) {
            tv_taxDisclaimer.setVisibility(GONE);
            return;
        }

        Resources res = getResources();
        // Picks one of five strings. Inclusive with one fee names that fee's description, and
        // inclusive with several uses the generic fees text. Exclusive with no fees uses the tax
        // text, exclusive with one fee the tax-and text naming it, and exclusive with several the
        // tax-and-fees text. Example: exclusive pricing with two fees gives
        // contract_recurring_amount_tax_fees.
        String disclaimer = isTaxInclusive ?
                numFees == 1 ? res.getString(R.string.contract_recurring_amount_excluding, fees[0].getDescription()) : res.getString(R.string.contract_recurring_amount_fees) :
                numFees == 0 ? res.getString(R.string.contract_recurring_amount_tax) : numFees == 1? res.getString(R.string.contract_recurring_amount_tax_and, fees[0].getDescription()) : res.getString(R.string.contract_recurring_amount_tax_fees);

        // The whole string, fee description included, is lower-cased with the root locale, so the
        // result does not depend on the device language.
        tv_taxDisclaimer.setText(disclaimer.toLowerCase(Locale.ROOT));
        tv_taxDisclaimer.setVisibility(VISIBLE);
    }

    /**
     * contractItem must be non-null. Null numeric fields count as zero and a null month-to-month
     * flag counts as false.
     */
    public void setContractTemplate(ContractItemMetadataTemplate contractItem, BigDecimal recurringTotal, Locale shoppingLocale, PaymentConfiguration config, String renewalCallout) {
        String durationType = contractItem.getBillingFrequencyType();
        int billingFrequency = contractItem.getBillingFrequency() == null ? 0 : contractItem.getBillingFrequency();
        // Product of frequency and cycle count, used later as the unit count in the duration text;
        // a frequency of 3 with 4 cycles gives 12.
        int totalNumOfBillingCycles = billingFrequency * (contractItem.getTotalNumberOfBillingCycles() == null ? 0 : contractItem.getTotalNumberOfBillingCycles());
        boolean isMonthToMonth = contractItem.isMonthToMonth() == Boolean.TRUE;

        String duration = null, paymentDate = null, startDate;

        // Start Date
        Calendar startDateCal = Calendar.getInstance();
        // Without a start date the calendar keeps the current time. Both the shown start date and
        // the day of month used for the payment text then fall on today.
        if (contractItem.getStartDate() != null) {
            startDateCal.setTime(contractItem.getStartDate());
        }
        FastDateFormat sdf = FastDateFormatProvider.forLocale(shoppingLocale);
        parent_startDate.setVisibility(showStartDate ? View.VISIBLE : View.GONE);
        if (showStartDate) {
            startDate = sdf.format(startDateCal);
            tv_start.setText(startDate);
        }

        // Recurring Amount
        tv_recurringAmount.setText(POSPaymentUtils.getCurrencyFormat().format(recurringTotal));

        // Due # Date
        if ("Month".equals(durationType) && billingFrequency == 1) {
            // Monthly billing with frequency 1 names the day of the month. A start on the 15th
            // fills of_every_month with the ordinal DayOrdinals returns for 15.
            int dayOfMonth = startDateCal.get(Calendar.DAY_OF_MONTH);
            paymentDate = getResources().getString(R.string.of_every_month, DayOrdinals.getOrdinal(getContext(), dayOfMonth));
        } else if ("Month".equals(durationType)) {
            // Any other monthly frequency uses the plural with its count; a frequency of 3 selects
            // the every_num_months form for 3.
            paymentDate = getResources().getQuantityString(R.plurals.every_num_months, billingFrequency, billingFrequency);
        } else if ("Week".equals(durationType)) {
            // Frequency 1 uses a dedicated string rather than the plural form, here and for years
            // below.
            paymentDate = billingFrequency == 1 ? getResources().getString(R.string.every_num_weeks_one) :
                    getResources().getQuantityString(R.plurals.every_num_weeks, billingFrequency, billingFrequency);
        } else if ("Year".equals(durationType)) {
            paymentDate = billingFrequency == 1 ? getResources().getString(R.string.every_num_years_one) :
                    getResources().getQuantityString(R.plurals.every_num_years, billingFrequency, billingFrequency);
        } else {
            // Any other billing type, including null and WhenThePricingOptionRunsOut, falls back
            // to the until-pricing-options-run-out text.
            paymentDate = getResources().getString(R.string.due_until_pricing_options_run_out);
        }
        tv_paymentDate.setText(paymentDate);

        // Duration
        if (durationType != null) {
            // A type not listed here, or a null type, leaves duration null, so the row shows empty
            // text.
            switch (durationType) {
                case "Month":
                    // A month-to-month contract always reads as one month and ignores the cycle
                    // product.
                    duration = isMonthToMonth ? getResources().getQuantityString(R.plurals.num_months, 1, 1) : getResources().getQuantityString(R.plurals.num_months, totalNumOfBillingCycles, totalNumOfBillingCycles);
                    break;
                case "Year":
                    duration = getResources().getQuantityString(R.plurals.num_years, totalNumOfBillingCycles, totalNumOfBillingCycles);
                    break;
                case "Week":
                    duration = getResources().getQuantityString(R.plurals.num_weeks, totalNumOfBillingCycles, totalNumOfBillingCycles);
                    break;
                case "WhenThePricingOptionRunsOut":
                    // Unlike the other cases, this uses the raw cycle count, not multiplied by the
                    // billing frequency.
                    int cycles = contractItem.getTotalNumberOfBillingCycles() != null ? contractItem.getTotalNumberOfBillingCycles() : 0;
                    duration = getContext().getResources().getQuantityString(R.plurals.duration_contract, cycles, cycles);
                    break;
            }
        }
        tv_duration.setText(duration);

        // Renewal date / callout
        if (FlagsUtilsClassKt.isLocationBlockedForContext(getContext())){
            // When the context check returns true, the callout-aware treatment runs; otherwise the
            // date-based one does. Both end by setting the tax disclaimer visibility from config.
            updatedTreatment(contractItem, config, renewalCallout);
        } else {
            previousTreatment(contractItem, shoppingLocale, config);
        }
    }

    /**
     * Shows the renewal row only for auto-renewing contracts and fills it with a computed end date
     * or a cycle-based text. The callout row is not touched here.
     */
    private void previousTreatment(
            @NonNull final ContractItemMetadataTemplate contractItem,
            @NonNull final Locale shoppingLocale,
            @Nullable final PaymentConfiguration config
    ) {
        final boolean isMonthToMonth = contractItem.isMonthToMonth() == Boolean.TRUE;

        // Renew date
        Calendar endDateCal = Calendar.getInstance();
        if (contractItem.getStartDate() != null) {
            endDateCal.setTime(contractItem.getStartDate());
        }

        FastDateFormat sdf = FastDateFormatProvider.forLocale(shoppingLocale);
        String endDate;
        String renewalDate = null;
        int durationDays = contractItem.getDurationDays() == null ? 0 : contractItem.getDurationDays();
        boolean autoRenew = contractItem.isAutoRenewing() == Boolean.TRUE;
        parent_renewingDate.setVisibility( autoRenew? View.VISIBLE : View.GONE);
        if (autoRenew ) {
            // A positive day count yields a concrete date: durationDays 30 moves the start forward
            // 30 days. A month-to-month contract instead moves it one calendar month, whatever the
            // count.
            if (durationDays > 0) {
                Calendar calendar = Calendar.getInstance();
                // Reached only with durationDays > 0; without a start date the current time is
                // used, as for endDateCal above.
                if (contractItem.getStartDate() != null) {
                    calendar.setTime(contractItem.getStartDate());
                }
                if (isMonthToMonth) {
                    calendar.add(Calendar.MONTH, 1);
                } else {
                    calendar.add(Calendar.DAY_OF_MONTH, durationDays);
                }
                endDate = sdf.format(calendar);
                renewalDate = endDate;
            } else {
                // With no day count the text depends on cycles. Zero or one cycle, or a null
                // count, uses the single until-run-out string; five cycles uses the plural form
                // with 5.
                int numOfCycles = contractItem.getTotalNumberOfBillingCycles() != null ? contractItem.getTotalNumberOfBillingCycles() : 0;
                renewalDate = numOfCycles <= 1 ?
                        getContext().getResources().getString(R.string.renews_until_pricing_options_run_out_one_zero) :
                        getContext().getResources().getQuantityString(R.plurals.num_renews_when_pricing_option_runs_out, numOfCycles, numOfCycles);
            }
            tv_renewing.setText(renewalDate);
        }

        // A null config hides the disclaimer here, while setContractRecurringSubText treats null
        // as tax-inclusive.
        final boolean isTaxExclusivePricing = config != null && !config.isTaxInclusivePricing();
        tv_taxDisclaimer.setVisibility(isTaxExclusivePricing ? View.VISIBLE : View.GONE);
    }

    /**
     * Like previousTreatment, but a callout can take the renewal row's place. The end-date text
     * comes from FinePrintGenerator instead of calendar arithmetic done here.
     */
    private void updatedTreatment(
            @NonNull final ContractItemMetadataTemplate contractItem,
            @Nullable final PaymentConfiguration config,
            @Nullable final String renewalCallout
    ) {
        final int durationDays = contractItem.getDurationDays() == null ? 0 : contractItem.getDurationDays();
        final ContractEndDateFormatter finePrintGenerator = new FinePrintGenerator(getContext());
        String renewText = null;
        final boolean isAutoRenewing = contractItem.isAutoRenewing() == Boolean.TRUE;
        // The renewal row needs renewalCallout to be exactly null, so an empty or blank string
        // also hides it.
        final boolean canHandleAutoRenewing = isAutoRenewing && renewalCallout == null;

        this.parent_renewingDate.setVisibility(canHandleAutoRenewing ? View.VISIBLE : View.GONE);
        if (canHandleAutoRenewing) {
            if (durationDays > 0) {
                // The date text is whatever formatEndDate returns for the template; durationDays
                // only decides whether it is asked.
                renewText = finePrintGenerator.formatEndDate(contractItem);
            } else {
                final int numOfCycles = contractItem.getTotalNumberOfBillingCycles() != null ? contractItem.getTotalNumberOfBillingCycles() : 0;
                renewText = numOfCycles <= 1 ?
                        getContext().getResources().getString(R.string.renews_until_pricing_options_run_out_one_zero) :
                        getContext().getResources().getQuantityString(R.plurals.num_renews_when_pricing_option_runs_out, numOfCycles, numOfCycles);
            }
            tv_renewing.setText(renewText);
        }

        // Whitespace-only callouts count as absent and hide the callout row.
        if (renewalCallout != null && !renewalCallout.isBlank()) {
            this.parent_renewingCallout.setVisibility(View.VISIBLE);
            this.tv_renewingCalloutValue.setText(renewalCallout);
        } else {
            this.parent_renewingCallout.setVisibility(View.GONE);
        }

        final boolean isTaxExclusivePricing = config != null && !config.isTaxInclusivePricing();
        tv_taxDisclaimer.setVisibility(isTaxExclusivePricing ? View.VISIBLE : View.GONE);
    }
}
