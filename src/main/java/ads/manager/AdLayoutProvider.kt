/*
 * Lets a layout provider act as an IdMapper: mapId returns exactly what layoutFor returns for the
 * same type.
 */
package ads.manager

/** Template layouts of one ad style, per network type (0 AdMob, 1 and 2 Facebook); -1 for none. */
abstract class AdLayoutProvider : IdMapper {
    abstract fun layoutFor(type: Int): Int

    override fun mapId(type: Int) = layoutFor(type)
}
