/*
 * Contract for a qualifier, exposing its identifying string value.
 */
package qualifier

interface Qualifier {
    val value: String
}
