package formatting

import java.text.DecimalFormat

/** One decimal place, e.g. a distance of 3.107 shown as "3.1". */
val decimalFormat: DecimalFormat get() = DecimalFormat("0.0")
