/*
 * Helpers keyed on an object's runtime class: a label made of the full class name plus hashCode,
 * and a TypeQualifier.
 */
package app.di

import qualifier.TypeQualifier
import org.koin.ext.getFullName

fun <T : Any> T.describeObject(): String = this::class.getFullName() + "@" + this.hashCode()

fun <T : Any> T.typeKey(): TypeQualifier = TypeQualifier(this::class)
