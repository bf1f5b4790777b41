/*
 * Builds the legal fine print shown for a contract purchase from a FinePrintParam and the
 * contract's metadata. buildFinePrint is the entry point: it skips one-time contracts, chooses a
 * promo or regular template, fills it through helpers for price with tax, billing frequency and
 * duration, and parses the result as HTML. The class also implements ContractEndDateFormatter, and
 * formatEndDate supplies the date used in the auto-renewal sentence. Dates are converted in the
 * device's default time zone and formatted with one shared formatter, while the studio locale
 * affects only the lowercasing of the frequency phrase.
 */
package com.weldaza.fma.views.widgets

import android.content.Context
import android.text.Html
import android.text.Spanned
import com.weldaza.fma.model.LocationMBOSettings
import com.weldaza.luckypunch36601.R
import com.galrelor.android.api.sales.model.pos.catalog.ContractItemMetadataTemplate
import credentials.CredentialsManager
import util.format.DateFormats
import util.format.formatDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale

/**
 * Generates fine print/legal text for contract transactions.
 * Uses FinePrintParam to handle different contract types:
 * - One-time contracts
 * - Month-to-month contracts
 * - Refill renewal contracts
 * - Date-based renewal contracts
 * - Promotional contracts (first/last payment free)
 *
 * @param context Android context for accessing string resources
 */
