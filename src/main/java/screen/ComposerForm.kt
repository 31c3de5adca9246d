@file:JvmName("ComposerForm")

package screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.ui.text.TextStyle
import androidx.compose.material3.Icon
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp

/*
 * What the files kept in the compiler's own form (a lambda class whose invoke takes the Composer)
 * need to run the app's and the libraries' composables, and the composer steps R8 outlined out of
 * the inlined Box, Row and Column (they stood in com.google.crypto.tink.shaded.protobuf.T_2).
 */

/**
 * Runs [content] in [composer]. A composable lambda is compiled to a function of (Composer, Int),
 * which is how the compiler calls it too. The changed flags are 1 (forced): a lambda remembered in
 * an enclosing composable would otherwise count as unchanged and skip with its old captures.
 */
@Suppress("UNCHECKED_CAST")
fun call(composer: Composer, content: @Composable () -> Unit) {
    (content as (Composer, Int) -> Unit).invoke(composer, 1)
}

/** The value of a composable expression such as stringResource(id), read in [composer]. */
@Suppress("UNCHECKED_CAST")
fun <T> read(composer: Composer, content: @Composable () -> T): T =
    (content as (Composer, Int) -> T).invoke(composer, 1)

/**
 * The inlined Layout's step that applies the modifier ([materializer], Layouts.materializer) to
 * the node being built and opens the content's group [key].
 */
fun materialize(changed: Int, materializer: (Any, Composer, Int) -> Unit, composer: Composer, key: Int) {
    materializer.invoke(SkippableUpdater<Any>(composer), composer, changed)
    composer.startReplaceableGroup(key)
}

/** Closes four levels of an inlined layout, each a group or (true) the node. */
fun endLayout(composer: Composer, first: Boolean, second: Boolean, third: Boolean, fourth: Boolean) {
    for (node in booleanArrayOf(first, second, third, fourth)) {
        if (node) composer.endNode() else composer.endReplaceableGroup()
    }
}

/** Closes the open group (or node) and opens group [key], answering its remembered value. */
fun nextGroup(composer: Composer, node: Boolean, key: Int): Any? {
    if (node) composer.endNode() else composer.endReplaceableGroup()
    composer.startReplaceableGroup(key)
    return composer.rememberedValue()
}

/** Opens group [key] and answers the role (0 is Role.Button) that the group's click uses. */
fun roleGroup(role: Int, key: Int, composer: Composer): Role {
    composer.startReplaceableGroup(key)
    return listOf(Role.Button, Role.Checkbox, Role.Switch, Role.RadioButton, Role.Tab, Role.Image)[role]
}

/** Modifier.size([size]) (foundation's size-3ABfNKs, which Java cannot name). */
@JvmName("sizeDp")
fun sizeDp(modifier: Modifier, size: Dp): Modifier = modifier.size(size)

/** Modifier.padding(start, top, end, bottom) (foundation's padding-qDBjuR0, which Java cannot name). */
@JvmName("paddingDp")
fun paddingDp(modifier: Modifier, start: Dp, top: Dp, end: Dp, bottom: Dp): Modifier =
    modifier.padding(start, top, end, bottom)

/** material3's Text in [color] and [style], other arguments default (Text-fLXpl1I, which Java cannot name). */
@Composable
@JvmName("styledText")
fun styledText(text: String, modifier: Modifier, color: Color, style: TextStyle) {
    Text(text, modifier, color, style = style)
}

/** material3's Icon with every argument given (Icon-ww6aTOc, which Java cannot name). */
@Composable
@JvmName("tintedIcon")
fun tintedIcon(imageVector: ImageVector, contentDescription: String?, modifier: Modifier, tint: Color) {
    Icon(imageVector, contentDescription, modifier, tint)
}
