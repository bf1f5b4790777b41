package com.galrelor.android.api.sales.model.pos

import com.galrelor.android.api.sales.model.pos.packages.CatalogPackage

/** Puts a package (a contract) in the client's cart. */
class AddPackageToCartRequest {
    var catalogPackage: CatalogPackage? = null
}
