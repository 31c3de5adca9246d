package app.work.db

import androidx.work.impl.WorkDatabase_Impl

/**
 * Creates the WorkManager DAO implementation selected by [kind], backed by [database].
 */
class DaoFactory(
    val database: WorkDatabase_Impl,
    val kind: Int,
) : c4.a_2 {
    /**
     * Kinds 0 to 6 each pick a DAO built on database; any other kind returns H2.g(0).
     */
    override fun a(): Any = when (kind) {
        0 -> H2.v_2(database)
        1 -> H2.d_2(database)
        2 -> H2.x_2(database)
        3 -> H2.j_2(database)
        4 -> H2.m_2(database)
        5 -> H2.n_2(database)
        6 -> H2.f_2(database)
        else -> H2.g(0)
    }
}
