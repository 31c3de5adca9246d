// Library code that stood in SessionsContent.kt's account rows (now AccountRows.kt): R8 inlined
// material-icons-extended's builders of Icons.Outlined.AccountCircle, Devices and PersonRemove, each
// kept in a cache field. The rows use the library's icons; this copy stays out of the build (README).
package app.calendar.ui3

private fun accountCircle() {
                        // The vector path is built only while the shared cached value is null and
                        // is then stored back. Later compositions, and every instance of this
                        // class, reuse the same icon.
                        if (accountIcon == null) {
                            val builder = p0.e_2("Outlined.AccountCircle", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                            val fillType = p0.G_2.a
                            val black = l0.s_2.b
                            val fill = l0.L(black)
                            val path = A0.F_2.f(12.0f, 2.0f)
                            path.d(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
                            path.l(4.48f, 10.0f, 10.0f, 10.0f)
                            path.l(10.0f, -4.48f, 10.0f, -10.0f)
                            path.k(17.52f, 2.0f, 12.0f, 2.0f)
                            path.c()
                            path.j(7.35f, 18.5f)
                            path.d(8.66f, 17.56f, 10.26f, 17.0f, 12.0f, 17.0f)
                            path.l(3.34f, 0.56f, 4.65f, 1.5f)
                            path.d(15.34f, 19.44f, 13.74f, 20.0f, 12.0f, 20.0f)
                            path.k(8.66f, 19.44f, 7.35f, 18.5f)
                            path.c()
                            path.j(18.14f, 17.12f)
                            path.h(18.14f, 17.12f)
                            path.d(16.45f, 15.8f, 14.32f, 15.0f, 12.0f, 15.0f)
                            path.l(-4.45f, 0.8f, -6.14f, 2.12f)
                            path.i(0.0f, 0.0f)
                            path.d(4.7f, 15.73f, 4.0f, 13.95f, 4.0f, 12.0f)
                            path.e(0.0f, -4.42f, 3.58f, -8.0f, 8.0f, -8.0f)
                            path.l(8.0f, 3.58f, 8.0f, 8.0f)
                            path.d(20.0f, 13.95f, 19.3f, 15.73f, 18.14f, 17.12f)
                            path.c()
                            p0.e_2.a(builder, path.g, 0, fill)
                            val fill2 = l0.L(black)
                            val path2 = A0.F_2.f(12.0f, 6.0f)
                            path2.e(-1.93f, 0.0f, -3.5f, 1.57f, -3.5f, 3.5f)
                            path2.k(10.07f, 13.0f, 12.0f, 13.0f)
                            path2.l(3.5f, -1.57f, 3.5f, -3.5f)
                            path2.k(13.93f, 6.0f, 12.0f, 6.0f)
                            path2.c()
                            path2.j(12.0f, 11.0f)
                            path2.e(-0.83f, 0.0f, -1.5f, -0.67f, -1.5f, -1.5f)
                            path2.k(11.17f, 8.0f, 12.0f, 8.0f)
                            path2.l(1.5f, 0.67f, 1.5f, 1.5f)
                            path2.k(12.83f, 11.0f, 12.0f, 11.0f)
                            path2.c()
                            p0.e_2.a(builder, path2.g, 0, fill2)
                            accountIcon = builder.b()
                            a.a_2.b = accountIcon
                        }
}

private fun devices() {
                    // The path is built once and kept in IconCache.devices, so later compositions
                    // reuse the cached icon.
                    if (devicesIcon == null) {
                        val builder = p0.e_2("Outlined.Devices", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fillType = p0.G_2.a
                        val black = l0.s_2.b
                        val fill = l0.L(black)
                        val path = C4.n_2(2)
                        path.j(4.0f, 6.0f)
                        path.g(18.0f)
                        path.h(22.0f, 4.0f)
                        path.h(4.0f, 4.0f)
                        path.e(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                        path.o(11.0f)
                        path.h(0.0f, 17.0f)
                        path.o(3.0f)
                        path.g(14.0f)
                        path.o(-3.0f)
                        path.h(4.0f, 17.0f)
                        path.h(4.0f, 6.0f)
                        path.c()
                        path.j(23.0f, 8.0f)
                        path.g(-6.0f)
                        path.e(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
                        path.o(10.0f)
                        path.e(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
                        path.g(6.0f)
                        path.e(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                        path.h(24.0f, 9.0f)
                        path.e(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
                        path.c()
                        path.j(22.0f, 17.0f)
                        path.g(-4.0f)
                        path.o(-7.0f)
                        path.g(4.0f)
                        path.o(7.0f)
                        path.c()
                        p0.e_2.a(builder, path.g, 0, fill)
                        devicesIcon = builder.b()
                        IconCache.devices = devicesIcon
                    }
}

private fun personRemove() {
                    // The icon is assembled from three filled paths only when
                    // DetailIcons.personRemove is null, and the result is stored there for reuse.
                    if (removeIcon == null) {
                        val builder = p0.e_2("Outlined.PersonRemove", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fillType = p0.G_2.a
                        val black = l0.s_2.b
                        val fill = l0.L(black)
                        val path = A0.F_2.f(14.0f, 8.0f)
                        path.e(0.0f, -2.21f, -1.79f, -4.0f, -4.0f, -4.0f)
                        path.d(7.79f, 4.0f, 6.0f, 5.79f, 6.0f, 8.0f)
                        path.e(0.0f, 2.21f, 1.79f, 4.0f, 4.0f, 4.0f)
                        path.d(12.21f, 12.0f, 14.0f, 10.21f, 14.0f, 8.0f)
                        path.c()
                        path.j(12.0f, 8.0f)
                        path.e(0.0f, 1.1f, -0.9f, 2.0f, -2.0f, 2.0f)
                        path.e(-1.1f, 0.0f, -2.0f, -0.9f, -2.0f, -2.0f)
                        path.l(0.9f, -2.0f, 2.0f, -2.0f)
                        path.d(11.1f, 6.0f, 12.0f, 6.9f, 12.0f, 8.0f)
                        path.c()
                        p0.e_2.a(builder, path.g, 0, fill)
                        val fill2 = l0.L(black)
                        val path2 = C4.n_2(2)
                        path2.j(2.0f, 18.0f)
                        path2.o(2.0f)
                        path2.g(16.0f)
                        path2.o(-2.0f)
                        path2.e(0.0f, -2.66f, -5.33f, -4.0f, -8.0f, -4.0f)
                        path2.d(7.33f, 14.0f, 2.0f, 15.34f, 2.0f, 18.0f)
                        path2.c()
                        path2.j(4.0f, 18.0f)
                        path2.e(0.2f, -0.71f, 3.3f, -2.0f, 6.0f, -2.0f)
                        path2.e(2.69f, 0.0f, 5.77f, 1.28f, 6.0f, 2.0f)
                        path2.f(4.0f)
                        path2.c()
                        p0.e_2.a(builder, path2.g, 0, fill2)
                        val fill3 = l0.L(black)
                        val list = arrayListOf(
                            p0.n_2(17.0f, 10.0f),
                            p0.t_2(6.0f),
                            p0.z_2(2.0f),
                            p0.t_2(-6.0f),
                            p0.j_2.c
                        )
                        p0.e_2.a(builder, list, 0, fill3)
                        removeIcon = builder.b()
                        DetailIcons.personRemove = removeIcon
                    }
}
