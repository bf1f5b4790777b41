package upload

/**
 * What an FTC screenshot upload belongs to: the subscriber (site), the contract, the buying user
 * and the cart; the order id is attached once the purchase is made.
 */
class UploadMetadata(
    val subscriberId: String,
    val contractId: String,
    val userId: String,
    val cartId: String,
) {
    private var order: String? = null

    val orderId: String? get() = order

    fun setOrderId(orderId: String) {
        order = orderId
    }
}
