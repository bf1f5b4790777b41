package metadata

import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem
import com.galrelor.android.api.sales.model.pos.catalog.ContractItemMetadataTemplate
import com.galrelor.android.api.sales.model.pos.catalog.ItemMetadataTemplate
import java.util.Calendar
import java.util.Date

/** Reads catalog items' metadata templates and a contract template's dates. */
object ItemMetadataHelper {

    /** The item's template of that name (case ignored), or null. */
    @JvmStatic
    fun findTemplate(item: CatalogItem, templateName: String): ItemMetadataTemplate? =
        item.metadataTemplates?.firstOrNull { it.templateName.equals(templateName, ignoreCase = true) }

    @JvmStatic
    fun getFieldValue(template: ItemMetadataTemplate, fieldName: String): String? = template.fields?.get(fieldName)

    /** The item is charged again on each autopay: its "ContractItem" template's IsAutoPayItem is "True". */
    @JvmStatic
    fun isAutoPayItem(item: CatalogItem): Boolean =
        findTemplate(item, "ContractItem")?.let { getFieldValue(it, "IsAutoPayItem") }.equals("True", ignoreCase = true)

    /**
     * The date the contract starts billing when the client picks [chosen]: the next billing day the
     * contract's start type names (the 1st and/or 15th, or the month's last day), on or after
     * [chosen]; the chosen day itself for any other start type.
     */
    @JvmStatic
    fun getContractStartDate(template: ContractItemMetadataTemplate, chosen: Date): Date {
        val calendar = Calendar.getInstance().apply { time = chosen }
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val billingDays = when (template.startType) {
            "FirstOfTheMonth" -> listOf(1)
            "FifteenthOfTheMonth" -> listOf(15)
            "FirstOrFifteenthOfTheMonth" -> listOf(1, 15)
            "LastDayOfTheMonth" -> listOf(calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
            else -> return chosen
        }
        val next = billingDays.firstOrNull { it >= day }
        if (next == null) {
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            calendar.add(Calendar.MONTH, 1)
        }
        calendar.set(Calendar.DAY_OF_MONTH, next ?: billingDays.first())
        return calendar.time
    }
}
