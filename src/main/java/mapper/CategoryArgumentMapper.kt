package mapper

import android.content.Context
import com.weldaza.fma.core.data.remote.model.AutopaysLabel
import com.weldaza.fma.core.domain.PricingCategory
import java.io.Serializable

/** The category handed to the services screen: its id, kind and the title it is shown under. */
data class CategoryArgument(val categoryId: String, val type: String, val title: String) : Serializable

object CategoryArgumentMapper {
    /** A contracts category is titled with the studio's autopays label. */
    fun map(category: PricingCategory, context: Context, autopaysLabel: AutopaysLabel): CategoryArgument =
        CategoryArgument(
            categoryId = category.id,
            type = category.type,
            title = if (category.isContracts) autopaysLabel.label else category.name,
        )
}