class FinePrintGenerator(
    private val context: Context
) : ContractEndDateFormatter {

    companion object {
        /**
         * Shared by every instance; both formatProrateDate and formatEndDate format dates with it.
         */
        private val dateFormatter: DateTimeFormatter = DateFormats.defaultDateFormatter()
    }

    /**
     * The credentials lookup runs on first access, which only happens in billingFrequencyText. A
     * null result makes lowercasing fall back to Locale.ROOT.
     */
    private val studioLocale: Locale? by lazy {
        LocationMBOSettings.getLocale(CredentialsManager.getInstance(context).getLocationSettings())
    }

    /**
     * Builds the complete fine print text based on contract type and promotional offers.
     * @return Formatted legal text, or null for one-time contracts without fine print
     */
    fun buildFinePrint(param: FinePrintParam): Spanned? {
        // A contract counts as one-time when it has zero billing cycles (null counts as zero) or
        // isAutoRenewing is explicitly false. A null isAutoRenewing with cycles above zero still
        // gets fine print.
        if (isOneTimeContract(param)) return null

        // A non-null value means the first or last payment is free and selects the promo
        // templates.
        val promoText = firstPaymentPromoText(param)

        val legalText = if (promoText == null) {
            legalText(param)
        } else {
            // The promo path has no month-to-month branch, so a month-to-month contract with a
            // free payment uses the date-renewal promo template.
            promoLegalText(param, promoText)
        }

        // Legacy mode parses the whole string as HTML, so markup in the templates or in inserted
        // arguments becomes spans.
        return Html.fromHtml(legalText, Html.FROM_HTML_MODE_LEGACY)
    }

    /**
     * Gets the auto-renewal text for the contract.
     */
    fun getAutoRenewalText(contract: ContractItemMetadataTemplate): String =
        autoRenewalText(contract)

    /**
     * Formats the prorating date using contract.prorateDate or falling back to startDate.
     */
    fun formatProrateDate(contract: ContractItemMetadataTemplate): String =
        (contract.prorateDate ?: contract.startDate)?.let {
            // The date is taken as a local date in the device's default zone, so an instant near
            // midnight can land on a different day on devices in other zones.
            formatDate(it.toInstant().atZone(ZoneId.systemDefault()).toLocalDate(), dateFormatter)
        }.orEmpty()

    /**
     * Returns empty unless the contract auto-renews and durationDays is positive. It counts from
     * startDate, or from now when that is null. Month-to-month adds one calendar month and ignores
     * durationDays: from Jan 31 that clamps to the end of February. Otherwise it adds
     * durationDays, so 30 days from Jan 1 gives Jan 31.
     */
    override fun formatEndDate(contract: ContractItemMetadataTemplate): String {
        val durationDays = contract.durationDays ?: 0
        if (contract.isAutoRenewing != true || durationDays <= 0) return ""
        return Calendar.getInstance().apply {
            contract.startDate?.let { time = it }
            if (contract.isMonthToMonth == true) add(Calendar.MONTH, 1) else add(Calendar.DATE, durationDays)
        }.time.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
            .let { formatDate(it, dateFormatter) }.orEmpty()
    }

    private fun firstPaymentPromoText(param: FinePrintParam): String? {
        val contract = param.contract
        // Both flags map to the same string, so the text cannot tell a free first payment from a
        // free last one.
        val promoStringId = when {
            contract.isFirstPaymentFree == true -> R.string.contract_details_generic_promo
            contract.isLastPaymentFree == true -> R.string.contract_details_generic_promo
            else -> null
        }
        return promoStringId?.let(context::getString)
    }

    /**
     * Empty when not auto-renewing. A positive durationDays gives the dated sentence, and
     * formatEndDate's own guard then always passes. Otherwise more than one cycle gives the plural
     * count, for example 3 gives the three-renewal form, and zero or one cycle gives the fixed
     * one/zero string. The chosen phrase is then wrapped in the outer auto-renew template.
     */
    private fun autoRenewalText(contract: ContractItemMetadataTemplate): String =
        (contract.durationDays ?: 0).let { durationDays ->
            if (contract.isAutoRenewing == true) {
                when {
                    durationDays > 0 -> context.resources.getString(
                        R.string.contract_autorenews_on,
                        formatEndDate(contract)
                    )
                    (contract.totalNumberOfBillingCycles ?: 0) > 1 -> context.resources.getQuantityString(
                        R.plurals.num_renews_when_pricing_option_runs_out,
                        contract.totalNumberOfBillingCycles ?: 0,
                        contract.totalNumberOfBillingCycles ?: 0
                    )
                    else -> context.resources.getString(R.string.renews_until_pricing_options_run_out_one_zero)
                }.let { context.resources.getString(R.string.contract_autorenews_text, it) }
            } else ""
        }

    /**
     * Returns the autopay price, followed by the plus-tax label when tax is applied.
     */
    private fun priceWithTax(param: FinePrintParam): String {
        // The price string is used as given, and the tax label is only appended after a space.
        val costSuffix = if (param.isTaxApplied) " " + context.getString(R.string.contract_plus_tax) else ""
        return param.autopayPrice + costSuffix
    }

    /**
     * Formats billing frequency display text using FinePrintParam, lowercased and followed by a space.
     */
    private fun billingFrequencyText(param: FinePrintParam): String =
        when (billingFrequencyType(param)) {
            "Week" -> {
                // A frequency of 1 uses its own string instead of the plural. Any other count,
                // including 0, goes through plurals as both quantity and argument. An unknown type
                // gives an empty result, and any other result is lowercased and followed by a
                // space, ready to sit before the next template word.
                if (billingFrequency(param) == 1) context.resources.getString(R.string.per_num_weeks_one)
                else context.resources.getQuantityString(
                    R.plurals.per_num_weeks, billingFrequency(param), billingFrequency(param)
                )
            }
            "Month" -> {
                if (billingFrequency(param) == 1) context.resources.getString(R.string.per_num_months_one)
                else context.resources.getQuantityString(
                    R.plurals.per_num_months, billingFrequency(param), billingFrequency(param)
                )
            }
            "Year" -> {
                if (billingFrequency(param) == 1) context.resources.getString(R.string.per_num_years_one)
                else context.resources.getQuantityString(
                    R.plurals.per_num_years, billingFrequency(param), billingFrequency(param)
                )
            }
            else -> null
        }?.let { text -> studioLocale?.let { text.lowercase(it) } ?: text.lowercase(Locale.ROOT) }
            ?.let { "$it " }.orEmpty()

    /**
     * Returns contract duration text using FinePrintParam.
     */
    private fun durationText(param: FinePrintParam): String {
        // A null or empty frequency type gives empty duration text.
        return billingFrequencyType(param)?.takeIf(String::isNotEmpty)?.let {
            val quantityPair: List<Int>
            val quantityId: Int

            when (billingFrequencyType(param)) {
                "WhenThePricingOptionRunsOut" -> {
                    // Refill contracts count billing cycles. Week, Month and Year count total
                    // units instead, so 6 cycles every 2 weeks gives 12 weeks.
                    quantityPair = listOf(totalNumberOfBillingCycles(param), totalNumberOfBillingCycles(param))
                    quantityId = R.plurals.duration_contract
                }
                "Week" -> {
                    quantityPair = listOf(totalBillingUnits(param), totalBillingUnits(param))
                    quantityId = R.plurals.num_weeks
                }
                "Month" -> {
                    // Month-to-month always reads as one month, whatever the cycle count.
                    quantityPair = if (isMonthToMonth(param)) listOf(1, 1)
                    else listOf(totalBillingUnits(param), totalBillingUnits(param))
                    quantityId = R.plurals.num_months
                }
                "Year" -> {
                    quantityPair = listOf(totalBillingUnits(param), totalBillingUnits(param))
                    quantityId = R.plurals.num_years
                }
                // An unrecognised type has no duration text.
                else -> return@let ""
            }
            // The first element picks the plural form and the second fills the placeholder.
            context.resources.getQuantityString(quantityId, quantityPair[0], quantityPair[1])
        }.orEmpty()
    }

    private fun legalText(param: FinePrintParam): String = when {
        // Month-to-month is checked before refill, so a month-to-month contract with a refill
        // frequency type gets the month-to-month text.
        isMonthToMonth(param) -> monthToMonthLegalText(param)
        isRefillRenewal(param) -> refillRenewalLegalText(param)
        else -> dateRenewalLegalText(param)
    }

    private fun promoLegalText(param: FinePrintParam, promoText: String): String =
        when {
            // The refill promo template takes no billing frequency argument, unlike the
            // date-renewal one.
            isRefillRenewal(param) -> context.getString(
                R.string.contract_details_refill_promo_legal_revised,
                param.ctaLabel,
                priceWithTax(param),
                promoText,
                durationText(param),
                param.cancelDestination
            )
            else -> context.getString(
                R.string.contract_details_date_renewal_promo_legal_updated,
                param.ctaLabel,
                priceWithTax(param),
                billingFrequencyText(param),
                promoText,
                durationText(param),
                param.cancelDestination
            )
        }

    /**
     * A null frequency counts as 0, which also makes totalBillingUnits 0.
     */
    private fun billingFrequency(param: FinePrintParam): Int =
        param.contract.billingFrequency ?: 0

    private fun billingFrequencyType(param: FinePrintParam): String? =
        param.contract.billingFrequencyType

    /**
     * Argument order has to match the placeholders in the string resource.
     */
    private fun dateRenewalLegalText(param: FinePrintParam): String =
        context.getString(
            R.string.contract_details_date_renewal_legal_updated,
            param.ctaLabel,
            priceWithTax(param),
            billingFrequencyText(param),
            durationText(param),
            param.cancelDestination
        )

    private fun monthToMonthLegalText(param: FinePrintParam): String =
        context.getString(
            R.string.contract_details_month_to_month_renewal_legal,
            param.ctaLabel,
            priceWithTax(param),
            durationText(param),
            param.cancelDestination
        )

    private fun refillRenewalLegalText(param: FinePrintParam): String =
        context.getString(
            R.string.contract_details_refill_renewal_legal_updated,
            param.ctaLabel,
            priceWithTax(param),
            durationText(param),
            param.cancelDestination
        )

    /**
     * Total length in the frequency's unit: for example, 4 cycles every 3 months gives 12.
     */
    private fun totalBillingUnits(param: FinePrintParam): Int =
        totalNumberOfBillingCycles(param) * billingFrequency(param)

    private fun totalNumberOfBillingCycles(param: FinePrintParam): Int =
        param.contract.totalNumberOfBillingCycles ?: 0

    private fun isOneTimeContract(param: FinePrintParam): Boolean =
        totalNumberOfBillingCycles(param) == 0 || param.contract.isAutoRenewing == false

    private fun isMonthToMonth(param: FinePrintParam): Boolean =
        param.contract.isMonthToMonth ?: false

    /**
     * Refill renewal is recognised only by this exact type string.
     */
    private fun isRefillRenewal(param: FinePrintParam): Boolean =
        billingFrequencyType(param) == "WhenThePricingOptionRunsOut"
}
