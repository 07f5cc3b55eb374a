package app.base.data.remote.mapper

/**
 * Class used to provide functions to map objects from one type
 * to another.
 *
 * @param <From> the type of object to map
 * @param <To> the type of object to map to
 * @constructor
 * Instantiates a new Mapper.
 */
abstract class Mapper<From, To> {
    /**
     * Method to map an object of type <From>
     * to an object of type <To>.
     *
     * @param from the object to map from
     * @return the mapped object
     */
    abstract fun map(from: From): To

    /**
     * Method that maps a collection of types <From>
     * to a collection of type <To>.
     * Null items of [remotesList] are skipped, each other item
     * is then passed through [map] method.
     * @see map for further documentation about single method.
     * @param remotesList the objects of type <From> to map to type <To>
     * @return the list of mapped objects.
     */
    open fun mapList(remotesList: List<From>): List<To> {
        // Elements typed non-null by From can still be null when they come from Java or
        // deserialized data. These are dropped, so the result can be shorter than the input.
        return remotesList.asSequence().filterNotNull().map(this::map).toList()
    }
}
