/*
 * Wraps a relation-map fetch as a one-argument function. Kind 0 fills the given RelationMap
 * through fetchPrimaryRelation, any other kind through fetchSecondaryRelation, and the call
 * returns Unit.
 */
package app.work.db2

import collection.RelationMap
import storage.StorageConnection

class RelationMapLoader(
    val helper: AgendaState,
    val connection: StorageConnection,
    val kind: Int
): Function1<Any, Any> {
    
    override fun invoke(arg: Any): Any {
        val map = arg as RelationMap
        when (kind) {
            0 -> {
                helper.fetchPrimaryRelation(connection, map)
            }
            else -> {
                helper.fetchSecondaryRelation(connection, map)
            }
        }
        return Unit
    }
}
