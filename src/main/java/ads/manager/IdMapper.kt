/*
 * Maps one integer type to another; FacebookAdProvider picks an implementation per page type.
 */
package ads.manager

interface IdMapper {
    fun mapId(type: Int): Int
}
