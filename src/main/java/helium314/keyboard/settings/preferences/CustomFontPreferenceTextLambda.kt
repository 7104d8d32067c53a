/*
 * Shows one Text holding the string resource stringId, which is resolved each time it composes.
 */
package helium314.keyboard.settings.preferences

import androidx.annotation.StringRes
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

class CustomFontPreferenceTextLambda(
    @param:StringRes private val stringId: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(stringResource(stringId))
    }
}
