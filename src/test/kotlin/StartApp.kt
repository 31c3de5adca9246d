import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testing.AppScreen
import testing.idle
import testing.semantics

/**
 * The start command (README): the server stand-in on a local port, the app pointed at it, the
 * keystore stand-in, then Robolectric starts App and MainActivity. It prints the texts on the
 * screen and writes the screen to target/start.png. What a user does next goes through the screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class StartApp : AppScreen() {
    @Test
    fun start() {
        // The stored session is read on the IO dispatcher; the screen follows on the main looper.
        val activity = startMain().get()
        repeat(20) {
            idle()
            Thread.sleep(20)
        }
        val root = activity.window.decorView
        println("Screen (${activity.getViewModel().authState}):")
        // The texts, editable texts and content descriptions of every Compose view.
        for (node in semantics(root)) {
            listOfNotNull(
                node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
                node.config.getOrNull(SemanticsProperties.EditableText)?.text?.let { "[$it]" },
                node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")?.let { "($it)" },
            ).filter { it.isNotBlank() }.forEach { println("  $it") }
        }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
