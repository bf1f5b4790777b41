package deeplinks

import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.feature.book.presentation.ClassDetailDeepLink

fun ClassEntity.toDeepLinkDetails(deepLink: String): ClassDetailDeepLink =
    ClassDetailDeepLink(deepLink, id, location.siteId, name)
