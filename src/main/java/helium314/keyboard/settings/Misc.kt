/*
 * Shared Compose pieces that the settings screens and dialogs reuse for clickable rows, titled
 * groups and the search bar's buttons. Each takes its behaviour as callbacks and keeps no state of
 * its own.
 */
package helium314.keyboard.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.*
import androidx.compose.runtime.Composable
import androidx.compose.ui.*
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import clavirom.keyboard.R

@Composable
fun ActionRow(onClick: () -> Unit, content: @Composable () -> Unit) {
    // clickable comes before padding, so the whole padded row takes the tap, not only the content
    // inside it.
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        content()
    }
}

@Composable
fun WithSmallTitle(text: String, content: @Composable () -> Unit) {
    Column {
        Text(text, style = MaterialTheme.typography.titleSmall)
        content()
    }
}

@Composable
fun BackButton(onClick: () -> Unit) {
    // The string resource doubles as the content description, which is how a Back button is found
    // by that label.
    IconButton(onClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back)) }
}

val searchIconButtonContent: @Composable () -> Unit = { Icon(Icons.Default.Search, stringResource(R.string.search)) }

/** Clears the search text, or with none runs [onClick]. */
class MiscLambda9(
    private val value: TextFieldValue,
    private val onClick: () -> Unit,
    private val onValueChange: (Any?) -> Unit
) : () -> Unit {
    override fun invoke() {
        // With an empty search text a tap runs onClick; with any text it resets the field to an
        // empty TextFieldValue instead. So with text typed, the first tap only clears it and a
        // later tap runs onClick.
        if (value.text.isEmpty()) onClick() else onValueChange(TextFieldValue())
    }
}
