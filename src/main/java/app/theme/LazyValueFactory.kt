/*
 * Supplies the initial value for a lazily created holder, chosen by id when a() is called: the
 * light palette, elliptic-curve parameters, the recovery word list and its reverse index, a
 * timestamp, reflective handles into SQLiteDatabase, a vector image, and values wrapped by q_2.K.
 * Nothing is cached here, so reuse depends on the caller keeping the result. Ids above 28 get the
 * same wrapped empty string as ids 15, 22, 25 and 26.
 */
package app.theme

import T.Q_2
import T.q_2

/**
 * Initializers of lazily created values, selected by [id].
 */
class LazyValueFactory(val id: Int) : c4.a_2 {
    override fun a(): Any? = when (id) {
        0 -> ColorTokens.LIGHT_SCHEME
        1 -> true
        // Resolves the named curve secp256r1 through the JCA and returns its ECParameterSpec.
        2 -> java.security.AlgorithmParameters.getInstance("EC")
            .apply { init(java.security.spec.ECGenParameterSpec("secp256r1")) }
            .getParameterSpec(java.security.spec.ECParameterSpec::class.java)
        // Loaded relative to Recovery's class. Blank lines are dropped, use closes the reader, and
        // a missing resource yields an empty list.
        3 -> me.galvoza.calendar.core.Recovery::class.java.getResourceAsStream("bip39-english.txt")
            ?.bufferedReader()?.use { reader -> reader.readLines().filter { it.length > 0 } }
            ?: emptyList<String>()
        // Maps each recovery word to its position in the word list.
        4 -> me.galvoza.calendar.core.Recovery.wordList().withIndex()
            .associateBy({ it.value }, { it.index })
        // Whole seconds since the epoch at the moment of the call.
        5 -> System.currentTimeMillis() / 1000
        // Any failure of the reflective lookup yields null instead of propagating.
        6 -> try {
            android.database.sqlite.SQLiteDatabase::class.java.getDeclaredMethod("getThreadSession")
                .apply { isAccessible = true }
        } catch (e: Throwable) {
            null
        }
        7 -> try {
            // Takes the Method held by t2.c_2.j and looks up the four-parameter beginTransaction
            // on its return type. The result is null if no method is held or the lookup throws.
            val method = (t2.c_2.j as N3.b_2).value as java.lang.reflect.Method?
            method?.returnType?.getDeclaredMethod(
                "beginTransaction",
                Int::class.javaPrimitiveType,
                android.database.sqlite.SQLiteTransactionListener::class.java,
                Int::class.javaPrimitiveType,
                android.os.CancellationSignal::class.java,
            )
        } catch (e: Throwable) {
            null
        }
        8 -> Unit
        // Throws on every call, so a holder with this id fails when it is read.
        9 -> throw IllegalStateException("no Fmt")
        10 -> {
            // Builds the image named "Outlined.TwoDays" from one path filled with l0.s_2.b and
            // returns the result of builder.b().
            val builder = p0.e_2("Outlined.TwoDays", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fill = l0.L(l0.s_2.b)
            val path = C4.n_2(2)
            path.j(20.0f, 4.0f)
            path.f(4.0f)
            path.d(2.9f, 4.0f, 2.0f, 4.9f, 2.0f, 6.0f)
            path.o(12.0f)
            path.e(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
            path.g(16.0f)
            path.e(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
            path.n(6.0f)
            path.d(22.0f, 4.9f, 21.1f, 4.0f, 20.0f, 4.0f)
            path.c()
            path.j(11.0f, 18.0f)
            path.f(4.0f)
            path.n(6.0f)
            path.g(7.0f)
            path.c()
            path.j(20.0f, 18.0f)
            path.g(-7.0f)
            path.n(6.0f)
            path.g(7.0f)
            path.c()
            p0.e_2.a(builder, path.g, 1, fill)
            builder.b()
        }
        11 -> 241
        12 -> Unit
        13 -> Unit
        14 -> q_2.K(app.recovery.FieldKind.ADDRESS, Q_2.k)
        15 -> q_2.K("", Q_2.k)
        16 -> q_2.K(false, Q_2.k)
        17 -> q_2.K(false, Q_2.k)
        18 -> q_2.K(null, Q_2.k)
        19 -> q_2.K(null, Q_2.k)
        20 -> 209
        21 -> 1041
        22 -> q_2.K("", Q_2.k)
        23 -> q_2.K(null, Q_2.k)
        24 -> q_2.K(false, Q_2.k)
        25 -> q_2.K("", Q_2.k)
        26 -> q_2.K("", Q_2.k)
        27 -> q_2.K(true, Q_2.k)
        28 -> q_2.K(null, Q_2.k)
        else -> q_2.K("", Q_2.k)
    }
}
