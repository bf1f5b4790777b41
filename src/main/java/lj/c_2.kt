package lj

/**
 * The marker annotation the first commit puts on `UserRemoteDataSource` under this scrambled name;
 * nothing in the first commit reads it or names what it stands for.
 */
@Target(AnnotationTarget.CLASS)
annotation class c_2
